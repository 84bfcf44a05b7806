// Stand-in for the contacts sync SDK's (obfuscated) packet cipher; without the SDK nothing is enciphered or read back.
package com.tencent.qqpim.sdk.utils;

import com.qq.jce.wup.d;

public final class y {
    private y() {
    }

    public static byte[] a(byte[] data) {
        return null;
    }

    public static d c(byte[] data) {
        return null;
    }
}
