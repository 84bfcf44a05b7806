package com.qq.qcloud.proto;

/**
 * Response to PWD_VRY; its readers look at the header only.
 */
public class QQDiskJsonProto$PwdVryRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
