package com.qq.qcloud.proto;

/**
 * Body of COMMIT_ACT: the activity and the operation the user chose.
 */
public class QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody {
	int act_id;
	int op_code;

	public QQDiskJsonProto$CommitActiveReqMessage$CommitActiveReqBody(int act_id, int op_code) {
		this.act_id = act_id;
		this.op_code = op_code;
	}
}
