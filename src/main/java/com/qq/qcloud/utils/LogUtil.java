package com.qq.qcloud.utils;

/**
 * Another name for LogUtils.
 */
public class LogUtil extends LogUtils {
}
