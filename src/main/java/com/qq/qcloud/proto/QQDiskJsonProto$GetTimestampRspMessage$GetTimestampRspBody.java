package com.qq.qcloud.proto;

/**
 * The disk's data version (timestamp), used space and how many files and folders it holds; the
 * numbers that can be large come as text.
 */
public class QQDiskJsonProto$GetTimestampRspMessage$GetTimestampRspBody {
	private String timestamp;
	private String used_space;
	private int file_count;
	private int dir_count;

	public String getTimestamp() {
		return timestamp;
	}

	public String getUsed_space() {
		return used_space;
	}

	public int getFile_count() {
		return file_count;
	}

	public int getDir_count() {
		return dir_count;
	}
}
