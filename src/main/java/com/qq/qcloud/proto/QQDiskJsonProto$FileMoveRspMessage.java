package com.qq.qcloud.proto;

/**
 * Response to FILE_MOVE; its readers look at the header only.
 */
public class QQDiskJsonProto$FileMoveRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
