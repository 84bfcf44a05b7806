package com.qq.qcloud.proto;

/**
 * Response to FILE_CONT_UPLOAD; its readers look at the header only.
 */
public class QQDiskJsonProto$ContFileUploadRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
