/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.qq.qcloud.proto;

public class QQDiskJsonProto$DisGetConfigReqMessage$DisGetConfigReqBody {

}
