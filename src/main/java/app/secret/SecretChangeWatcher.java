/*
 * Tracks whether the content provider reported a change at the secret metadata URI, so a screen
 * can reload later rather than at once. register attaches the observer, onChange raises the shared
 * flag, and consumeChanged reads and clears it.
 */
package app.secret;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.qq.qcloud.provider.secret.SecretUriContract;

public class SecretChangeWatcher {
    public ChangeObserver observer;
    public boolean changed;

    public SecretChangeWatcher() {
        observer = new ChangeObserver(new Handler());
    }

    /**
     * Reads and resets in one step, so several changes before one call still yield a single true.
     */
    public boolean consumeChanged() {
        boolean ret = changed;
        changed = false;
        return ret;
    }

    public void register(Context context) {
        // notifyForDescendants is false, so only notifications for this exact URI raise the flag.
        context.getContentResolver().registerContentObserver(
                SecretUriContract.MetaContract.localizedDirKeyUri("")
                , false, observer);
    }

    public void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public class ChangeObserver extends ContentObserver {
        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            changed = true;
        }
    }
}
