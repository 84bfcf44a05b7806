/*
 * Builds and parses the content URIs under the com.qq.qcloud.secret authority for the safe-box
 * tables. Each nested contract starts from a fixed root path, and its helpers append segments
 * whose shapes line up with the patterns in SecretUriEnum. The *FromUri helpers read keys back by
 * fixed segment index. Some helpers instead pass the URI to UriParams to attach a uid or sync
 * type.
 */
package com.qq.qcloud.provider.secret;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.config.UriParams;

public final class SecretUriContract {
    /**
     * Mutable and shared by all callers. localizedDirKeyUri reads it at call time, so a change
     * affects every URI built afterwards.
     */
    public static String syncMode = "fast";

    public static final Uri baseUri = Uri.parse("content://com.qq.qcloud.secret");

    public static class MetaContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("metas")
                .build();

        public static Uri dirsUri() {
            return contentUri.buildUpon()
                    .appendPath("dir_key")
                    .build();
        }

        public static Uri idUri(long metaId) {
            return contentUri.buildUpon()
                    .appendPath(String.valueOf(metaId))
                    .build();
        }

        public static Uri keyUri(String key) {
            String tmp = TextUtils.isEmpty(key) ? "0" : key;
            return contentUri.buildUpon()
                    .appendPath("key")
                    .appendPath(tmp)
                    .build();
        }

        public static Uri localizedKeyUri(String key) {
            key = TextUtils.isEmpty(key) ? "0" : key;
            return contentUri.buildUpon()
                    .appendPath("key")
                    .appendPath(key)
                    .appendPath("localized")
                    .build();
        }

        /**
         * Gives metas/dir_key/D/key/K; dirKeyFromUri and itemKeyFromUri read D and K back from
         * segment indexes 2 and 4.
         */
        public static Uri dirKeyItemUri(String dirKey, String itemKey) {
            String tmpDirKey = TextUtils.isEmpty(dirKey) ? "0" : dirKey;
            String tmpKey = TextUtils.isEmpty(itemKey) ? "0" : itemKey;
            return contentUri.buildUpon()
                    .appendPath("dir_key")
                    .appendPath(tmpDirKey)
                    .appendPath("key")
                    .appendPath(tmpKey)
                    .build();
        }

        public static Uri dirKeyUri(String dirKey) {
            String key = TextUtils.isEmpty(dirKey) ? "0" : dirKey;
            return contentUri.buildUpon()
                    .appendPath("dir_key")
                    .appendPath(key)
                    .build();
        }

        public static Uri localizedDirKeyUri(String dirKey) {
            String key = TextUtils.isEmpty(dirKey) ? "0" : dirKey;
            Uri uri = contentUri.buildUpon()
                    .appendPath("dir_key")
                    .appendPath(key)
                    .appendPath("localized")
                    .build();
            return UriParams.withType(uri, syncMode);
        }

        public static Uri metaByIdUri(long sysValue) {
            // Adds no path segment: the uid travels on the plain metas URI through
            // UriParams.withUid.
            Uri uri = contentUri.buildUpon().build();
            return UriParams.withUid(uri, sysValue);
        }

        public static Uri localizedIdUri(long sysValue) {
            Uri uri = contentUri.buildUpon().appendPath("localized").build();
            return UriParams.withUid(uri, sysValue);
        }

        /**
         * Segment 2 holds the key in both metas/dir_key/D and metas/key/K, so dirKeyFromUri and
         * keyFromUri read the same index. A URI with fewer segments throws
         * IndexOutOfBoundsException.
         */
        public static String dirKeyFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static String keyFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static String itemKeyFromUri(Uri uri) {
            return uri.getPathSegments().get(4);
        }

    }

    public static class MetaVersionContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("secret_meta_versions")
                .build();

        public static Uri idUri(long id) {
            return contentUri.buildUpon()
                    .appendPath(String.valueOf(id))
                    .build();
        }

        public static Uri baseIdUri(long id) {
            return UriParams.withUid(contentUri, id);
        }

        public static long idFromUri(Uri uri) {
            return UriParams.getUid(uri);
        }
    }

    public static class ExifMetaContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("secret_meta_exif")
                .build();

        /**
         * Unlike MetaContract.keyUri, this appends the key without replacing an empty value.
         */
        public static Uri keyUri(String key) {
            return contentUri.buildUpon()
                    .appendPath("key")
                    .appendPath(key)
                    .build();
        }

        public static Uri idUri(long id) {
            return contentUri.buildUpon()
                    .appendPath(String.valueOf(id))
                    .build();
        }

        public static String keyFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    public static class DirSyncInfoContract implements BaseColumns {
        public static final Uri contentUri = baseUri.buildUpon()
                .appendPath("secret_dir_sync_info")
                .build();

        public static Uri dirKeyUri(String key) {
            return contentUri.buildUpon()
                    .appendPath("dir_key")
                    .appendPath(key)
                    .build();
        }

        public static Uri idUri(long id) {
            return contentUri.buildUpon()
                    .appendPath(String.valueOf(id))
                    .build();
        }

        /**
         * Attaches the id through UriParams.withUid rather than as a path segment, so it must be
         * read back with idFromUri, not getPathSegments.
         */
        public static Uri baseIdUri(long sysValue) {
            return UriParams.withUid(contentUri, sysValue);
        }


        public static String dirKeyFromUri(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static long idFromUri(Uri uri) {
            return UriParams.getUid(uri);
        }
    }

}
