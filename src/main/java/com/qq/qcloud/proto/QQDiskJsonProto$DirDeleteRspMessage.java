/*
 * Pairs the inherited response header with a directory delete body. The two-argument constructor
 * sets both, and the empty one leaves the body null until setRsp_body is called.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirDeleteRspMessage extends QQDiskJsonProto$BaseRspMessage {
	public QQDiskJsonProto$DirDeleteRspMessage(){}
	public QQDiskJsonProto$DirDeleteRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header, QQDiskJsonProto$DirDeleteRspMessage$DirDeleteRspBody rsp_body){
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;
	}	
	QQDiskJsonProto$DirDeleteRspMessage$DirDeleteRspBody rsp_body;
	public void setRsp_body(QQDiskJsonProto$DirDeleteRspMessage$DirDeleteRspBody rsp_body) {
		this.rsp_body = rsp_body;
	}

	public QQDiskJsonProto$DirDeleteRspMessage$DirDeleteRspBody getRsp_body() {
		return rsp_body;
	}

}
