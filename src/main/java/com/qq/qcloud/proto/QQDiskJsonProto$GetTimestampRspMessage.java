package com.qq.qcloud.proto;

/**
 * Response to GET_TIMESTAMP: the disk's data version and usage.
 */
public class QQDiskJsonProto$GetTimestampRspMessage extends QQDiskJsonProto$BaseRspMessage {
	QQDiskJsonProto$GetTimestampRspMessage$GetTimestampRspBody rsp_body;

	public QQDiskJsonProto$GetTimestampRspMessage$GetTimestampRspBody getRsp_body() {
		return rsp_body;
	}
}
