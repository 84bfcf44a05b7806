/*
 * Lists the read-only view of the request, with a getter for each of the six fields, byte-form
 * getters for fileName and uploadDomain, and a has method per field that reports whether the field
 * was set; the request message implements it.
 */
package com.qq.qcloud.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface FileuploadTcpproxy$ClientFileTransQueryMsgReqOrBuilder extends MessageLiteOrBuilder
{
  public abstract ByteString getFileKey();

  public abstract ByteString getFileMd5();

  public abstract String getFileName();

  public abstract ByteString getFileNameBytes();

  public abstract long getFileSize();

  public abstract ByteString getUkey();

  public abstract String getUploadDomain();

  public abstract ByteString getUploadDomainBytes();

  public abstract boolean hasFileKey();

  public abstract boolean hasFileMd5();

  public abstract boolean hasFileName();

  public abstract boolean hasFileSize();

  public abstract boolean hasUkey();

  public abstract boolean hasUploadDomain();
}
