package com.qq.qcloud.util;

import app.gather.HexUtil;

import java.util.Arrays;

/**
 * Bytes to upper-case hex text, two digits a byte.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The first length bytes of data as hex. */
    public static String encode(byte[] data, int length) {
        return HexUtil.toHex(Arrays.copyOf(data, length));
    }
}
