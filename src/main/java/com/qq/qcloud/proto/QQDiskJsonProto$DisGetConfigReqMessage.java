/*
 * Wraps an empty config request body with the request header inherited from the base request
 * class. The two-argument constructor assigns both, and the body can be null without losing any
 * data.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetConfigReqMessage extends QQDiskJsonProto$BaseReqMessage{

	QQDiskJsonProto$DisGetConfigReqMessage$DisGetConfigReqBody req_body;

	public QQDiskJsonProto$DisGetConfigReqMessage()
	{

	}

	public QQDiskJsonProto$DisGetConfigReqMessage(QQDiskJsonProto$MessageReqHeader req_header, 
			QQDiskJsonProto$DisGetConfigReqMessage$DisGetConfigReqBody req_body)
	{
		this.req_header = req_header;
		this.req_body = req_body;
	}
	
	public void setReq_Body(QQDiskJsonProto$DisGetConfigReqMessage$DisGetConfigReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DisGetConfigReqMessage$DisGetConfigReqBody getReq_Body() {
		return req_body;
	}

}
