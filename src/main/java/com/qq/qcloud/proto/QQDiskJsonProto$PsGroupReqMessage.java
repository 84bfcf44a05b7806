package com.qq.qcloud.proto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the photo groups (add, delete, rename, list, list one group, move files): the
 * inherited req_header with a body of the named values the command takes.
 */
public class QQDiskJsonProto$PsGroupReqMessage extends QQDiskJsonProto$BaseReqMessage {

	Map<String, Object> req_body = new LinkedHashMap<String, Object>();

	public QQDiskJsonProto$PsGroupReqMessage put(String name, Object value) {
		req_body.put(name, value);
		return this;
	}
}
