package com.qq.qcloud.lock;

import android.app.Activity;

import lock.LockActivityHelper;
import lock.LockCodeManager;

/**
 * Per screen: shows the code screen (request 62) when the screen comes up while the app is
 * locked, as the current screens do through {@link LockActivityHelper}. pending marks that the
 * screen is leaving for another app on purpose, so that pause does not lock.
 */
public class LockStateTracker {

    public boolean pending;

    /** The older screens' name for {@link #pending}. */
    public boolean suppressed;

    private final LockActivityHelper helper = new LockActivityHelper();

    private Activity activity;

    public void track(Activity activity) {
        this.activity = activity;
        pending = false;
        helper.checkLock(activity);
    }

    /** The older screens' name for {@link #track}. */
    public void register(Activity activity) {
        track(activity);
    }

    /** Checks the lock again for the screen last tracked. */
    public void refresh() {
        if (activity != null) {
            helper.checkLock(activity);
        }
    }

    /** Locks the app at once. */
    public void apply() {
        LockCodeManager.getInstance().onEnterBackground();
    }
}
