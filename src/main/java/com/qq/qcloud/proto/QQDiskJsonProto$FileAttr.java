/*
 * Carries three string attributes and a short flag for a file, and is nested inside the
 * attribute-modify and copy request bodies.
 */
package com.qq.qcloud.proto;

/**
 * 文件属性类
 */
public class QQDiskJsonProto$FileAttr
{
	private String file_name;
	private String file_note;
	private String file_mtime;
	/**
	 * Neither constructor sets this, so it stays 0 until setForever is called.
	 */
	private short forever;

	public QQDiskJsonProto$FileAttr()
	{

	}

	/**
	 * Takes file_mtime as a plain string, with no parsing or format check.
	 */
	public QQDiskJsonProto$FileAttr(String file_name, String file_note, String file_mtime)
	{
		this.file_name = file_name;
		this.file_note = file_note;
		this.file_mtime = file_mtime;

	}

	public void setFile_name(String file_name)
	{
		this.file_name = file_name;

	}

	public String getFile_name()
	{
		return this.file_name;
	}

	public void setFile_note(String file_note)
	{
		this.file_note = file_note;
	}

	public String getFile_note()
	{
		return this.file_note;
	}

	public void setFile_mtime(String file_mtime)
	{
		this.file_mtime = file_mtime;
	}

	public String getFile_mtime()
	{
		return this.file_mtime;
	}

	public short getForever()
	{
		return forever;
	}

	public void setForever(short forever)
	{
		this.forever = forever;
	}

}
