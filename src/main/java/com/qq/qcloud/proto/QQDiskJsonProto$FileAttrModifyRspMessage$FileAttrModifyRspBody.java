/*
 * Holds a single pdir_mtime string, null until set, with a plain getter and setter.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileAttrModifyRspMessage$FileAttrModifyRspBody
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
