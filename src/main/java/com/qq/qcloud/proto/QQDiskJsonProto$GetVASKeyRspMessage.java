package com.qq.qcloud.proto;

/**
 * Response to GET_VASKEY; its readers look at the header only.
 */
public class QQDiskJsonProto$GetVASKeyRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
