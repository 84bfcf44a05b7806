package com.qq.qcloud.util;

/**
 * The stored password digest is kept as hex text; this turns it back into its bytes.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    public static byte[] toByteArray(String hex) {
        return HexCodec.hexToBytes(hex);
    }
}
