package com.qq.qcloud.cache;

import com.qq.qcloud.VelneliaApplication;

import app.cache.OfflineFileHelper;

/**
 * The user's cache is the offline copies of cloud files: it is measured and cleared through
 * {@link OfflineFileHelper} in the background, the listener being called back on the UI thread.
 */
public final class CacheUtils {

    public interface ClearListener {
        void onCacheCleared();
    }

    public interface SizeListener {
        void onCacheSize(long size);
    }

    private CacheUtils() {
    }

    /** Clears the cache of the account logged in now. */
    public static void clearCache(String accountId, final ClearListener listener) {
        OfflineFileHelper.clearOfflineFilesAsync(VelneliaApplication.getInstance().getUin(), false,
                new OfflineFileHelper.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        listener.onCacheCleared();
                    }
                });
    }

    /** Measures the cache of the account logged in now. */
    public static void queryCacheSize(String accountId, final SizeListener listener) {
        OfflineFileHelper.computeOfflineSizeAsync(VelneliaApplication.getInstance().getUin(), false,
                new OfflineFileHelper.Callback<Long>() {
                    @Override
                    public void onResult(Long size) {
                        listener.onCacheSize(size == null ? 0L : size);
                    }
                });
    }
}
