/*
 * Holds six values for a node report request, four strings and two ints, set together through the
 * only constructor and read or replaced through paired getters and setters.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody
{
	private String ap_mac;
	private String local_mac;
	private String local_ip;
	private String local_name;
	/**
	 * Stored as a plain int; no range is checked anywhere in this class.
	 */
	private int invisible;
	private int dev_type;

	/**
	 * With no no-arg constructor, every instance starts from these six arguments; any string may
	 * still be null if a caller passes null.
	 */
	public QQDiskJsonProto$DisUpNodeReqMessage$DisUpNodeReqBody(String ap_mac, String local_mac, String local_ip, String local_name, int invisible, int dev_type)
	{

		this.ap_mac = ap_mac;
		this.local_mac = local_mac;
		this.local_ip = local_ip;
		this.local_name = local_name;
		this.invisible = invisible;
		this.dev_type = dev_type;
	}

	public String getAp_mac()
	{
		return ap_mac;
	}

	public void setAp_mac(String ap_mac)
	{
		this.ap_mac = ap_mac;
	}

	public String getLocal_mac()
	{
		return local_mac;
	}

	public void setLocal_mac(String local_mac)
	{
		this.local_mac = local_mac;
	}

	public String getLocal_ip()
	{
		return local_ip;
	}

	public void setLocal_ip(String local_ip)
	{
		this.local_ip = local_ip;
	}

	public String getLocal_name()
	{
		return local_name;
	}

	public void setLocal_name(String local_name)
	{
		this.local_name = local_name;
	}

	public int getInvisible()
	{
		return invisible;
	}

	public void setInvisible(int invisible)
	{
		this.invisible = invisible;
	}

	public int getDev_type()
	{
		return dev_type;
	}

	public void setDev_type(int dev_type)
	{
		this.dev_type = dev_type;
	}

}
