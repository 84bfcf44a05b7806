package com.qq.qcloud.proto;

/**
 * Request CHECK_DAILY_SIGN_IN: whether the account has checked in today; the header says all.
 */
public class QQDiskJsonProto$CheckDailySignInReqMessage extends QQDiskJsonProto$BaseReqMessage {
}
