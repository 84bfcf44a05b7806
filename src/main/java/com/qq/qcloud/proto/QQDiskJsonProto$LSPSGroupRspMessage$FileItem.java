package com.qq.qcloud.proto;

/**
 * A photo in the answer to LS_PS_GROUP: its id, sha1 and name.
 */
public class QQDiskJsonProto$LSPSGroupRspMessage$FileItem {
	public long file_id;
	public String file_sha;
	public String file_name;
}
