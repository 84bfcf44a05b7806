package com.qq.qcloud.proto;

/**
 * Response to PULL_GROUPS_INFO; its readers look at the header only.
 */
public class QQDiskJsonProto$Share2QQPullGroupInfoRepMessage extends QQDiskJsonProto$BaseRspMessage {
}
