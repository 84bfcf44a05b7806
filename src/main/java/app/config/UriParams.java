/*
 * Adds query parameters to provider URIs and reads them back, using -1 or "" as the values for
 * missing parameters. It also builds item and directory MIME type strings under one vendor prefix.
 */
package app.config;

import android.net.Uri;
import android.text.TextUtils;

public class UriParams {

    public static Uri withType(Uri uri, String type) {
        // String.valueOf turns a null type into the text "null", so hasType still returns true for
        // a URI built with a null type.
        return uri.buildUpon().appendQueryParameter("type", String.valueOf(type)).build();
    }

    public static Uri withGroupBy(Uri uri, String field) {
        return uri.buildUpon().appendQueryParameter("group_by", field).build();
    }

    public static Uri withTeamUid(Uri uri, long teamUid) {
        return uri.buildUpon().appendQueryParameter("team_uid", String.valueOf(teamUid)).build();
    }

    public static Uri withUid(Uri uri, long uid) {
        return uri.buildUpon().appendQueryParameter("uid", String.valueOf(uid)).build();
    }

    public static String getGroupBy(Uri uri) {
        String param = uri.getQueryParameter("group_by");
        // Returns "" when the parameter is missing or empty, so callers never get null.
        return TextUtils.isEmpty(param) ? "" : param;
    }

    public static long getTeamUid(Uri uri) {
        String param = uri.getQueryParameter("team_uid");
        // A missing or empty parameter returns -1, which isUnset detects. Text that is not a
        // number throws NumberFormatException.
        return TextUtils.isEmpty(param) ? -1 : Long.parseLong(param);
    }

    public static long getUid(Uri uri) {
        String param = uri.getQueryParameter("uid");
        return TextUtils.isEmpty(param) ? -1 : Long.parseLong(param);
    }

    public static boolean hasType(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("type"));
    }

    public static boolean isUnset(long uid) {
        return uid == -1;
    }

    public static boolean hasDistinct(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("distinct"));
    }

    /**
     * itemMimeType("file") gives "vnd.android.cursor.item/vnd.qcloud.file". A null subType gives
     * null.
     */
    public static String itemMimeType(String subType) {
        if (subType != null) {
            return "vnd.android.cursor.item/vnd.qcloud." + subType;
        }
        return null;
    }

    public static String dirMimeType(String subType) {
        if (subType != null) {
            return "vnd.android.cursor.dir/vnd.qcloud." + subType;
        }
        return null;
    }
}
