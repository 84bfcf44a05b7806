package com.qq.qcloud.proto;

/**
 * Response to GET_NOTIFY.
 */
public class QQDiskJsonProto$GetNotifyRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
