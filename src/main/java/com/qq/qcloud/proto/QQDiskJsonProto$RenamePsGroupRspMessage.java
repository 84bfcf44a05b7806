package com.qq.qcloud.proto;

/**
 * Response to RENAME_PS_GROUP; its readers look at the header only.
 */
public class QQDiskJsonProto$RenamePsGroupRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
