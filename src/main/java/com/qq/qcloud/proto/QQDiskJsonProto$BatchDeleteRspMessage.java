package com.qq.qcloud.proto;

/**
 * Response to BAT_DEL; its readers look at the header only.
 */
public class QQDiskJsonProto$BatchDeleteRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
