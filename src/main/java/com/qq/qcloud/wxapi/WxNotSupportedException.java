package com.qq.qcloud.wxapi;

/**
 * The installed chat app is too old for this kind of share.
 */
public class WxNotSupportedException extends Exception {
}
