/*
 * Keeps the group list parsed from GET_PS_GROUP_LIST; the getter hands out the parsed array
 * itself.
 */
package com.qq.qcloud.proto;

/**
 * Response to GET_PS_GROUP_LIST.
 */
public class QQDiskJsonProto$GetPsGroupListRspMessage extends QQDiskJsonProto$BaseRspMessage {
	QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem[] group_list;

	public QQDiskJsonProto$GetPsGroupListRspMessage$RspGroupItem[] getGroup_list() {
		return group_list;
	}
}
