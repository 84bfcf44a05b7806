// Stand-in for the component library: shows a short toast on the main thread.
package com.tencent.component.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(final Context context, final CharSequence text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
