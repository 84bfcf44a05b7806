package com.qq.qcloud.utils;

/**
 * The app's log entry point, another name for Logger2: every call goes through the same
 * Logger2.logger.
 */
public class LogUtils extends Logger2 {
}
