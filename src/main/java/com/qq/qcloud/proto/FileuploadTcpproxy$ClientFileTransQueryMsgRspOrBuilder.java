/*
 * Read-only view of the response: a getter and a has method for each of flag, nextOffset and
 * process.
 */
package com.qq.qcloud.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public abstract interface FileuploadTcpproxy$ClientFileTransQueryMsgRspOrBuilder extends MessageLiteOrBuilder
{
  public abstract int getFlag();

  public abstract long getNextOffset();

  public abstract int getProcess();

  public abstract boolean hasFlag();

  public abstract boolean hasNextOffset();

  public abstract boolean hasProcess();
}
