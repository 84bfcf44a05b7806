/*
 * Pairs a response header, inherited from the base response class, with a directory-create body.
 * The two-argument constructor fills both, while the setter and getter replace or read only the
 * body.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DirCreateRspMessage extends QQDiskJsonProto$BaseRspMessage {
	public QQDiskJsonProto$DirCreateRspMessage(){}
	public QQDiskJsonProto$DirCreateRspMessage(QQDiskJsonProto$MessageRspHeader rsp_header,
			QQDiskJsonProto$DirCreateRspMessage$DirCreateRspBody rsp_body){
		this.rsp_header = rsp_header;
		this.rsp_body = rsp_body;
	}
	QQDiskJsonProto$DirCreateRspMessage$DirCreateRspBody rsp_body;
	public void setRsp_body(QQDiskJsonProto$DirCreateRspMessage$DirCreateRspBody rsp_body) {
		this.rsp_body = rsp_body;
	}

	public QQDiskJsonProto$DirCreateRspMessage$DirCreateRspBody getRsp_body() {
		return rsp_body;
	}

	
}
