package com.qq.qcloud.proto;

/**
 * Body of DO_DAILY_SIGN_IN: the device that checks in.
 */
public class QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody {
	public String dev_mac;
}
