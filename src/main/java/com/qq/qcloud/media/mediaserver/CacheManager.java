package com.qq.qcloud.media.mediaserver;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

/**
 * Where a video is kept on the phone: the cache key is the row id of the cloud file, whose
 * offline copy, when there is one, is played instead of the remote file.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The path of the copy on the phone, or null when there is none. */
    public String getCachePath(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey) || !TextUtils.isDigitsOnly(cacheKey)) {
            return null;
        }
        ListItems.CommonItem item = MetaItemQuery.getItemById(Long.parseLong(cacheKey));
        return item == null ? null : item.getLocalPath();
    }
}
