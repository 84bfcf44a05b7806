package com.qq.qcloud.proto;

/**
 * Response to MV_FILES_TO_PS_GROUP; its readers look at the header only.
 */
public class QQDiskJsonProto$MoveFilesToPsGroupRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
