/*
 * Groups static helpers around HttpURLConnection and URL: setting a connection up before use,
 * reading its response headers into a map, closing it without letting errors escape, parsing or
 * rebuilding URLs, and telling whether a host string is a literal IP address. The only state is
 * the two IP patterns built once at class load. Failures are logged and become a null result or a
 * silent return, not an exception.
 */
package http;

import android.text.TextUtils;

import log.Log2;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 补充HttpUtils
 */
public final class HttpUtils2 {
    /**
     * Compiled in the static block below; stays null if compilation fails, and isIpAddress treats
     * a null pattern as no match.
     */
    public static Pattern ipv4Pattern;
    public static Pattern ipv6Pattern;

    static {
        try{
            ipv4Pattern = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])", Pattern.CASE_INSENSITIVE);
            // Accepts only the full eight-group form, so a compressed address such as ::1 does not
            // match.
            ipv6Pattern = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}", Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            Log2.error("HttpUtils", "Unable to compile ip pattern", e);
        }
    }

    /**
     * Null is ignored, and any Throwable from disconnect is logged and swallowed, so this can run
     * in cleanup paths without masking an earlier error.
     */
    public static void disconnectQuietly(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return;
        }

        try {
            httpURLConnection.disconnect();
        } catch (Throwable throwable) {
            Log2.error("HttpUtils", "", throwable);
        }

    }

    /**
     * Turns input on and caching off, follows redirects, and sets a 60,000 ms connect timeout and
     * a 90,000 ms read timeout; it has to run before the connection is opened for these settings
     * to be accepted.
     */
    public static void configure(HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return;
        }

        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setConnectTimeout(60 * 1000);
        urlConnection.setReadTimeout(90 * 1000);
    }

    /**
     * Reads keys and values by index, from 0 up to the number of entries in getHeaderFields. A
     * null or empty key or value is skipped, and a repeated name keeps the last value read. A null
     * connection gives an empty map.
     */
    public static Map<String, String> getHeaders(HttpURLConnection urlConnection) {
        Map<String, String> headers = new HashMap<>();

        if (urlConnection != null) {
            int i = 0;
            int size = urlConnection.getHeaderFields().size();

            while (i < size) {
                String key = urlConnection.getHeaderFieldKey(i);
                String value = urlConnection.getHeaderField(i);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headers.put(key, value);
                }
                i++;
            }
        }

        return headers;
    }

    public static boolean isIpAddress(String hostname) {
        if (ipv4Pattern != null && ipv4Pattern.matcher(hostname).matches()) {
            return true;
        }

        return ipv6Pattern != null && ipv6Pattern.matcher(hostname).matches();
    }

    /**
     * Returns null, after logging, when the string cannot be parsed as a URL.
     */
    public static URL toUrl(String urlString) {
        URL url = null;

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            Log2.error("HttpUtils", "", e);
        }

        return url;
    }

    public static URL replaceHost(URL url, String host, int port) {
        URL againUrl = null;

        try {
            againUrl = new URL(url.getProtocol(), host, port, url.getFile(), null);
        } catch (MalformedURLException e) {
            Log2.error("HttpUtils", "", e);
        }

        return againUrl;
    }
}
