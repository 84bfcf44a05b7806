/*
 * Holds three strings for the copy response, pdir_mtime, file_ctime and file_id, each null until
 * its setter runs, since the class has only the implicit no-arg constructor.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileCopyRspRspMessage$FileCopyRspRspBody
{
	private String pdir_mtime;
	private String file_ctime;
	private String file_id;

	public void setPdir_mtime(String pdir_mtime)
	{
		this.pdir_mtime = pdir_mtime;
	}

	public String getPdir_mtime()
	{
		return this.pdir_mtime;
	}

	public void setFile_ctime(String file_ctime)
	{
		this.file_ctime = file_ctime;
	}

	public String getFile_ctime()
	{
		return this.file_ctime;
	}

	public void setFile_id(String file_id)
	{
		this.file_id = file_id;
	}

	public String getFile_id()
	{
		return this.file_id;
	}

}
