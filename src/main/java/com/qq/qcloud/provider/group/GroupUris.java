/*
 * Builds and takes apart the content uris of the group provider under one authority. Each nested
 * class starts from a fixed first path segment and adds segments or query parameters that match a
 * GroupUriEnum path. The *FromUri methods read values back by fixed segment position, the inverse
 * of the matching builder. Uids and group-by lists travel as query parameters through UriParams
 * rather than as path segments.
 */
package com.qq.qcloud.provider.group;

import android.net.Uri;
import android.provider.BaseColumns;

import app.config.UriParams;

public class GroupUris {
    public static final Uri baseUri = Uri.parse("content://com.qq.qcloud.group");

    /**
     * BaseColumns adds the standard _ID and _COUNT column names to this class.
     */
    public static class Meta implements BaseColumns {
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("metas").build();

        public static Uri uriForId(long id) {
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }
        
        public static Uri uriForKey(String key) {
            // appendPath encodes the key, so a key with slashes or spaces stays one segment;
            // getPathSegments decodes it again when read.
            return uri.buildUpon().appendPath("key").appendPath(key).build();
        }

        public static Uri localizedUri() {
            return uri.buildUpon().appendPath("localized").build();
        }

        public static Uri fileVersionUriForKey(String key) {
            return uri.buildUpon().appendPath("key").appendPath(key).appendPath("file_version").build();
        }

        public static Uri uriForDirKey(String dirKey) {
            return uri.buildUpon().appendPath("dir_key").appendPath(dirKey).build();
        }
        
        /**
         * Reads index 2 of the decoded segments, so metas/dir_key/abc gives abc; a uri with fewer
         * than three segments throws IndexOutOfBoundsException.
         */
        public static String dirKeyFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
        
        /**
         * Same position as dirKeyFromUri, so it serves both metas/key/K and
         * metas/key/K/file_version.
         */
        public static String keyFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
    }

    public static class FileVersion implements BaseColumns {
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("file_version").build();
        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }


    public static class FeedVersion implements BaseColumns{
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("feed_version").build();

        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }
    }

    public static class Group2 {
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("groups").build();

        public static Uri uriForKey(String key) {
            return uri.buildUpon().appendPath("key").appendPath(key).build();
        }

        public static Uri metasUriForKey(String key) {
            return uri.buildUpon().appendPath("key").appendPath(key)
                    .appendPath("metas").build();
        }

        /**
         * Produces groups/key/K/users/U, the shape that update and delete treat as one member of
         * one group.
         */
        public static Uri userUriForKey(String key, long uid) {
            return uri.buildUpon().appendPath("key").appendPath(key)
                    .appendPath("users").appendPath(String.valueOf(uid)).build();
        }
        
        public static Uri usersUriForKey(String key) {
            return uri.buildUpon().appendPath("key").appendPath(key)
                    .appendPath("users").build();
        }
        
        public static Uri uriForId(long id) {
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }

        /**
         * The uin goes in as a query parameter and is read back by uinFromUri through the matching
         * UriParams call.
         */
        public static Uri uriForUin(long uin){
            return UriParams.withUid(uri, uin);
        }
        
        public static String keyFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }

        /**
         * Segment 4 of groups/key/K/users/U; parsing throws NumberFormatException if that segment
         * is not a decimal long.
         */
        public static long userIdFromUri(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(4));
        }

        public static long uinFromUri(Uri uri){
            return UriParams.getUid(uri);
        }
    }

    public static class User2 implements BaseColumns {
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("users").build();

        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }
        
        /**
         * Sets the key text as the group-by parameter of the users uri; the provider splits it on
         * commas, so several keys can be joined in one string.
         */
        public static Uri uriForUserKey(String groupKey){
            return UriParams.withGroupBy(uri, groupKey);
        }
    }

    public static class GroupFeed implements BaseColumns{
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("group_feed").build();

        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }

        /**
         * Segment 2, the F in group_feed/feed_id/F.
         */
        public static String feedIdFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }
    }

    public static class RefFeedFile implements BaseColumns{
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("ref_feed_file").build();

        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static String feedIdFromUri(Uri uri){
            return uri.getPathSegments().get(2);
        }

        /**
         * Segment 4, the K in ref_feed_file/feed_id/F/key/K, which the provider matches against
         * the file_id column.
         */
        public static String fileIdFromUri(Uri uri){
            return uri.getPathSegments().get(4);
        }
    }

    public static class GroupVersion implements BaseColumns {
        public static final Uri uri = baseUri.buildUpon()
                .appendPath("group_version").build();

        public static Uri uriForId(long id){
            return uri.buildUpon().appendPath(String.valueOf(id)).build();
        }
        
        /**
         * Attaches the uin as a query parameter, which the GROUP_VERSION read and write paths
         * filter on.
         */
        public static Uri uriForUin(long uin) {
            return UriParams.withUid(uri, uin);
        }
    }
}
