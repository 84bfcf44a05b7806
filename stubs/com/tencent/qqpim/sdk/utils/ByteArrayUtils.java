// Stand-in for the contacts sync SDK's byte array helper.
package com.tencent.qqpim.sdk.utils;

public final class ByteArrayUtils {
    private ByteArrayUtils() {
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
