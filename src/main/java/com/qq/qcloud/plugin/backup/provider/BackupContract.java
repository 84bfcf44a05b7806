/*
 * Builds and parses the content URIs of the backup provider under the authority
 * com.qq.qcloud.backup, with one nested class each for file filters, file backups, album filters
 * and album backups. Each builder starts from its table's root URI and appends fixed segments and
 * numeric ids in the same order as the path patterns listed in BackupUriEnum. The getters read
 * those ids back by fixed path-segment index, so a builder and its getter must keep the same
 * segment layout. Builders that take a key pass the finished URI and that key through
 * UriParams.withUid.
 */
package com.qq.qcloud.plugin.backup.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import app.config.UriParams;

public class BackupContract {
    /**
     * Base content URI of this provider
     */
    public static final Uri baseUri = Uri.parse("content://com.qq.qcloud.backup");

    /**
     * 备份内容过滤表
     */
    public static class FileFilters implements BaseColumns {
        public static final Uri fileFiltersUri = baseUri.buildUpon().appendPath("file_filters").build();

        public static Uri forTaskId(long id) {
            // Yields file_filters/task_id/<id>, the FILE_FILTER_TASK_ID pattern; getTaskId reads
            // the id back from segment 2.
            return fileFiltersUri.buildUpon().appendPath("task_id").appendPath(String.valueOf(id)).build();
        }

        public static Uri forId(long id) {
            // Yields file_filters/<id>, the FILE_FILTER_ID pattern; getId reads the id back from
            // segment 1.
            return fileFiltersUri.buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static Uri forAppId(long key,int appid) {
            return UriParams.withUid(fileFiltersUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).build(), key);
        }

        public static Uri notSuccessForApp(long key,int appid) {
            // Matches the WHICH_APP_NOT_SUCCESS_FILE_FILTERS pattern
            // file_filters/appid/#/status/not_success.
            return UriParams.withUid(fileFiltersUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).appendPath("status").appendPath("not_success").build(), key);
        }


        public static int getAppId(Uri uri) {
            // For file_filters/appid/5/status/not_success the segments are file_filters, appid, 5,
            // status, not_success, so index 2 gives 5; a non-numeric segment makes parseInt throw
            // NumberFormatException and a path shorter than three segments throws
            // IndexOutOfBoundsException.
            return Integer.parseInt(uri.getPathSegments().get(2));
        }

        public static long getId(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static long getTaskId(Uri uri) {
            // Reads the same index as getAppId; only the task_id versus appid segment tells them
            // apart, so the caller must already know which pattern the URI has.
            return Long.parseLong(uri.getPathSegments().get(2));
        }
    }

    /**
     * 备份内容表
     */
    public static class FileBackups implements BaseColumns {

        public static final Uri fileBackupUri = baseUri.buildUpon().appendPath("file_backup").build();


        public static Uri processUri(long key) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("process").build(), key);
        }

        public static Uri speedForId(long key, long id) {
            // Yields file_backup/<id>/speed, so getId finds the id at segment 1 as it does for
            // forId.
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath(String.valueOf(id)).appendPath("speed").build(), key);
        }

        public static Uri failedForApp(long key, int appid) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).appendPath
                    ("status").appendPath("failed").build(), key);
        }

        public static Uri processFailedForApp(long key, int appid) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").
                    appendPath(String.valueOf(appid)).appendPath("process").appendPath("status").appendPath("failed").build(), key);
        }

        public static Uri forId(long id) {
            return fileBackupUri.buildUpon().appendPath(String.valueOf(id)).build();
        }

        public static Uri limitFinishForApp(long key, int appid, int limit) {
            // Yields
            // file_backup/appid/<appid>/process/limit_finish_backups/limit_finish_count/<limit>,
            // the pattern with two numeric segments, read back by getAppId and
            // getLimitFinishCount.
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).
                    appendPath("process").appendPath("limit_finish_backups").appendPath("limit_finish_count").
                    appendPath(String.valueOf(limit)).build(), key);
        }

        public static Uri notFinishedForApp(long key, int appid) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).appendPath
                    ("status").appendPath("not_finished").build(), key);
        }


        public static Uri runningForApp(long key, int appid) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).
                    appendPath("status").appendPath("running").build(), key);
        }

        public static Uri forIdSelection(long key) {
            // Adds no path segments, so the URI stays at the file_backup root and only the key is
            // applied.
            return UriParams.withUid(fileBackupUri, key);
        }

        public static Uri processForApp(long key, int appid) {
            return UriParams.withUid(fileBackupUri.buildUpon().appendPath("appid").appendPath(String.valueOf(appid)).
                    appendPath("process").build(), key);

        }

        public static int getAppId(Uri uri){
            return Integer.parseInt(uri.getPathSegments().get(2));
        }

        public static long getId(Uri uri) {

            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static int getLimitFinishCount(Uri uri) {
            // In file_backup/appid/3/process/limit_finish_backups/limit_finish_count/20 the
            // segments at 0 to 6 are file_backup, appid, 3, process, limit_finish_backups,
            // limit_finish_count, 20, so index 6 gives 20.
            return Integer.parseInt(uri.getPathSegments().get(6));
        }
    }

    public static class AlbumFilters implements BaseColumns {

        public static final Uri albumFiltersUri = baseUri.buildUpon().appendPath("album_filters").build();

        public static Uri forTaskId(long taskId) {
            return albumFiltersUri.buildUpon().appendPath("task_id").appendPath(String.valueOf(taskId)).build();
        }

        public static Uri forId(long uid) {
            // The argument becomes segment 1, which getId reads back.
            return albumFiltersUri.buildUpon().appendPath(String.valueOf(uid)).build();
        }

        public static Uri forIdSelection(long key) {
            return UriParams.withUid(albumFiltersUri, key);
        }

        public static Uri notSuccessForId(long key) {
            return UriParams.withUid(albumFiltersUri.buildUpon().appendPath("status").appendPath("not_success").build(), key);
        }

        public static long getId(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static long getTaskId(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(2));
        }

    }

    public static class AlbumBackups implements BaseColumns {

        public static final Uri albumBackupsUri = baseUri.buildUpon().appendPath("album_backups").build();

        public static Uri forId(long uid) {
            return albumBackupsUri.buildUpon().appendPath(String.valueOf(uid)).build();
        }

        public static Uri forIdAndKey(long id, long key) {
            // Same path as forId, with the key then applied through UriParams.withUid.
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath(String.valueOf(id)).build(), key);
        }

        public static Uri forIdSelection(long key) {
            return UriParams.withUid(albumBackupsUri, key);
        }

        public static Uri processUri(long key) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("process").build(), key);
        }

        public static Uri speedForId(long key, long id) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath(String.valueOf(id)).appendPath("speed").build(), key);
        }

        public static Uri failedUri(long key) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("status").appendPath("failed").build(), key);
        }

        public static Uri processFailedUri(long key) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("process").appendPath("status").appendPath("failed").build(), key);
        }

        public static Uri limitFinishUri(long key, int limit) {
            // No appid segments here, unlike FileBackups.limitFinishForApp, so the count lands at
            // index 4 instead of 6.
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("process").appendPath("limit_finish_backups").appendPath("limit_finish_count").appendPath(String.valueOf(limit)).build(), key);
        }

        public static Uri notFinishedUri(long key) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("status").appendPath("not_finished").build(), key);
        }

        public static Uri runningUri(long key) {
            return UriParams.withUid(albumBackupsUri.buildUpon().appendPath("status").appendPath("running").build(), key);
        }

        public static long getId(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(1));
        }

        public static int getLimitFinishCount(Uri uri) {
            // In album_backups/process/limit_finish_backups/limit_finish_count/20 the segments at
            // 0 to 4 are album_backups, process, limit_finish_backups, limit_finish_count, 20, so
            // index 4 gives 20.
            return Integer.parseInt(uri.getPathSegments().get(4));
        }

        public static boolean isFlagOn(int flag) {
            // Only exactly 1 counts as on; 0, 2 and -1 all return false.
            return flag == 1;
        }
    }


}
