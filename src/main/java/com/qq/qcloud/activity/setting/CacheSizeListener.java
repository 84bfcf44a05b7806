/*
 * Keeps the measured cache size on the settings activity and writes it into the cache item's value
 * text.
 */
package com.qq.qcloud.activity.setting;

import com.qq.qcloud.R;
import com.qq.qcloud.cache.CacheUtils;
import com.qq.qcloud.utils.FileSizeFormatter;

/** Keeps the measured cache size and shows it on the cache item. */
final class CacheSizeListener implements CacheUtils.SizeListener {

    private final NetworkAndCacheActivity activity;

    CacheSizeListener(NetworkAndCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCacheSize(long size) {
        activity.cacheSize = size;
        // The text is the cache_size_pre string followed by the formatted byte count.
        activity.cacheItem.setValueText(activity.getString(R.string.cache_size_pre)
                + FileSizeFormatter.format(size));
    }
}
