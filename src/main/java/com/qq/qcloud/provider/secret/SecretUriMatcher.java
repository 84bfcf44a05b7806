package com.qq.qcloud.provider.secret;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

/**
 * Matches the URIs of the secret provider's authority to their SecretUriEnum.
 */
public class SecretUriMatcher {

    public static final String AUTHORITY = "com.qq.qcloud.secret";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final SparseArray<SecretUriEnum> byCode = new SparseArray<SecretUriEnum>();

    public SecretUriMatcher() {
        for (SecretUriEnum uriEnum : SecretUriEnum.values()) {
            matcher.addURI(AUTHORITY, uriEnum.path, uriEnum.code);
            byCode.put(uriEnum.code, uriEnum);
        }
    }

    /**
     * The entry the URI matches, or null when it matches none.
     */
    public SecretUriEnum match(Uri uri) {
        int code = matcher.match(uri);
        return code == UriMatcher.NO_MATCH ? null : byCode.get(code);
    }

    /**
     * The entry with this match code, or null when there is none.
     */
    public SecretUriEnum fromCode(int code) {
        return byCode.get(code);
    }
}
