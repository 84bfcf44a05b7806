package com.qq.qcloud.lock;

import android.content.Context;

import lock.LockCodeManager;

/**
 * The older screens' app lock switch; the lock itself is the current app's {@link LockCodeManager}:
 * a lock asked for on pause makes the next screen shown ask for the code.
 */
public final class AppLockManager {

    private static final AppLockManager INSTANCE = new AppLockManager();

    private AppLockManager() {
    }

    public static AppLockManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Asks for the code when the app comes back, or not. */
    public void setLockOnPause(boolean lock) {
        LockCodeManager.getInstance().setInBackground(lock);
    }

    /** The code screen launched for this screen has answered: it is no longer showing. */
    public void onActivityLaunched() {
        LockCodeManager.getInstance().takeShown();
    }

    public static AppLockManager getInstance() {
        return INSTANCE;
    }

    /** Whether the user has set a lock code. */
    public boolean isLockEnabled() {
        return LockCodeManager.getInstance().hasStoredCode();
    }

    /** Asks for the code on the next screen shown, or not. */
    public void setLocked(boolean locked) {
        LockCodeManager.getInstance().setInBackground(locked);
    }
}
