package com.qq.qcloud.proto;

/**
 * Response to PULL_FRIENDS_BASE_INFO; its readers look at the header only.
 */
public class QQDiskJsonProto$Share2QQPullFriendsBaseInfoRepMessage extends QQDiskJsonProto$BaseRspMessage {
}
