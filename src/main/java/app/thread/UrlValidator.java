/*
 * Answers whether a string is an http or https URL. isUrl, isValid and isValidUrl give the same
 * answer as isNetworkUrl.
 */
package app.thread;

import android.text.TextUtils;
import android.webkit.URLUtil;

public final class UrlValidator {
    private UrlValidator() {
    }

    /**
     * An http or https url.
     */
    public static boolean isNetworkUrl(String url) {
        // Null and empty strings give false before URLUtil is asked.
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    public static boolean isUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isValid(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isValidUrl(String url) {
        return isNetworkUrl(url);
    }
}
