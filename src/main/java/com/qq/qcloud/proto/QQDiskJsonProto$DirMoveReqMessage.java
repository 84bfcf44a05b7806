/*
 * Wraps a directory move request body with the request header inherited from the base request
 * class. The two-argument constructor sets both, and the empty one leaves the body null until it
 * is set.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirMoveReqMessage extends QQDiskJsonProto$BaseReqMessage {
	public QQDiskJsonProto$DirMoveReqMessage(){}
	public QQDiskJsonProto$DirMoveReqMessage(QQDiskJsonProto$MessageReqHeader req_header,
			QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody req_body){
		this.req_header = req_header;
		this.req_body = req_body;
	}
	QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody req_body;
	public void setReq_body(QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DirMoveReqMessage$DirMoveReqBody getReq_body() {
		return req_body;
	}

}
