package com.qq.qcloud.proto;

/**
 * Response to DO_DAILY_SIGN_IN; its readers look at the header only.
 */
public class QQDiskJsonProto$DailySignInRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
