package com.qq.qcloud.proto;

/**
 * Response to WEIXIN_OUTLINK; its readers look at the header only.
 */
public class QQDiskJsonProto$WeiXinOuterLinkerRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
