// Stand-in for the WNS base library's string and date helpers.
package com.tencent.base.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class StrUtils {
    private StrUtils() {
    }

    /** A date format of the given pattern, in the device's locale. */
    public static DateFormat createDataFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
