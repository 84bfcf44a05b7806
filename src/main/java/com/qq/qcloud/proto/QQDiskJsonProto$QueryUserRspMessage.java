package com.qq.qcloud.proto;

/**
 * Response to QUERY_USER: the account's disk, as the user-config body describes it.
 */
public class QQDiskJsonProto$QueryUserRspMessage extends QQDiskJsonProto$BaseRspMessage {
	QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody rsp_body;

	public QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody getRsp_body() {
		return rsp_body;
	}
}
