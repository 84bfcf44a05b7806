package com.qq.qcloud.loader;

import com.qq.qcloud.VelneliaApplication;

/** Remembers, per account, when the user last saw the recent files list come in. */
public final class RecentManager {
    private static final String KEY_VIEWED_TIME = "key_recent_viewed_time";
    private static final RecentManager INSTANCE = new RecentManager();

    private RecentManager() {
    }

    public static RecentManager getInstance() {
        return INSTANCE;
    }

    /** The recent files shown now count as seen. */
    public void markViewed() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        app.getPreferences().edit().putLong(app.getAccountPrefix() + KEY_VIEWED_TIME, System.currentTimeMillis()).apply();
    }
}
