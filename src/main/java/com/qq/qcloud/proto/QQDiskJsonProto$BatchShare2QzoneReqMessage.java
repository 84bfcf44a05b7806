package com.qq.qcloud.proto;

/**
 * Request of BAT_SHARE_QZONE: the files and folders posted to Qzone with the user's message.
 */
public class QQDiskJsonProto$BatchShare2QzoneReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody req_body;

	public void setReq_body(QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody req_body) {
		this.req_body = req_body;
	}
}
