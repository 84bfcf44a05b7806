package com.qq.qcloud.proto;

/**
 * Request USER_FEEDBACK: what the user wrote about the app.
 */
public class QQDiskJsonProto$UserFeedbackReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody req_body;

	public void setReq_body(QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody req_body) {
		this.req_body = req_body;
	}
}
