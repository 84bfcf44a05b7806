package com.qq.qcloud.proto;

/**
 * A JSON request: the header here, the body in each subclass.
 */
public class QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$MessageReqHeader req_header;

	public void setReq_header(QQDiskJsonProto$MessageReqHeader req_header) {
		this.req_header = req_header;
	}

	public QQDiskJsonProto$MessageReqHeader getReq_header() {
		return req_header;
	}

	/** Where the answer goes; not part of the JSON. */
	transient com.qq.qcloud.service.ServiceCallback serviceCallback;

	public void setServiceCallback(com.qq.qcloud.service.ServiceCallback serviceCallback) {
		this.serviceCallback = serviceCallback;
	}

	public com.qq.qcloud.service.ServiceCallback getServiceCallback() {
		return serviceCallback;
	}
}
