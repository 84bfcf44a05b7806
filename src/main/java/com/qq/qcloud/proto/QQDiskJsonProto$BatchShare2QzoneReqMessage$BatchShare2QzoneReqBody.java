/*
 * Holds the body of a Qzone batch share, which is filled through setters and then serialized from
 * its private fields, so a field's name is its JSON key.
 */
package com.qq.qcloud.proto;

import java.util.List;

/**
 * Body of BAT_SHARE_QZONE: the message, the folder the items are in and its parent, and the items.
 */
public class QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody {
	private String content;
	private String pdir_key;
	private String ppdir_key;
	/**
	 * setFiles and setDirs keep the caller's list itself, so changes made to it before the request
	 * is serialized still reach the request.
	 */
	private List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile> files;
	private List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir> dirs;

	public void setContent(String content) {
		this.content = content;
	}

	public void setPdir_key(String pdir_key) {
		this.pdir_key = pdir_key;
	}

	public void setPpdir_key(String ppdir_key) {
		this.ppdir_key = ppdir_key;
	}

	public void setFiles(List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile> files) {
		this.files = files;
	}

	public void setDirs(List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir> dirs) {
		this.dirs = dirs;
	}
}
