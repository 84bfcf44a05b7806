/*
 * Names a file by three string keys together with a FileAttr value; the no-arg constructor leaves
 * all four null, and the four-argument one sets them together.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody
{
	private String pdir_key;
	private String ppdir_key;
	private String file_id;

	private QQDiskJsonProto$FileAttr file_attr;

	public QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody()
	{

	}

	public QQDiskJsonProto$FileAttrModifyReqMessage$FileAttrModifyReqBody(String pdir_key, String ppdir_key, String file_id, QQDiskJsonProto$FileAttr file_attr)
	{

		this.pdir_key = pdir_key;
		this.ppdir_key = ppdir_key;
		this.file_id = file_id;

		// Stores the given FileAttr reference itself, not a copy, so later changes made through
		// that object's setters also show through this body.
		this.file_attr = file_attr;

	}

	public void setPdir_key(String pdir_key)
	{
		this.pdir_key = pdir_key;
	}

	public String getPdir_key()
	{
		return this.pdir_key;
	}

	public void setPpdir_key(String ppdir_key)
	{
		this.ppdir_key = ppdir_key;
	}

	public String getPpdir_key()
	{
		return this.ppdir_key;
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
