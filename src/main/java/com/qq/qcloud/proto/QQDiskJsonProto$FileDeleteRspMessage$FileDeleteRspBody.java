/*
 * Holds only pdir_mtime as a string, null until setPdir_mtime is called.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileDeleteRspMessage$FileDeleteRspBody
{
	private String pdir_mtime;

	public void setPdir_mtime(String pdir_mtime)
	{
		this.pdir_mtime = pdir_mtime;
	}

	public String getPdir_mtime()
	{
		return this.pdir_mtime;
	}

}
