package com.qq.qcloud.wxapi;

/**
 * The installed chat app is too old for the share asked (its timeline).
 */
public class WXApiUnsupportedException extends Exception {
}
