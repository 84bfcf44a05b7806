/*
 * Pairs the inherited response header with a directory query body. The two-argument constructor
 * assigns both, and the empty one leaves the body null until setRsp_body is called.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirQueryRspMessage extends QQDiskJsonProto$BaseRspMessage {
	public QQDiskJsonProto$DirQueryRspMessage(){}
	public QQDiskJsonProto$DirQueryRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header,
			QQDiskJsonProto$DirQueryRspMessage$DirQueryRspBody rsp_body){
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;
	}
	QQDiskJsonProto$DirQueryRspMessage$DirQueryRspBody rsp_body;
	public void setRsp_body(QQDiskJsonProto$DirQueryRspMessage$DirQueryRspBody rsp_body) {
		this.rsp_body = rsp_body;
	}

	public QQDiskJsonProto$DirQueryRspMessage$DirQueryRspBody getRsp_body() {
		return rsp_body;
	}
	
}
