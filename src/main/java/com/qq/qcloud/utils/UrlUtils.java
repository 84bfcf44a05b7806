package com.qq.qcloud.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Download addresses: given without a scheme they are http ones, and characters a URI can't
 * hold (spaces, Chinese) are percent-encoded before fetching.
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.isEmpty()) {
            return u;
        }
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        if (!u.contains("://")) {
            return "http://" + u;
        }
        return u;
    }

    /**
     * Whether the URL is already a valid URI.
     */
    public static boolean isValidUrl(URL url) {
        try {
            url.toURI();
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * The URL with its parts encoded as a URI; the URL as given when that fails.
     */
    public static URL toValidUrl(URL url) {
        try {
            String path = TextUtils.isEmpty(url.getPath()) ? null : url.getPath();
            return new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), path,
                    url.getQuery(), url.getRef()).toURL();
        } catch (URISyntaxException | MalformedURLException e) {
            LogUtils.logWarnError(TAG, e);
            return url;
        }
    }
}
