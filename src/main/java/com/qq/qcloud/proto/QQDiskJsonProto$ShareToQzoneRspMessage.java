package com.qq.qcloud.proto;

/**
 * Response to SHARE_TO_QZONE; its readers look at the header only.
 */
public class QQDiskJsonProto$ShareToQzoneRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
