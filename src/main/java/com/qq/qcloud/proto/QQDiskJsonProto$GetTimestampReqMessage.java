package com.qq.qcloud.proto;

/**
 * Request GET_TIMESTAMP: asks for the disk's data version, sending the one this device holds.
 */
public class QQDiskJsonProto$GetTimestampReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody req_body;

	public void setReq_body(QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody req_body) {
		this.req_body = req_body;
	}
}
