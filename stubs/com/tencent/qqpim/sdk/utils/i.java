// Stand-in for the contacts sync SDK's (obfuscated) locale helper: the device language.
package com.tencent.qqpim.sdk.utils;

import java.util.Locale;

public final class i {
    private i() {
    }

    public static String a() {
        return Locale.getDefault().getLanguage();
    }
}
