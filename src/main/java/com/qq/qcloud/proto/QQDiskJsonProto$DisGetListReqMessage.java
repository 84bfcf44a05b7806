/*
 * Wraps a node list request body with the request header inherited from the base request class.
 * The two-argument constructor sets both, and the body accessors use the capital-B spelling
 * getReq_Body and setReq_Body.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetListReqMessage extends QQDiskJsonProto$BaseReqMessage{

	QQDiskJsonProto$DisGetListReqMessage$DisGetListReqBody req_body;

	public QQDiskJsonProto$DisGetListReqMessage()
	{

	}
	public QQDiskJsonProto$DisGetListReqMessage(QQDiskJsonProto$MessageReqHeader req_header, 
			QQDiskJsonProto$DisGetListReqMessage$DisGetListReqBody req_body)
	{
		this.req_header = req_header;
		this.req_body = req_body;
	}
	
	public void setReq_Body(QQDiskJsonProto$DisGetListReqMessage$DisGetListReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DisGetListReqMessage$DisGetListReqBody getReq_Body() {
		return req_body;
	}

}
