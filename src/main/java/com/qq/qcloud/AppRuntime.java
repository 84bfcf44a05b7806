package com.qq.qcloud;

import app.provider.UserActivityTracker;

/**
 * The older screens' view of the running app: an action the user starts over the network counts
 * as the user being active, as {@link UserActivityTracker} keeps it.
 */
public final class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public void onNetworkAction() {
        UserActivityTracker.onUserActive();
    }
}
