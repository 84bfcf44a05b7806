package com.qq.qcloud.utils;

import com.qq.qcloud.VelneliaApplication;

import java.io.File;

/**
 * Deletes the shader caches that the GPU driver keeps in the app's code cache folder.
 */
public class GpuCacheCleaner {

    private static final String[] CACHES = {"com.android.opengl.shaders_cache", "com.android.skia.shaders_cache"};

    public static void clean() {
        File dir = VelneliaApplication.getInstance().getCodeCacheDir();
        for (String name : CACHES) {
            File cache = new File(dir, name);
            if (cache.exists() && !cache.delete()) {
                LogUtils.logWarn("GpuCacheCleaner", "can't delete " + cache);
            }
        }
    }
}
