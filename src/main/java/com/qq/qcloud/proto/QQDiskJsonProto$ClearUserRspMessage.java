package com.qq.qcloud.proto;

/**
 * Response to CLEAR_USER; its readers look at the header only.
 */
public class QQDiskJsonProto$ClearUserRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
