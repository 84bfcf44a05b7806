package com.qq.qcloud.util;

import android.content.Context;
import android.content.Intent;

/**
 * The share chooser of {@link ChooserLauncher}, under the name some screens import.
 */
public final class IntentUtil {

    private IntentUtil() {
    }

    public static boolean startChooser(Context context, String title, Intent intent, String mimeType) {
        return ChooserLauncher.startChooser(context, title, intent, mimeType);
    }
}
