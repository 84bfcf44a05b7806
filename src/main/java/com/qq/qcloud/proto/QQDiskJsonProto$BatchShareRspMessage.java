package com.qq.qcloud.proto;

/**
 * Response to BAT_SHARE; its readers look at the header only.
 */
public class QQDiskJsonProto$BatchShareRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
