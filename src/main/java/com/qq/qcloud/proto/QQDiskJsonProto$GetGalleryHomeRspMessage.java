package com.qq.qcloud.proto;

/**
 * Response to GET_GALLERY_HOME; its readers look at the header only.
 */
public class QQDiskJsonProto$GetGalleryHomeRspMessage extends QQDiskJsonProto$BaseRspMessage {
}
