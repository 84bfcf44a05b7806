/*
 * Wraps a directory delete request body with the request header inherited from the base request
 * class. The two-argument constructor sets both, and the empty one leaves the body null until
 * setReq_body runs.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirDeleteReqMessage extends QQDiskJsonProto$BaseReqMessage {
	public QQDiskJsonProto$DirDeleteReqMessage(){}
	public QQDiskJsonProto$DirDeleteReqMessage(QQDiskJsonProto$MessageReqHeader req_header,
			QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody req_body){
		this.req_header = req_header;
		this.req_body = req_body;
	}
	QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody req_body;
	public void setReq_body(QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DirDeleteReqMessage$DirDeleteReqBody getReq_body() {
		return req_body;
	}

}
