package com.qq.qcloud.proto;

/**
 * Request of GET_OUTER_LINKER: asks for the outer link (and its extraction code) of one file.
 */
public class QQDiskJsonProto$GetOuterLinkerReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody req_body;

	public void setReq_body(QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody req_body) {
		this.req_body = req_body;
	}
}
