// Stand-in for the ad SDK's cache files: folders under the app's cache folder and file names from the MD5 of the URL.
package com.qq.e.comm.plugin.device;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class CacheFileUtil {
    private CacheFileUtil() {
    }

    /** The cache folder of the name, in internal or (external false) app storage, made if missing. */
    public static File getCacheDir(String name, boolean external) {
        Context context = GDTADManager.getInstance().getAppContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir"))
                : (external && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir());
        File dir = new File(new File(base, "gdt"), name == null ? "" : name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getFileStorageName(String url) {
        if (url == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** The cache file of the resource at url for placement posId, as FileUtil2 names it. */
    public static File getCacheFile(int type, String posId, String url) {
        return FileUtil2.getCacheFile(type, posId, url);
    }

    /** The cached interactive resource (gesture picture and the like) at url. */
    public static File getResourceFile(int type, String posId, String url) {
        return FileUtil2.getCacheFile(type, posId, url);
    }

    /** The cached egg page at url, or null with no url. */
    public static File getEggPageFile(String posId, String url) {
        return url == null ? null : FileUtil2.getCacheFile(3, posId, url);
    }
}
