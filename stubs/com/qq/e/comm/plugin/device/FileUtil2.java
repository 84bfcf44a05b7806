// Stand-in for the ad SDK's cache file naming: where a downloaded ad resource of a placement is kept.
package com.qq.e.comm.plugin.device;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;
import java.security.MessageDigest;

public class FileUtil2 {

    /**
     * The cache file of the resource at url for placement posId; type 1 is an image, 2 a video.
     * The file need not exist.
     */
    public static File getCacheFile(int type, String posId, String url) {
        Context context = GDTADManager.getInstance().getAppContext();
        File root = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(new File(root, "gdt_cache"), String.valueOf(type)), String.valueOf(posId));
        return new File(dir, md5(String.valueOf(url)));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
