package com.qq.qcloud.utils;

/**
 * The scheme of a note's image address.
 */
public enum Schema {
    HTTP("http://"),
    HTTPS("https://"),
    FILE("file://"),
    UNKNOWN("");

    private final String prefix;

    Schema(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The scheme that the address starts with, in any case; UNKNOWN for none of them.
     */
    public static Schema parse(String url) {
        if (url != null) {
            String lower = url.toLowerCase(java.util.Locale.US);
            for (Schema s : values()) {
                if (s != UNKNOWN && lower.startsWith(s.prefix)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * The address of a path in this scheme; one that already has the scheme is kept.
     */
    public String wrap(String path) {
        if (path == null || parse(path) == this) {
            return path;
        }
        return prefix + path;
    }

    public String buildUri(String path) {
        return wrap(path);
    }

    public String toUri(String path) {
        return wrap(path);
    }

    public String toUrl(String path) {
        return wrap(path);
    }
}
