package com.qq.qcloud.proto;

/**
 * A JSON response: the header here, the body in each subclass. Commands that answer with the
 * header alone parse into this class.
 */
public class QQDiskJsonProto$BaseRspMessage {
	QQDiskJsonProto$MessageRspHeader rsp_header;

	public QQDiskJsonProto$MessageRspHeader getRsp_header() {
		return rsp_header;
	}
}
