/*
 * Declares the extension fields that embed the request and response messages in the shared request
 * and response body messages. Both use number 1001, and registerAllExtensions puts them into a
 * registry so that parsing can recognise them.
 */
package com.qq.qcloud.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class FileuploadTcpproxy {
  /**
   * Both constants are 1001; they can share the number because each extends a different container
   * type.
   */
  public static final int CLIENTFILETRANSQUERYMSGREQ_BODY_FIELD_NUMBER = 1001;
  public static final int CLIENTFILETRANSQUERYMSGRSP_BODY_FIELD_NUMBER = 1001;
  /**
   * Declares a singular message-typed extension on ReqMsgBody; the default instance serves as both
   * the extension's default value and the prototype for parsing its contents.
   */
  public static final GeneratedMessageLite.GeneratedExtension<VelneliaCommonMessage$ReqMsgBody, FileuploadTcpproxy$ClientFileTransQueryMsgReq> clientFileTransQueryMsgReqBody = GeneratedMessageLite.newSingularGeneratedExtension(VelneliaCommonMessage$ReqMsgBody.getDefaultInstance(), FileuploadTcpproxy$ClientFileTransQueryMsgReq.getDefaultInstance(), FileuploadTcpproxy$ClientFileTransQueryMsgReq.getDefaultInstance(), null, 1001, WireFormat.FieldType.MESSAGE);
  /**
   * The response counterpart, on RspMsgBody, with the response's default instance as default and
   * prototype.
   */
  public static final GeneratedMessageLite.GeneratedExtension<VelneliaCommonMessage$RspMsgBody, FileuploadTcpproxy$ClientFileTransQueryMsgRsp> clientFileTransQueryMsgRspBody = GeneratedMessageLite.newSingularGeneratedExtension(VelneliaCommonMessage$RspMsgBody.getDefaultInstance(), FileuploadTcpproxy$ClientFileTransQueryMsgRsp.getDefaultInstance(), FileuploadTcpproxy$ClientFileTransQueryMsgRsp.getDefaultInstance(), null, 1001, WireFormat.FieldType.MESSAGE);

  /**
   * Private, so the class is never instantiated and serves only as a holder for static members.
   */
  private FileuploadTcpproxy() {
  }

  /**
   * Register both extensions in the registry used to parse the body messages; otherwise field 1001
   * is not decoded as these types.
   */
  public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    extensionRegistry.add(clientFileTransQueryMsgReqBody);
    extensionRegistry.add(clientFileTransQueryMsgRspBody);
  }
}
