package com.qq.qcloud.util;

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
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }
}
