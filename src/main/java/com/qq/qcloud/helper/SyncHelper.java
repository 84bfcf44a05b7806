package com.qq.qcloud.helper;

import android.content.Context;

/**
 * Checks whether a newer version of the app is out and tells its listener the kind of update:
 * 0 none, 1 an update, 2 an update the user must take. There is no update server for this
 * build, so every check answers 0.
 */
public class SyncHelper {

    /** Told the kind of update each check finds. */
    public interface Listener {
        void onUpdateChecked(int updateType);
    }

    private final Context context;
    /** Whether the user asked for the check, rather than the app on its own. */
    private final boolean manual;
    private Listener listener;

    public SyncHelper(Context context, boolean manual) {
        this.context = context;
        this.manual = manual;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Checks now; the answer goes to the listener. */
    public void start() {
        new VersionChecker().checkVersion();
        if (listener != null) {
            listener.onUpdateChecked(0);
        }
    }

    public void stop() {
    }

    /** Forgets the listener, whose screen is going away. */
    public void release() {
        listener = null;
    }
}
