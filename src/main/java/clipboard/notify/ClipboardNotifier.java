/*
 * Tracks unread incoming clipboard messages and shows them to the user as a system notification
 * and as a count pushed to registered listeners. start restores the unread count from
 * ClipboardPrefs. onClipboardMessage increments and persists the count while syncEnabled is false,
 * and setForeground(true) resets it to zero. launch cancels the posted notification and opens
 * ClipboardActivity, selecting the receive tab when messages are unread. stop clears the message
 * manager, the listeners and the in-memory count.
 */
package clipboard.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.plugin.clipboard.ClipboardActivity;
import com.qq.qcloud.plugin.clipboard.ClipboardMsgManager;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PathUtils;

import app.notify.ActionNotifier;
import app.plugin.ClipboardState;
import app.plugin.Plugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClipboardNotifier implements Plugin {

    public Context context;
    public boolean syncEnabled = false;
    public int unreadCount = 0;
    /**
     * Collections.synchronizedSet serializes single adds and removes that come from different
     * threads.
     */
    public Set<PluginListener> listeners = Collections.synchronizedSet(new HashSet<PluginListener>());


    public ClipboardNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        unreadCount = ClipboardPrefs.getUnreadCount();
    }

    @Override
    public void stop() {
        ClipboardMsgManager.getInstance().clear();
        listeners.clear();
        unreadCount = 0;
    }

    @Override
    public void launch() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // onClipboardMessage posts with the same id, 2000, so this call removes that notification.
        nm.cancel(2000);
        
        Intent it = new Intent(context, ClipboardActivity.class);
        if (unreadCount > 0) {
            it.putExtra("TAB_TAG", "receive");
        }
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    public ClipboardState getInfo() {
        return null;
    }

    public void resetUnread() {
        unreadCount = 0;
        ClipboardPrefs.saveUnreadCount(0);
    }


    public void onClipboardMessage(String msg) {
        ClipboardMsgManager.getInstance().startFetch();
        if (!syncEnabled) {
            // The pre-increment stores the new value, so 3 unread becomes 4 both in memory and in
            // the prefs.
            ClipboardPrefs.saveUnreadCount(++unreadCount);
            notifyListeners();
        }

        // The count and the listeners are updated even when the app is in the foreground. Only the
        // system notification is skipped.
        if (PathUtils.isAppOnForeground()) {
            Logger2.logDebug("ClipboardPlugin",
                    "app is running on foreground, need not to notify incoming clipboard msg.");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification_channel_1")
                .setSmallIcon(R.drawable.icon_notification)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.clipboard_new_content))
                .setContentText(msg);

        Intent intent = new Intent(context, VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 7);
        intent.putExtra("skip_splash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code matches the notification id. FLAG_UPDATE_CURRENT replaces the extras of
        // an existing pending intent that has the same request code.
        PendingIntent pi = PendingIntent.getActivity(context, 2000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pi);
        ActionNotifier.postNotification(2000, builder.build());
    }

    public final void notifyListeners() {
        for (PluginListener listener : listeners) {
            listener.onEvent(unreadCount);
        }
    }

    /**
     * Turning sync on clears the unread count and tells listeners it is now 0. Turning it off
     * leaves the count unchanged.
     */
    public void setForeground(boolean value) {
        syncEnabled = value;
        if (value) {
            resetUnread();
            notifyListeners();
        }
    }
}
