package com.qq.qcloud.proto;

/**
 * Response to GET_PS_GROUP_LIST.
 */
public class QQDiskJsonProto$GetPsGroupListRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
