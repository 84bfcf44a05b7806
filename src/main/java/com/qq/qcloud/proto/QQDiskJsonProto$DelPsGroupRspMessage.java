package com.qq.qcloud.proto;

/**
 * Response to DEL_PS_GROUP; its readers look at the header only.
 */
public class QQDiskJsonProto$DelPsGroupRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
