// Stand-in for the component library: tells web addresses from local paths.
package com.tencent.component.utils;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** True for http and https addresses. */
    public static boolean isNetworkUrl(String url) {
        return UrlUtil.isNetworkUrl(url);
    }
}
