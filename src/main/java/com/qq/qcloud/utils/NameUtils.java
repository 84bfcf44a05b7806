package com.qq.qcloud.utils;

import android.text.TextUtils;

/**
 * Checks on names shown to the user.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(String name) {
        return TextUtils.isEmpty(name) || name.trim().length() == 0;
    }
}
