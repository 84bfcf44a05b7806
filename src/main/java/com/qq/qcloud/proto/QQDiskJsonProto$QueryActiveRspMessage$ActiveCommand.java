package com.qq.qcloud.proto;

/**
 * One choice an activity offers (accept, refuse): its button text and the operation it sends.
 */
public class QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand {
	String name;
	int op_code;

	public String getName() {
		return name;
	}

	public int getOp_code() {
		return op_code;
	}
}
