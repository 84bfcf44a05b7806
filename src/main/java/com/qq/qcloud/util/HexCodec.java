package com.qq.qcloud.util;

import app.gather.HexUtil;

/**
 * Hex text to bytes, two digits a byte.
 */
public final class HexCodec {

    private HexCodec() {
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        return HexUtil.fromHex(hex);
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }
}
