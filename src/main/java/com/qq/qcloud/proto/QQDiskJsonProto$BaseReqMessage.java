package com.qq.qcloud.proto;

/**
 * A JSON request: the header here, the body in each subclass.
 */
public class QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$MessageReqHeader req_header;

	public void setReq_header(QQDiskJsonProto$MessageReqHeader req_header) {
		this.req_header = req_header;
	}

	public QQDiskJsonProto$MessageReqHeader getReq_header() {
		return req_header;
	}
}
