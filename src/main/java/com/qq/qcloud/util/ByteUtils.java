package com.qq.qcloud.util;

/**
 * Bytes to upper-case hex text, two digits a byte.
 */
public final class ByteUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /** The first length bytes of data as hex. */
    public static String encode(byte[] data, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(DIGITS[(data[i] >> 4) & 0xf]).append(DIGITS[data[i] & 0xf]);
        }
        return sb.toString();
    }
}
