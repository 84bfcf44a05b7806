package com.qq.qcloud.wxapi;

/**
 * The chat app is not installed, so nothing can be shared to it.
 */
public class WxNotInstalledException extends Exception {
}
