package com.qq.qcloud.proto;

import java.util.List;

/**
 * The activity the server offers: its id and its choices, first accept, then refuse.
 */
public class QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody {
	int act_id;
	List<QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand> command;

	public int getAct_id() {
		return act_id;
	}

	public List<QQDiskJsonProto$QueryActiveRspMessage$ActiveCommand> getCommand() {
		return command;
	}
}
