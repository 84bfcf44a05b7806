package com.qq.qcloud.proto;

/**
 * Request of QUERY_USER; the header alone says whose disk to describe.
 */
public class QQDiskJsonProto$QueryUserReqMessage extends QQDiskJsonProto$BaseReqMessage {
}
