// Stand-in for the contacts sync SDK's (obfuscated) key holder; there is no key without the SDK.
package com.tencent.qqpim.sdk.utils;

public final class e {
    private e() {
    }

    public static byte[] a() {
        return null;
    }
}
