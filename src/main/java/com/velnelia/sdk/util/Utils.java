package com.velnelia.sdk.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * File, string and URL helpers of the SDK.
 */
public class Utils {

    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean checkFileExist(String path) {
        return !isEmptyString(path) && new File(path).exists();
    }

    /** The file's length in bytes, 0 when there is no such file. */
    public static long getFileSize(String path) {
        if (isEmptyString(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** The last path segment, e.g. "b.txt" for "/a/b.txt". */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * The next free-looking name: "a.txt" becomes "a(1).txt", "a(1).txt" becomes "a(2).txt".
     */
    public static String generateNewFilename(String name) {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        int n = 1;
        if (base.endsWith(")")) {
            int open = base.lastIndexOf('(');
            if (open >= 0) {
                try {
                    n = Integer.parseInt(base.substring(open + 1, base.length() - 1)) + 1;
                    base = base.substring(0, open);
                } catch (NumberFormatException e) {
                    n = 1;
                }
            }
        }
        return base + "(" + n + ")" + ext;
    }

    /** UTF-8 URL encoding, with spaces as %20. */
    public static String encodeUrlString(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static URL getURL(String url) throws MalformedURLException {
        return new URL(url);
    }
}
