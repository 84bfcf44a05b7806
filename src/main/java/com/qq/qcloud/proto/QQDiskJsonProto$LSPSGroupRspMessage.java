package com.qq.qcloud.proto;

/**
 * Response to LS_PS_GROUP; its readers look at the header only.
 */
public class QQDiskJsonProto$LSPSGroupRspMessage extends QQDiskJsonProto$BaseRspMessage {
	QQDiskJsonProto$LSPSGroupRspMessage$FileItem[] file_list;

	public QQDiskJsonProto$LSPSGroupRspMessage$FileItem[] getFile_list() {
		return file_list;
	}
}
