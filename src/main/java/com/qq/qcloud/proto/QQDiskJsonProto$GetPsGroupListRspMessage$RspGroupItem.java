package com.qq.qcloud.proto;

/**
 * A group in the answer to GET_PS_GROUP_LIST: its id and name.
 */
public class QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem {
	public int group_id;
	public String group_name;
}
