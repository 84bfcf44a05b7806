package com.qq.qcloud.provider.group;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

/**
 * Matches the URIs of the group provider's authority to their GroupUriEnum.
 */
public class GroupUriMatcher {

    public static final String AUTHORITY = "com.qq.qcloud.group";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final SparseArray<GroupUriEnum> byCode = new SparseArray<GroupUriEnum>();

    public GroupUriMatcher() {
        for (GroupUriEnum uriEnum : GroupUriEnum.values()) {
            matcher.addURI(AUTHORITY, uriEnum.path, uriEnum.code);
            byCode.put(uriEnum.code, uriEnum);
        }
    }

    /**
     * The entry the URI matches, or null when it matches none.
     */
    public GroupUriEnum matchUri(Uri uri) {
        int code = matcher.match(uri);
        return code == UriMatcher.NO_MATCH ? null : byCode.get(code);
    }

    /**
     * The entry with this match code, or null when there is none.
     */
    public GroupUriEnum matchCode(int code) {
        return byCode.get(code);
    }
}
