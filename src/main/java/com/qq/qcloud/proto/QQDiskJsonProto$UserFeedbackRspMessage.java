package com.qq.qcloud.proto;

/**
 * Response to USER_FEEDBACK; its readers look at the header only.
 */
public class QQDiskJsonProto$UserFeedbackRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
