// Stand-in for the QQ mobile service framework (MSF): its MD5 helper.
package com.tencent.qphone.base.util;

import java.security.MessageDigest;

public class MD5 {

    public static byte[] toMD5Byte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest as upper-case hex. */
    public static String toMD5(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : toMD5Byte(text)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
