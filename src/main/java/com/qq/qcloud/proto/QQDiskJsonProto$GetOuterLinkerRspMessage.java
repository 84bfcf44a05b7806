package com.qq.qcloud.proto;

/**
 * Response to GET_OUTER_LINKER; its readers look at the header only.
 */
public class QQDiskJsonProto$GetOuterLinkerRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
