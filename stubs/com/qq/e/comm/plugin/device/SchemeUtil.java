// Stand-in for the ad SDK's scheme helper: web and local links stay inside the page.
package com.qq.e.comm.plugin.device;

import android.net.Uri;

public class SchemeUtil {
    public static boolean isInternalScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme);
    }
}
