package com.qq.qcloud.proto;

/**
 * One file of a folder listing or a download answer, as the JSON carries it.
 */
public class QQDiskJsonProto$FileInfo
{
	private String file_id;
	private QQDiskJsonProto$FileAttr file_attr;
	private long file_size;
	private long file_cur_size;
	private String file_sha;
	private String file_md5;
	private String file_ctime;
}
