package com.qq.qcloud.activity.setting;

import com.qq.qcloud.cache.CacheUtils;

/** Once the cache is cleared, closes the loading dialog and shows the size again. */
final class CacheClearListener implements CacheUtils.ClearListener {

    private final NetworkAndCacheActivity activity;

    CacheClearListener(NetworkAndCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCacheCleared() {
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        activity.refreshCacheSize();
    }
}
