package com.qq.qcloud.proto;

/**
 * The account's disk: the keys of its root and main folders, the main folder's name and when the
 * account was made.
 */
public class QQDiskJsonProto$QueryUserRspMessage$QueryUserRspBody {
	private String root_key;
	private String main_key;
	private String main_dir_key;
	private String main_dir_name;
	private String user_ctime;

	public String getRoot_key() {
		return root_key;
	}

	public String getMain_key() {
		return main_key;
	}

	public String getMain_dir_key() {
		return main_dir_key;
	}

	public String getMain_dir_name() {
		return main_dir_name;
	}

	public String getUser_ctime() {
		return user_ctime;
	}
}
