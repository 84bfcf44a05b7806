/*
 * Converts between real storage paths and the labelled display paths shown to users, in both
 * directions. toDisplayPath stores the root of the last non-primary storage volume it sees in
 * sdCardPath. normalizePath needs that value to map the storage-card prefix back, so toDisplayPath
 * must have run on such a path first.
 */
package app.event.model;

import android.text.TextUtils;

/**
 * 路径映射工具
 */
public class PathMapper {
    public String sdCardPath = "";

    /** 显示路径 -> 标准路径 */
    public String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) return path;
        // Prefixes are tested longest first: if the shorter home prefix came first, a path under
        // the phone label would become "/storage/…" plus the phone label. replace swaps every
        // occurrence, not only the leading one.
        if (path.startsWith("/首页/手机")) {
            path = path.replace("/首页/手机", "/storage/emulated/0");
        } else if (path.startsWith("/手机")) {
            path = path.replace("/手机", "/storage/emulated/0");
        } else if (path.startsWith("/首页/存储卡")) {
            // Without a remembered card root, the display path comes back unchanged.
            if (!TextUtils.isEmpty(sdCardPath)) {
                path = path.replace("/首页/存储卡", sdCardPath);
            }
        } else if (path.startsWith("/首页")) {
            path = path.replace("/首页", "/storage");
        }
        return path;
    }

    /** 标准路径 -> 显示路径 */
    public String toDisplayPath(String path, boolean shortForm) {
        if (TextUtils.isEmpty(path)) return path;
        if (path.startsWith("/storage/emulated/0")) {
            if (shortForm) {
                path = path.replace("/storage/emulated/0", "/手机");
            } else {
                path = path.replace("/storage/emulated/0", "/首页/手机");
            }
        } else {
            // For /storage/card1/DCIM the split gives ["", "storage", "card1", "DCIM"]. The root
            // /storage/card1 is replaced with the card label and kept in sdCardPath. shortForm has
            // no effect on this branch.
            String[] parts = path.split("/");
            if (parts.length >= 3 && "storage".equals(parts[1])) {
                String sdCard = "/storage/" + parts[2];
                path = path.replace(sdCard, "/首页/存储卡");
                sdCardPath = sdCard;
            }
        }
        return path;
    }
}
