// Stand-in for the contacts sync SDK's (obfuscated) digest helper: MD5 of a string, as lower-case hex.
package com.tencent.qqpim.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class j {
    private j() {
    }

    /** MD5 of the UTF-8 bytes; null for a null string. */
    public static byte[] a(String text) {
        if (text == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex; null for null. */
    public static String b(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
