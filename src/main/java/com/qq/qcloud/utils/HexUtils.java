package com.qq.qcloud.utils;

import java.util.Arrays;

import app.gather.HexUtil;

/**
 * Hex text of byte arrays, as the web pages that take a client key expect it.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /** The first length bytes of data as upper-case hex, two digits a byte. */
    public static String toHex(byte[] data, int length) {
        return HexUtil.toHex(length == data.length ? data : Arrays.copyOf(data, length));
    }
}
