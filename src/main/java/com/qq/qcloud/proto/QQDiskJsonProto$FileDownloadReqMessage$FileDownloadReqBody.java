/*
 * Carries the values of a download request, namely pdir_key, the owner ID, req_type, file_id,
 * file_name, file_md5 and dev_mac, with a getter and setter for each.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody
{
	// 父目录key
	private String pdir_key;

	// 文件所有者ID
	private long file_owner;

	/**
	 * Plain int, 0 after the no-arg constructor; its allowed values are not checked in this class.
	 */
	private int req_type;

	private String file_id;

	private String file_name;
	
	private String file_md5;
	
	/**
	 * The six-argument constructor does not set this, so it stays null unless setDev_mac is called
	 * afterwards.
	 */
	private String dev_mac;

	public QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody()
	{

	}

	/**
	 * Arguments go in the order pdir_key, file_owner, req_type, file_id, file_name, file_md5; the
	 * last three are all strings, so swapping two of them compiles silently.
	 */
	public QQDiskJsonProto$FileDownloadReqMessage$FileDownloadReqBody(String pdir_key, long file_owner, int req_type, String file_id, String file_name, String file_md5)
	{

		this.pdir_key = pdir_key;
		this.file_owner = file_owner;
		this.req_type = req_type;
		this.file_id = file_id;
		this.file_name = file_name;
		this.file_md5 = file_md5;
	}

	public void setPdir_key(String pdir_key)
	{
		this.pdir_key = pdir_key;
	}

	public String getPdir_key()
	{
		return this.pdir_key;
	}

	public void setFile_owner(long file_owner)
	{
		this.file_owner = file_owner;
	}

	public long getFile_owner()
	{
		return this.file_owner;
	}

	public void setReq_type(int req_type)
	{
		this.req_type = req_type;
	}

	public int getReq_type()
	{
		return this.req_type;
	}

	public void setFile_id(String file_id)
	{
		this.file_id = file_id;
	}

	public String getFile_id()
	{
		return this.file_id;
	}

	public void setFile_name(String file_name)
	{
		this.file_name = file_name;
	}

	public String getFile_name()
	{
		return file_name;
	}

	public String getFile_md5()
	{
		return file_md5;
	}

	public void setFile_md5(String file_md5)
	{
		this.file_md5 = file_md5;
	}

	public String getDev_mac()
	{
		return dev_mac;
	}

	public void setDev_mac(String dev_mac)
	{
		this.dev_mac = dev_mac;
	}

}
