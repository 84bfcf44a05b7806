package com.qq.qcloud.utils;

/**
 * Client keys as the splash and VIP pages put them into URLs: hex text.
 */
public class ByteUtils {

    public static String toHex(byte[] bytes) {
        return AssertUtil.toHexString(bytes);
    }

    public static String bytesToString(byte[] bytes) {
        return AssertUtil.toHexString(bytes);
    }
}
