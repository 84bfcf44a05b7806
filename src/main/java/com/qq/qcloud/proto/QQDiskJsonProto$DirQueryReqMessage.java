/*
 * Wraps a directory query request body with the request header inherited from the base request
 * class. The two-argument constructor sets both, and the empty one leaves the body null until it
 * is set.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirQueryReqMessage extends QQDiskJsonProto$BaseReqMessage {
	public QQDiskJsonProto$DirQueryReqMessage(){}
	public QQDiskJsonProto$DirQueryReqMessage(QQDiskJsonProto$MessageReqHeader req_header,
			QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody req_body){
		this.req_header = req_header;
		this.req_body = req_body;
	}
	QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody req_body;
	public void setReq_body(QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody getReq_body() {
		return req_body;
	}
	
}
