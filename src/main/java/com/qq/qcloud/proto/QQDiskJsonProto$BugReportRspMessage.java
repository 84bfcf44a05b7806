package com.qq.qcloud.proto;

/**
 * Response to BUG_REPORT; its readers look at the header only.
 */
public class QQDiskJsonProto$BugReportRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
