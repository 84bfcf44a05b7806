package com.qq.qcloud.proto;

/** A file posted to Qzone. */
public class QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile {
	public String file_id;
	public String file_name;
}
