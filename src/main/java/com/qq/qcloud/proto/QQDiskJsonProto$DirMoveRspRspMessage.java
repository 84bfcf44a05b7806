/*
 * Pairs the inherited response header with the directory move body. The two-argument constructor
 * assigns both, and the empty one leaves the body null until setRsp_body runs.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirMoveRspRspMessage extends QQDiskJsonProto$BaseRspMessage {
	public QQDiskJsonProto$DirMoveRspRspMessage(){}
	public QQDiskJsonProto$DirMoveRspRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header,
			QQDiskJsonProto$DirMoveRspRspMessage$DirMoveRspRspBody rsp_body){
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;
	}
	QQDiskJsonProto$DirMoveRspRspMessage$DirMoveRspRspBody rsp_body;
	public void setRsp_body(QQDiskJsonProto$DirMoveRspRspMessage$DirMoveRspRspBody rsp_body) {
		this.rsp_body = rsp_body;
	}

	public QQDiskJsonProto$DirMoveRspRspMessage$DirMoveRspRspBody getRsp_body() {
		return rsp_body;
	}

}
