package com.qq.qcloud.utils;

/**
 * Another name for com.qq.qcloud.utils.bitmap.BitmapUtils.
 */
public class BitmapUtils extends com.qq.qcloud.utils.bitmap.BitmapUtils {
}
