package com.qq.qcloud.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class SystemClipboard {

    public void setText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public void copy(Context context, CharSequence text) {
        setText(context, text);
    }

    public void copyText(Context context, CharSequence text) {
        setText(context, text);
    }
}
