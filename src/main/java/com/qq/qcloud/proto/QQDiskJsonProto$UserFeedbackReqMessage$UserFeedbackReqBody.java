package com.qq.qcloud.proto;

/**
 * Body of USER_FEEDBACK: the user's text, the device's address and the client's description.
 */
public class QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody {
	String content;
	String client_ip;
	String client_info;

	public QQDiskJsonProto$UserFeedbackReqMessage$UserFeedbackReqBody(String content, String client_ip, String client_info) {
		this.content = content;
		this.client_ip = client_ip;
		this.client_info = client_info;
	}
}
