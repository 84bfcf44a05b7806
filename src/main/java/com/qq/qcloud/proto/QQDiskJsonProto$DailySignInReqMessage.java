package com.qq.qcloud.proto;

/**
 * Request DO_DAILY_SIGN_IN: today's check-in of the account.
 */
public class QQDiskJsonProto$DailySignInReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody req_body;

	public void setReq_body(QQDiskJsonProto$DailySignInReqMessage$DailySignInReqBody req_body) {
		this.req_body = req_body;
	}
}
