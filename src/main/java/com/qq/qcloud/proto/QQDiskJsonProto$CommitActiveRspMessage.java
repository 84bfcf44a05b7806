package com.qq.qcloud.proto;

/**
 * Response to COMMIT_ACT; its readers look at the header only.
 */
public class QQDiskJsonProto$CommitActiveRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
