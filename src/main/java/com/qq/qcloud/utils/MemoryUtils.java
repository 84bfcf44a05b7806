/*
 * Returns the per-app heap limit in bytes from the memory class the activity manager reports, or
 * 16 MB if that lookup throws.
 */
package com.qq.qcloud.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.qq.qcloud.VelneliaApplication;

public class MemoryUtils {
    /**
     * 获取应用的缓存区上限<br>
     * 默认16M
     */
    public static long getMemoryLimit() {
        try {
            ActivityManager activityManager = (ActivityManager) VelneliaApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // The memory class is in megabytes, so 64 becomes 67108864; the product is computed as
            // int before widening to long.
            long limitMem = memoryClass * 1024 * 1024;
            return limitMem;
        } catch (Throwable t) {
            return 16 * 1024 * 1024;
        }
    }
}
