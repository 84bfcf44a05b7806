package com.qq.qcloud.proto;

/**
 * 目录属性类: name, note and modification time of a folder, as the JSON carries them.
 */
public class QQDiskJsonProto$DirAttr
{
	private String dir_name;
	private String dir_note;
	private String dir_mtime;
}
