package com.qq.qcloud.proto;

/**
 * Response to GET_APP_LATEST_VER; its readers look at the header only.
 */
public class QQDiskJsonProto$GetAppInfoRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
