package com.qq.qcloud.proto;

/**
 * Response to UPDATE_UPLOAD_LEN; its readers look at the header only.
 */
public class QQDiskJsonProto$UpdateUploadLenRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
