package com.qq.qcloud.proto;

/**
 * Request COMMIT_ACT: the user's choice in an activity.
 */
public class QQDiskJsonProto$CommitActiveReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody req_body;

	public void setReq_body(QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody req_body) {
		this.req_body = req_body;
	}
}
