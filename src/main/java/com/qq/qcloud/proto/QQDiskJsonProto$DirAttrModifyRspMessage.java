package com.qq.qcloud.proto;

/**
 * Response to FILE_ATTR_MODIFY; its readers look at the header only.
 */
public class QQDiskJsonProto$DirAttrModifyRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
