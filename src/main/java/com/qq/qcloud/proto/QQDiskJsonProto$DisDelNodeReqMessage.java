/*
 * Wraps a node delete request body with the request header inherited from the base request class.
 * The two-argument constructor assigns both, and the empty one leaves the body null.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisDelNodeReqMessage extends QQDiskJsonProto$BaseReqMessage{

	QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody req_body;

	public QQDiskJsonProto$DisDelNodeReqMessage()
	{
		
	}
	public QQDiskJsonProto$DisDelNodeReqMessage(QQDiskJsonProto$MessageReqHeader req_header, 
			QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody req_body)
	{
		this.req_header = req_header;
		this.req_body = req_body;
	}
	
	/**
	 * These accessors are spelled with a capital B, as setReq_Body and getReq_Body, unlike the
	 * directory messages' setReq_body, so callers must use this exact spelling.
	 */
	public void setReq_Body(QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody req_body) {
		this.req_body = req_body;
	}

	public QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody getReq_Body() {
		return req_body;
	}

}
