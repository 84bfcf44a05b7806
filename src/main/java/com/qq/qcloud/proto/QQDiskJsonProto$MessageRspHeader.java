package com.qq.qcloud.proto;

/**
 * Header of every JSON response: the command and sequence it answers and the return code (0 is
 * success, the others are QQDiskJsonProtoParser's ERR_ codes).
 */
public class QQDiskJsonProto$MessageRspHeader {
	private String cmd;
	private int msg_seq;
	private int ret;

	public String getCmd() {
		return cmd;
	}

	public int getMsg_seq() {
		return msg_seq;
	}

	public int getRet() {
		return ret;
	}
}
