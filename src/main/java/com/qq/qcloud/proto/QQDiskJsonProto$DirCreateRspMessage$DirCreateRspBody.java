package com.qq.qcloud.proto;

/**
 * Answer to a folder creation: the new folder's key and times.
 */
public class QQDiskJsonProto$DirCreateRspMessage$DirCreateRspBody {
	private String dir_key;
	private String dir_ctime;
	private String dir_mtime;
}
