package com.qq.qcloud.proto;

/**
 * Response to GET_DEL_LIST; its readers look at the header only.
 */
public class QQDiskJsonProto$GetDelListRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
