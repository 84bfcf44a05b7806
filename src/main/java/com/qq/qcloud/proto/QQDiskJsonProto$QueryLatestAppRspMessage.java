package com.qq.qcloud.proto;

/**
 * Response to QUERY_LATEST_APP; its readers look at the header only.
 */
public class QQDiskJsonProto$QueryLatestAppRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
