package com.qq.qcloud.utils.bitmap.pool;

/**
 * Base of the pools that keep bitmaps for reuse when decoding.
 */
public class BitmapPool {
}
