package com.qq.qcloud.proto;

/**
 * Response to IMPORT_HISTORY_DATA; its readers look at the header only.
 */
public class QQDiskJsonProto$ImportHistoryDataRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
