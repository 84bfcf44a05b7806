package com.qq.qcloud.proto;

/**
 * Request ARCHIVE_DIR_LIST: the entries of one folder inside a cloud archive.
 */
public class QQDiskJsonProto$GetArchiveDirListReqMessage extends QQDiskJsonProto$BaseReqMessage {
	QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody req_body;

	public void setReq_body(QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody req_body) {
		this.req_body = req_body;
	}
}
