package com.qq.qcloud.utils;

import java.net.URL;

/**
 * Another name for NetworkUtils2, with the URL wrapping of downloads.
 */
public class NetworkUtils extends NetworkUtils2 {

    /**
     * The URL to fetch: a carrier's free-data proxy would rewrite it here; without one the URL
     * is fetched as it is.
     */
    public static URL wrapUrl(URL url) {
        return url;
    }
}
