// Stand-in for the contacts sync SDK's WUP codec helper: packets are those of the WUP packet stand-in (com.qq.jce.wup.d).
package com.tencent.qqpim.sdk.utils;

import java.util.List;

public final class WupUtils {
    private WupUtils() {
    }

    public static byte[] encode(byte[] packet) {
        return packet;
    }

    /** The struct held under the name in the encoded packet, or null. */
    public static Object decode(byte[] data, String name, Object proto) {
        com.qq.jce.wup.d packet = data == null ? null : com.qq.jce.wup.d.decode(data);
        Object value = packet == null ? null : packet.b(name, proto);
        return value != proto ? value : null;
    }

    public static List<?> decodeList(byte[] data) {
        return null;
    }

    /** Both packets in one buffer; null when either is missing. */
    public static byte[] merge(byte[] first, byte[] second) {
        if (first == null || second == null) {
            return null;
        }
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
