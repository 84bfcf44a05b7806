package com.qq.qcloud.proto;

/**
 * Response to SHARE_TO_FRIENDS; its readers look at the header only.
 */
public class QQDiskJsonProto$Share2FriendsRepMessage extends QQDiskJsonProto$BaseRspMessage {
}
