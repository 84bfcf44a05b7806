package com.qq.qcloud.proto;

/**
 * Response to ADD_PS_GROUP; its readers look at the header only.
 */
public class QQDiskJsonProto$AddPsGroupRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
