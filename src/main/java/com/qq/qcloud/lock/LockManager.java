package com.qq.qcloud.lock;

import android.content.Context;

import lock.LockCodeManager;

/**
 * The older screens' view of the app lock; the lock itself is the current app's
 * {@link LockCodeManager}: a locked app asks for the code on the next screen shown.
 */
public final class LockManager {

    private static final LockManager INSTANCE = new LockManager();

    private LockManager() {
    }

    public static LockManager getInstance(Context context) {
        return INSTANCE;
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** Whether the user has set a lock code. */
    public boolean isLockOn() {
        return LockCodeManager.getInstance().hasStoredCode();
    }

    public void setLocked(boolean locked) {
        LockCodeManager.getInstance().setInBackground(locked);
    }

    /** The user backed out of the code screen: the app stays locked. */
    public void onLockCancelled() {
        LockCodeManager.getInstance().onEnterBackground();
    }

    /** The app is unlocked: the next screen shown does not ask for the code. */
    public void clearLock() {
        LockCodeManager.getInstance().setInBackground(false);
    }
}
