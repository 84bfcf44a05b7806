package com.qq.qcloud.proto;

/**
 * Response to GET_TOTAL_NUM; its readers look at the header only.
 */
public class QQDiskJsonProto$GetTotalNumRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
