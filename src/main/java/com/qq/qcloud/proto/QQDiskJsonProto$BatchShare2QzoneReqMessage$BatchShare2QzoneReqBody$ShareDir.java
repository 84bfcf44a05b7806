package com.qq.qcloud.proto;

/** A folder posted to Qzone. */
public class QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir {
	public String dir_key;
	public String dir_name;
}
