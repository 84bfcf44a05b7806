/*
 * Percent-encodes and decodes strings as UTF-8 with java.net URLEncoder and URLDecoder, and
 * returns null or empty input unchanged.
 */
package com.qq.qcloud.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 用来对url进行编解码
 */
public class UrlHelper {
    public static String tag = "UrlHelper";

    public static String urlDecode(String text) {
        try {
            // A '+' decodes to a space. Malformed escapes make URLDecoder throw
            // IllegalArgumentException, which is not caught here.
            if (!TextUtils.isEmpty(text))
                text = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // since it is utf-8, it will never reach here
            Logger2.logError(tag, "Issue while decoding" + e.getMessage());
        }
        return text;
    }

    public static String urlEncode(String text) {
        try {
            // Spaces become '+' rather than %20, so "a b&c" gives "a+b%26c".
            if (!TextUtils.isEmpty(text))
                text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // since it is utf-8, it will never reach here
            Logger2.logError(tag, "Issue while encoding" + e.getMessage());
        }
        return text;
    }

    public static String normalize(String url) {
        // Delegates to UrlUtils.normalizeUrl.
        return UrlUtils.normalizeUrl(url);
    }
}
