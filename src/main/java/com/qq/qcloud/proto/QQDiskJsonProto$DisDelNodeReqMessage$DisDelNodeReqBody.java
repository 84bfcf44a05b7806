/*
 * Holds the ap_mac and local_mac strings for a node delete request.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody {
	private String ap_mac;
	private String local_mac;

	/**
	 * This is the only constructor, so both values must be supplied. Neither value is checked.
	 */
	public QQDiskJsonProto$DisDelNodeReqMessage$DisDelNodeReqBody(String ap_mac, String local_mac) {
		super();
		this.ap_mac = ap_mac;
		this.local_mac = local_mac;
	}

	public String getAp_mac() {
		return ap_mac;
	}
	public void setAp_mac(String ap_mac) {
		this.ap_mac = ap_mac;
	}

	public String getLocal_mac() {
		return local_mac;
	}
	public void setLocal_mac(String local_mac) {
		this.local_mac = local_mac;
	}
}
