package com.qq.qcloud.proto;

/**
 * Response to CREATE_USER; its readers look at the header only.
 */
public class QQDiskJsonProto$CreateUserRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
