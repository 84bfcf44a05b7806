package com.qq.qcloud.proto;

/**
 * Response to DIR_BAT_QUERY; its readers look at the header only.
 */
public class QQDiskJsonProto$DirBatQueryRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
