package com.qq.qcloud.proto;

/**
 * Response to CHECK_DAILY_SIGN_IN; its readers look at the header only.
 */
public class QQDiskJsonProto$CheckDailySignInRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
