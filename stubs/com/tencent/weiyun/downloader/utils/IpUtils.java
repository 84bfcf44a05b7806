// Stand-in for the Weiyun downloader SDK: address, content-type, file and parcel helpers.
package com.tencent.weiyun.downloader.utils;

import android.os.Parcel;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public final class IpUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IpUtils() {
    }

    /** Whether the host is an IPv4 address or a bracket-less IPv6 address. */
    public static boolean isIp(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }

    public static boolean isValidPort(int port) {
        return port > 0 && port <= 65535;
    }

    /** Whether a reply of this content type answers what was accepted; no accepted type takes any. */
    public static boolean matchContentType(String accept, String contentType) {
        if (accept == null || accept.isEmpty() || accept.equals("*/*")) {
            return true;
        }
        if (contentType == null) {
            return false;
        }
        for (String part : accept.split(",")) {
            String type = part.split(";")[0].trim();
            if (type.equals(contentType) || (type.endsWith("/*")
                    && contentType.startsWith(type.substring(0, type.length() - 1)))) {
                return true;
            }
        }
        return false;
    }

    public static boolean matches(Pattern pattern, String text) {
        return pattern != null && text != null && pattern.matcher(text).matches();
    }

    /** Makes the file and its folders when missing; with recreate, an old file is replaced by an empty one. */
    public static boolean ensureFile(File file, boolean recreate) throws IOException {
        if (file.exists()) {
            if (!recreate) {
                return true;
            }
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile() || file.exists();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A parcel holding these bytes, read from the start. */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
