/*
 * Static helpers that read and write the clipboard unread count and the last draft message in the
 * application's clipboard SharedPreferences. Every key is prefixed with the current uin, so each
 * account keeps its own values. Writes use commit, which blocks until the values are stored.
 */
package clipboard.notify;

import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

public class ClipboardPrefs {
    public static SharedPreferences getPrefs() {
        return VelneliaApplication.getInstance().getClipboardPref();
    }

    public static int getUnreadCount() {
        return getPrefs().getInt(prefKey("unread_count"), 0);
    }

    public static void saveUnreadCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(prefKey("unread_count"), count);
        editor.commit();
    }

    public static String getLastDraftMsg() {
        return getPrefs().getString(prefKey("last_draft_msg"), "");
    }

    public static void saveLastDraftMsg(String msg) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(prefKey("last_draft_msg"), msg);
        editor.commit();
    }

    // Keys are scoped to the current account
    public static String prefKey(String key) {
        // For example, uin 12345 and key unread_count produce the key 12345unread_count.
        return VelneliaApplication.getInstance().getUin() + key;

    }
}
