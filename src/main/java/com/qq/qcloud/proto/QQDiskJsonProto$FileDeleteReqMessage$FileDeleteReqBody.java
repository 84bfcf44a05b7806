/*
 * Names the file by pdir_key, ppdir_key, file_id and file_name, all strings; the four-argument
 * constructor sets them at once, and the no-arg one leaves them null.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody
{
	private String pdir_key;
	private String ppdir_key;
	private String file_id;
	private String file_name;

	public QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody()
	{

	}

	/**
	 * Arguments go in the order pdir_key, ppdir_key, file_id, file_name; all four are strings, so
	 * swapping two of them still compiles without error.
	 */
	public QQDiskJsonProto$FileDeleteReqMessage$FileDeleteReqBody(String pdir_key, String ppdir_key, String file_id, String file_name)
	{

		this.pdir_key = pdir_key;
		this.ppdir_key = ppdir_key;
		this.file_id = file_id;
		this.file_name = file_name;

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

	public String getFile_name()
	{
		return file_name;
	}

	public void setFile_name(String file_name)
	{
		this.file_name = file_name;
	}

}
