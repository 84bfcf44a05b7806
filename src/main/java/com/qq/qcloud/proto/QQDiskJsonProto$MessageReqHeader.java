/*
 * Holds the header sent with every request. It is filled only through setters and has no getters,
 * so nothing on the Java side reads it back; it is read only when serialized. Renaming a field
 * changes the key it goes out under.
 */
package com.qq.qcloud.proto;

/**
 * Header of every JSON request: client version, command, sequence and the account and device it
 * comes from. Gson writes the fields under these names.
 */
public class QQDiskJsonProto$MessageReqHeader {
	/**
	 * An int field that is never set still goes out as 0, while a String field that is never set
	 * stays null, and Gson leaves nulls out by default.
	 */
	private int main_v;
	private int sub_v;
	private String cmd;
	private int encrypt;
	private int proto_ver;
	private int msg_seq;
	private int source;
	private String client_ip;
	private int op_source;
	private String account;
	private int wtlogin;
	private String dev_id;
	private String dev_mac;

	public void setMain_v(int main_v) {
		this.main_v = main_v;
	}

	public void setSub_v(int sub_v) {
		this.sub_v = sub_v;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}

	public void setProto_ver(int proto_ver) {
		this.proto_ver = proto_ver;
	}

	public void setMsg_seq(int msg_seq) {
		this.msg_seq = msg_seq;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public void setOp_source(int op_source) {
		this.op_source = op_source;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setWtlogin(int wtlogin) {
		this.wtlogin = wtlogin;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public void setDev_mac(String dev_mac) {
		this.dev_mac = dev_mac;
	}
}
