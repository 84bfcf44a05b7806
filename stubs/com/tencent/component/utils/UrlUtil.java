// Stand-in for the component library: tells web addresses from local paths.
package com.tencent.component.utils;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** True for http and https addresses. */
    public static boolean isNetworkUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://");
    }
}
