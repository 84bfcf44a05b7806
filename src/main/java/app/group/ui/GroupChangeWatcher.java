/*
 * Keeps a changed flag that a content observer sets whenever the resolver reports a change on the
 * group meta URI built by uriForDirKey. Callers register with a context, call consumeChanged later
 * to read and clear the flag, and unregister with a context when done.
 */
package app.group.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.qq.qcloud.provider.group.GroupUris;

public class GroupChangeWatcher {
    public boolean changed;
    /**
     * The Handler is created on the thread that builds the watcher, so onChange is delivered on
     * that thread's looper.
     */
    public ChangeObserver observer = new ChangeObserver(new Handler());


    public boolean consumeChanged() {
        boolean result = changed;
        changed = false;
        return result;
    }


    public void register(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(GroupUris.Meta.uriForDirKey(""), false, observer);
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
