package com.qq.qcloud.proto;

import java.io.Serializable;

/**
 * A file sent to QQ friends: its folder, id, md5, name, size (as a number and as text) and the
 * local path of its thumbnail. Screens pass it to each other as an intent extra.
 */
public class QQDiskJsonProto$Share2FriendsReqMessage$Share2FriendsReqBody$ShareFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pdir_key;
	private String file_id;
	private String file_md5;
	private String file_name;
	private long file_size;
	private String file_size_str;
	private String file_thumbnail;

	public void setPdir_key(String pdir_key) {
		this.pdir_key = pdir_key;
	}

	public String getPdir_key() {
		return pdir_key;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_md5(String file_md5) {
		this.file_md5 = file_md5;
	}

	public String getFile_md5() {
		return file_md5;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size_str(String file_size_str) {
		this.file_size_str = file_size_str;
	}

	public void setFile_thumbnail(String file_thumbnail) {
		this.file_thumbnail = file_thumbnail;
	}
}
