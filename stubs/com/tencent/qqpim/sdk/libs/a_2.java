// Stand-in for the contacts sync SDK's (obfuscated) cipher; without the SDK nothing is enciphered or read back.
package com.tencent.qqpim.sdk.libs;

public final class a_2 {
    private a_2() {
    }

    public static byte[] a() {
        return null;
    }

    public static byte[] a(byte[] data, byte[] key) {
        return null;
    }

    public static byte[] a(String text, byte[] key) {
        return null;
    }

    public static String c(byte[] data, byte[] key) {
        return null;
    }
}
