package com.qq.qcloud.wxapi;

/**
 * The picture is too large to share to the chat app.
 */
public class WxShareException extends Exception {
}
