package com.qq.qcloud.push;

/**
 * The body of a received push message; each kind of message extends it with its own fields.
 */
public class PushMessageBody {
}
