package com.qq.qcloud.proto;

/**
 * Response to BAT_MOVE; its readers look at the header only.
 */
public class QQDiskJsonProto$BatchMoveRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
