package com.qq.qcloud.proto;

/**
 * Response to BAT_SHARE_QQ_FRIENDS; its readers look at the header only.
 */
public class QQDiskJsonProto$BatchShare2QQFriendRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
