package com.qq.qcloud.proto;

/**
 * Response to GET_DEV_LIST; its readers look at the header only.
 */
public class QQDiskJsonProto$GetDevListRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
