/*
 * Opens the cache-clearing screen when its settings entry is tapped, starting it from the settings
 * screen this listener holds.
 */
package com.qq.qcloud.pref;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen that clears the cache.
 */
class CacheInfoClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    CacheInfoClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The settings screen is the intent's context, so the cache screen opens on top of it.
        activity.startActivity(new Intent(activity, ClearCacheActivity.class));
    }
}
