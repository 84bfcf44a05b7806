/*
 * Static pass-throughs to a ClipboardManager: each method forwards its arguments to the same
 * clipboard call and returns its result, and nothing is stored between calls.
 */
package app.provider;

import android.content.ClipData;
import android.content.ClipboardManager;

/**
 * Reads the clipboard and listens to its changes.
 */
public class AdFetchManager {

    public static void addPrimaryClipChangedListener(ClipboardManager clipboard,
                                                     ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipboard.addPrimaryClipChangedListener(listener);
    }

    public static boolean hasPrimaryClip(ClipboardManager clipboard) {
        return clipboard.hasPrimaryClip();
    }

    /**
     * Returns null when nothing is copied, so callers may check hasPrimaryClip first.
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboard) {
        return clipboard.getPrimaryClip();
    }
}
