// Stand-in for the Weiyun downloader SDK: gives the tmp file folder of the app, on external storage when there is one, else in the app's cache.
package com.tencent.weiyun.downloader.utils.cache;

import android.content.Context;

import java.io.File;

public final class TmpFileCacheProvider {
    private static TmpFileCache cache;

    private TmpFileCacheProvider() {
    }

    public static synchronized TmpFileCache get(Context context) {
        if (cache == null) {
            File internal = new File(context.getCacheDir(), "download_tmp");
            File external = context.getExternalCacheDir();
            cache = new TmpFileCache(external != null ? new File(external, "download_tmp") : internal, internal);
        }
        return cache;
    }
}
