/*
 * Holds what a download response returns: dl_encrypt_url, a cookie name and value, a server host
 * and port, and a FileInfo; with no explicit constructor, each field is set one by one.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileDownloadRspMessage$FileDownloadRspBody
{
	// 加密地址
	private String dl_encrypt_url;
	// 下载cookie名
	private String dl_cookie_name;
	// 下载cookie值
	private String dl_cookie_value;
	// 下载hosts
	private String dl_svr_host;
	// 下载hosts端口
	private int dl_svr_port;

	/**
	 * A nested FileInfo reference, null until setFile_info stores one.
	 */
	private QQDiskJsonProto$FileInfo file_info;

	public void setDl_encrypt_url(String dl_encrypt_url)
	{
		this.dl_encrypt_url = dl_encrypt_url;
	}

	public String getDl_encrypt_url()
	{
		return this.dl_encrypt_url;
	}

	public void setDl_cookie_name(String dl_cookie_name)
	{
		this.dl_cookie_name = dl_cookie_name;
	}

	public String getDl_cookie_name()
	{
		return this.dl_cookie_name;
	}

	public void setDl_cookie_value(String dl_cookie_value)
	{
		this.dl_cookie_value = dl_cookie_value;
	}

	public String getDl_cookie_value()
	{
		return this.dl_cookie_value;
	}

	public void setDl_svr_host(String dl_svr_host)
	{
		this.dl_svr_host = dl_svr_host;
	}

	public String getDl_svr_host()
	{
		return this.dl_svr_host;
	}

	/**
	 * Accepts any int without a port range check; the value is 0 until set.
	 */
	public void setDl_svr_port(int dl_svr_port)
	{
		this.dl_svr_port = dl_svr_port;
	}

	public int getDl_svr_port()
	{
		return this.dl_svr_port;
	}

	public QQDiskJsonProto$FileInfo getFile_info()
	{
		return file_info;
	}

	public void setFile_info(QQDiskJsonProto$FileInfo fileInfo)
	{
		this.file_info = fileInfo;
	}
}
