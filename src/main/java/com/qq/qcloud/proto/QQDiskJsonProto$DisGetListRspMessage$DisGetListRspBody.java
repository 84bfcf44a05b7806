/*
 * Holds the node_list of NodeListInfo entries returned for a node list request. The no-argument
 * constructor leaves the list null.
 */
package com.qq.qcloud.proto;

import java.util.List;

public class QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody {
	private List<QQDiskJsonProto$DisGetListRspMessage$NodeListInfo> node_list;
	public QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody(){
	}
	public  QQDiskJsonProto$DisGetListRspMessage$DisGetListRspBody(List<QQDiskJsonProto$DisGetListRspMessage$NodeListInfo> node_list){
		this.node_list = node_list;
	}
	/**
	 * Returns the stored list reference itself, so edits made through it change this body.
	 */
	public List<QQDiskJsonProto$DisGetListRspMessage$NodeListInfo> getNode_list() {
		return node_list;
	}

	public void setNode_list(List<QQDiskJsonProto$DisGetListRspMessage$NodeListInfo> node_list) {
		this.node_list = node_list;
	}
	
}
