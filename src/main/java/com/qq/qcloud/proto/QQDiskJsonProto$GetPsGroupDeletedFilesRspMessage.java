package com.qq.qcloud.proto;

/**
 * Response to GET_PS_GROUP_DELETED_FILE; its readers look at the header only.
 */
public class QQDiskJsonProto$GetPsGroupDeletedFilesRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
