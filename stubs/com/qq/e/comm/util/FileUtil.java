// Stand-in for the ad SDK's file helpers.
package com.qq.e.comm.util;

import com.qq.e.comm.plugin.device.CacheFileUtil;

public class FileUtil {
    /** The cache file name of the URL. */
    public static String getFileName(String url) {
        return CacheFileUtil.getFileStorageName(url);
    }
}
