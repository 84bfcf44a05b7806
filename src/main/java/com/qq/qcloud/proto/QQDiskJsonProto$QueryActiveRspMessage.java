package com.qq.qcloud.proto;

/**
 * Response to QUERY_ACTIVITY.
 */
public class QQDiskJsonProto$QueryActiveRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
