package com.qq.qcloud.proto;

/**
 * Response to BAT_SHARE_QZONE; its readers look at the header only.
 */
public class QQDiskJsonProto$BatchShare2QzoneRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
