package com.qq.qcloud.proto;

/**
 * Response to MODIFY_USER; its readers look at the header only.
 */
public class QQDiskJsonProto$ModifyUserRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
