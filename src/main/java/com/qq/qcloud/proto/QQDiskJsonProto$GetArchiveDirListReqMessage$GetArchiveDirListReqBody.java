package com.qq.qcloud.proto;

/**
 * Body of ARCHIVE_DIR_LIST: the archive (its id, md5, name and parent folder's key) and the folder
 * path inside it.
 */
public class QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody {
	String file_id;
	String file_md5;
	String file_name;
	String pdir_key;
	String path;

	public QQDiskJsonProto$GetArchiveDirListReqMessage$GetArchiveDirListReqBody(String file_id, String file_md5,
			String file_name, String pdir_key, String path) {
		this.file_id = file_id;
		this.file_md5 = file_md5;
		this.file_name = file_name;
		this.pdir_key = pdir_key;
		this.path = path;
	}
}
