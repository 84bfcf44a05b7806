package com.qq.qcloud.fragment.recent.data;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;

/**
 * Watches the signed-in account's recent feeds; hasChanged says whether they changed since it was
 * last asked (the first ask says yes).
 */
public class TorlaVelLoader {
    private volatile boolean changed = true;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            changed = true;
        }
    };

    public void register(Context context) {
        context.getContentResolver().registerContentObserver(
                FileSystemContract.Recents.getFeedMetaUri(VelneliaApplication.getInstance().getUin()), true, observer);
    }

    public void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /** True once after each change; false until the next one. */
    public boolean hasChanged() {
        boolean ret = changed;
        changed = false;
        return ret;
    }
}
