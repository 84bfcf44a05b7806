package com.qq.qcloud.proto;

/**
 * Response to PULL_FRIENDS_HEADIMG_URL; its readers look at the header only.
 */
public class QQDiskJsonProto$Share2QQPullFriendsHeadImgUrlRepMessage extends QQDiskJsonProto$BaseRspMessage {
}
