// Stand-in for the TAF/JCE serialization library: hex text to bytes and back.
package com.qq.taf.jce;

public final class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    public static byte[] hexStr2Bytes(String s) {
        if (s == null || s.isEmpty()) {
            return new byte[0];
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(s.charAt(i * 2), 16) << 4) | Character.digit(s.charAt(i * 2 + 1), 16));
        }
        return out;
    }
}
