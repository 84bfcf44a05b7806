package com.qq.qcloud.clipboard.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.plugin.clipboard.ClipboardMsg;
import com.qq.qcloud.plugin.clipboard.ClipboardMsgManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import clipboard.notify.ClipboardPrefs;

/**
 * The older app's clipboard sync of the signed-in account; releasing it drops the instance, so the
 * next account starts afresh.
 * <p>
 * The text copied on this phone is sent to the account's other devices, and the newest text they
 * sent is shown, through the current app's clipboard messages ({@link ClipboardMsgManager}). The
 * state is 1 while nothing was copied or received, 2 for a copied text not sent yet, 4 once it is
 * sent and 5 for a text received. The registered handlers hear message 3004 when the state
 * changed and 3003 when a send failed.
 */
public final class ClipboardManager2 {

    /** what of the message that tells the handlers the clipboard changed. */
    public static final int MSG_CHANGED = 3004;
    /** what of the message that tells the handlers a send failed. */
    public static final int MSG_SEND_FAILED = 3003;

    private static ClipboardManager2 instance;

    private final Context context = AppContext.getInstance().getContext();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
    private final ClipboardMsgManager.ChangeListener changeListener = new ClipboardMsgManager.ChangeListener() {
        @Override
        public void onDataChanged() {
            notifyHandlers(MSG_CHANGED);
        }
    };

    private ClipboardManager2() {
    }

    public static synchronized ClipboardManager2 getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new ClipboardManager2();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    private static SharedPreferences prefs() {
        return ClipboardPrefs.getPrefs();
    }

    private static String key(String name) {
        return ClipboardPrefs.prefKey("cb2_" + name);
    }

    /** Whether the user turned the clipboard sync on. */
    public boolean isOpen() {
        return prefs().getBoolean(key("open"), false);
    }

    public void setOpen(boolean open) {
        prefs().edit().putBoolean(key("open"), open).apply();
    }

    /** The text on this phone's clipboard, or null. */
    private String localText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }

    /** The newest text the account's other devices sent, or null. */
    private ClipboardMsg newestReceived() {
        ClipboardMsg newest = null;
        for (ClipboardMsg msg : ClipboardMsgManager.getInstance().getMessages()) {
            if (newest == null || msg.time > newest.time) {
                newest = msg;
            }
        }
        return newest;
    }

    /** Whether something was copied on this phone. */
    public boolean hasCopied() {
        String text = localText();
        return text != null && text.length() > 0;
    }

    public int getState() {
        String local = localText();
        ClipboardMsg received = newestReceived();
        if (local != null && local.equals(prefs().getString(key("sent_text"), null))) {
            return 4;
        }
        if (received != null && (local == null || local.equals(received.content))) {
            return 5;
        }
        return local != null ? 2 : 1;
    }

    /** The text to show: the received one in state 5, else the phone's copied text; "" when none. */
    public String getText() {
        if (getState() == 5) {
            ClipboardMsg received = newestReceived();
            return received.content == null ? "" : received.content;
        }
        String local = localText();
        return local == null ? "" : local;
    }

    /** true once after a send went through. */
    public boolean needSendSuccessHint() {
        return takeFlag("send_hint");
    }

    /** true once for each newly received text. */
    public boolean needDownloadSuccessHint() {
        ClipboardMsg received = newestReceived();
        if (received == null || prefs().getLong(key("hinted_id"), -1L) == received.id) {
            return false;
        }
        prefs().edit().putLong(key("hinted_id"), received.id).apply();
        return true;
    }

    /** true until the hint that invites the user to send has been shown once. */
    public boolean needSendInvite() {
        if (prefs().getBoolean(key("invite_shown"), false)) {
            return false;
        }
        prefs().edit().putBoolean(key("invite_shown"), true).apply();
        return true;
    }

    private boolean takeFlag(String name) {
        boolean set = prefs().getBoolean(key(name), false);
        if (set) {
            prefs().edit().putBoolean(key(name), false).apply();
        }
        return set;
    }

    /** Sends the phone's copied text to the account's other devices. */
    public void send() {
        final String text = localText();
        if (text == null) {
            return;
        }
        ClipboardMsgManager.getInstance().sendMessage(context, text, new ClipboardMsgManager.SendCallback() {
            @Override
            public void onResult(boolean success, int errorCode, String errorMessage) {
                if (success) {
                    prefs().edit().putString(key("sent_text"), text).putBoolean(key("send_hint"), true).apply();
                    notifyHandlers(MSG_CHANGED);
                } else {
                    notifyHandlers(MSG_SEND_FAILED);
                }
            }
        });
    }

    /** Asks the server for the texts the other devices sent; the handlers hear when they came. */
    public void syncStatus() {
        ClipboardMsgManager.getInstance().startFetch();
    }

    public void registerHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
        ClipboardMsgManager.getInstance().addListener(changeListener);
    }

    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
        if (handlers.isEmpty()) {
            ClipboardMsgManager.getInstance().removeListener(changeListener);
        }
    }

    private void notifyHandlers(int what) {
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(what);
        }
    }
}
