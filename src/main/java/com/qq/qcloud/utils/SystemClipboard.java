/*
 * Writes plain text to the system clipboard and reads text back from it through ClipboardManager.
 * copy and copyText only forward to setText. When the clipboard service is missing, writing does
 * nothing and reading returns null.
 */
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
            // The clip's label is null, and the text is its only item.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public void copy(Context context, CharSequence text) {
        setText(context, text);
    }

    public void copyText(Context context, CharSequence text) {
        setText(context, text);
    }

    /**
     * The text on the clipboard, or null when it holds none.
     */
    public CharSequence getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read, and coerceToText returns text even for an item that is not
        // plain text.
        return clip.getItemAt(0).coerceToText(context);
    }
}
