package com.qq.qcloud.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the system chooser for a share intent of the given type.
 */
public final class ChooserLauncher {

    private ChooserLauncher() {
    }

    /** Returns false when no app can take the intent. */
    public static boolean startChooser(Context context, String title, Intent intent, String mimeType) {
        intent.setType(mimeType);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean showChooser(Context context, String title, Intent intent, String mimeType) {
        return startChooser(context, title, intent, mimeType);
    }
}
