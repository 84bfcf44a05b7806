package com.qq.qcloud.proto;

/**
 * Response to FOLLOW_VELNELIA; its readers look at the header only.
 */
public class QQDiskJsonProto$Listen2BlogRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
