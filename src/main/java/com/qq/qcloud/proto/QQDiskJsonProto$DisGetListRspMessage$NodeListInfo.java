/*
 * Describes one listed node by local_mac, local_ip and local_name strings plus two int fields.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetListRspMessage$NodeListInfo {
	private String local_mac;
	private String local_ip;
	private String local_name;
	/**
	 * invisible and dev_type default to 0 until their setters run. The meaning of each value is
	 * not defined in this class.
	 */
	private int invisible;
	private int dev_type;
	
	public String getLocal_mac() {
		return local_mac;
	}
	public void setLocal_mac(String local_mac) {
		this.local_mac = local_mac;
	}
	public String getLocal_ip() {
		return local_ip;
	}
	public void setLocal_ip(String local_ip) {
		this.local_ip = local_ip;
	}
	public String getLocal_name() {
		return local_name;
	}
	public void setLocal_name(String local_name) {
		this.local_name = local_name;
	}
	public int getInvisible() {
		return invisible;
	}
	public void setInvisible(int invisible) {
		this.invisible = invisible;
	}
	public int getDev_type() {
		return dev_type;
	}
	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
	
	
}
