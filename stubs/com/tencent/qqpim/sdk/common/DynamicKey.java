// Stand-in for the contacts sync SDK's session key exchange; without the SDK no key is made, so the identity check finds none.
package com.tencent.qqpim.sdk.common;

public final class DynamicKey {
    private static byte[] t3;

    private DynamicKey() {
    }

    public static byte[] generateR1() {
        return null;
    }

    public static void decryptR2(byte[] r2) {
    }

    public static void decryptT3(byte[] encrypted) {
        t3 = null;
    }

    public static byte[] getT3() {
        return t3;
    }
}
