package com.qq.qcloud.proto;

/**
 * Response to FILE_UPLOAD; its readers look at the header only.
 */
public class QQDiskJsonProto$FileUploadRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
