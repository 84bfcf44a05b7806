package com.qq.qcloud.proto;

/**
 * The file the outer link is asked for: its id, name, owner and folder, the kind of request and
 * where it was made.
 */
public class QQDiskJsonProto$GetOuterLinkerReqMessage$GetOuterLinkerReqBody {
	private String file_id;
	private String file_name;
	private long file_owner;
	private String pdir_key;
	private int req_type;
	private int source;

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_owner(long file_owner) {
		this.file_owner = file_owner;
	}

	public void setPdir_key(String pdir_key) {
		this.pdir_key = pdir_key;
	}

	public void setReq_type(int req_type) {
		this.req_type = req_type;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
