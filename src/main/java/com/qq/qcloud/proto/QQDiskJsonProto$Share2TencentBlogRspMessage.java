package com.qq.qcloud.proto;

/**
 * Response to SHARE_TO_T; its readers look at the header only.
 */
public class QQDiskJsonProto$Share2TencentBlogRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
