package com.qq.qcloud.proto;

/**
 * Response to GET_PHOTO_LIST; its readers look at the header only.
 */
public class QQDiskJsonProto$GetPhotoListRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
