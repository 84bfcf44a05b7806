/*
 * Pairs the inherited response header with a config body holding two intervals. The accessors use
 * the capital-B spelling, setRsp_Body and getRsp_Body, and the empty constructor leaves the body
 * null.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetConfigRspMessage extends QQDiskJsonProto$BaseRspMessage {
	public QQDiskJsonProto$DisGetConfigRspMessage(){}
	public QQDiskJsonProto$DisGetConfigRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header,
			QQDiskJsonProto$DisGetConfigRspMessage$DisGetConfigRspBody rsp_body){
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;
	}
	QQDiskJsonProto$DisGetConfigRspMessage$DisGetConfigRspBody rsp_body;
	public void setRsp_Body(QQDiskJsonProto$DisGetConfigRspMessage$DisGetConfigRspBody rsp_body) {
		this.rsp_body = rsp_body;
	}

	public QQDiskJsonProto$DisGetConfigRspMessage$DisGetConfigRspBody getRsp_Body() {
		return rsp_body;
	}

}
