package com.qq.qcloud.proto;

/**
 * Response to ARCHIVE_DIR_LIST; its readers look at the header only.
 */
public class QQDiskJsonProto$GetArchiveDirListRspMessage extends QQDiskJsonProto$BaseRspMessage {
	java.util.List<com.qq.qcloud.disk.archive.ArchiveItem> items;

	public java.util.List<com.qq.qcloud.disk.archive.ArchiveItem> getItems() {
		return items;
	}
}
