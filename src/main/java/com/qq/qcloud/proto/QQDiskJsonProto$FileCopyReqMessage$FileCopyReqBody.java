/*
 * Describes a copy request through a dir_key, the owner's long ID, two dst_ keys, the file_id and
 * a FileAttr; all are set together by the six-argument constructor or one by one after the no-arg
 * constructor.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody
{
	private String dir_key;
	// 文件所有者ID
	private long file_owner;
	private String dst_pdir_key;
	private String dst_ppdir_key;
	private String file_id;
	private QQDiskJsonProto$FileAttr file_attr;

	/**
	 * Leaves every string and file_attr null and file_owner at 0.
	 */
	public QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody()
	{

	}

	public QQDiskJsonProto$FileCopyReqMessage$FileCopyReqBody(String dir_key, long file_owner, String dst_pdir_key, String dst_ppdir_key, String file_id,
			QQDiskJsonProto$FileAttr file_attr)
	{

		this.dir_key = dir_key;
		this.file_owner = file_owner;
		this.dst_pdir_key = dst_pdir_key;
		this.dst_ppdir_key = dst_ppdir_key;
		this.file_id = file_id;
		// Keeps the caller's FileAttr object itself, so it is shared, not copied.
		this.file_attr = file_attr;

	}

	public void setDir_key(String dir_key)
	{
		this.dir_key = dir_key;
	}

	/**
	 * Reads dir_key, but its name has a doubled D, so it does not pair by name with setDir_key.
	 */
	public String getDdir_key()
	{
		return this.dir_key;
	}

	public void setFile_owner(long file_owner)
	{
		this.file_owner = file_owner;
	}

	public long getFile_owner()
	{
		return this.file_owner;
	}

	public void setDst_pdir_key(String dst_pdir_key)
	{
		this.dst_pdir_key = dst_pdir_key;
	}

	public String getDst_pdir_key()
	{
		return this.dst_pdir_key;
	}

	public void setDst_ppdir_key(String dst_ppdir_key)
	{
		this.dst_ppdir_key = dst_ppdir_key;
	}

	public String getDst_ppdir_key()
	{
		return this.dst_ppdir_key;
	}

	public void setFile_id(String file_id)
	{
		this.file_id = file_id;
	}

	public String getFile_id()
	{
		return this.file_id;
	}

	public void setFile_attr(QQDiskJsonProto$FileAttr file_attr)
	{
		this.file_attr = file_attr;
	}

	public QQDiskJsonProto$FileAttr getFile_attr()
	{
		return this.file_attr;
	}
}
