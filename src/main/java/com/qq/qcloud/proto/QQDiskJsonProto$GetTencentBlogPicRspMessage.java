package com.qq.qcloud.proto;

/**
 * Response to GET_T_PIC; its readers look at the header only.
 */
public class QQDiskJsonProto$GetTencentBlogPicRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
