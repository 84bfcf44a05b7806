package com.qq.qcloud.proto;

/**
 * Response to SEND_STATISTICS; its readers look at the header only.
 */
public class QQDiskJsonProto$SendStatisticsRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
