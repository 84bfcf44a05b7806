/*
 * Serves backup records through the Android content provider interface. Each incoming URI is
 * resolved by the matcher into an enum case, which picks a table and a set of uin, app id, status
 * or id conditions through one of two builders: one for queries, one for updates and deletes. Most
 * URIs read or write SQLite rows, but the progress URIs are answered from in-memory progress
 * objects cached for one uin at a time; on query these are folded with one running or failed row
 * into a single-row cursor. Writes notify the request URI and, in some cases, related progress and
 * limit-finish URIs so observers refresh.
 */
package com.qq.qcloud.plugin.backup.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.plugin.backup.provider.BackupContract.AlbumBackups;
import com.qq.qcloud.plugin.backup.provider.BackupContract.AlbumFilters;
import com.qq.qcloud.plugin.backup.provider.BackupContract.FileBackups;
import com.qq.qcloud.plugin.backup.provider.BackupContract.FileFilters;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SqlStatementBuilder;

import java.util.ArrayList;

import app.config.UriParams;
import app.collect.CursorUtils;
import backup.progress.BackupUriMatcher;
import backup.progress.FileBackupProgress;
import backup.progress.PicBackupProgress;

public class BackupProvider extends ContentProvider {
    private static final String TAG = "BackupProvider";

    /**
     * Created in onCreate and used by every read and write path. The database is taken from it per
     * call rather than held here.
     */
    public BackupDatabaseHelper dbHelper;
    /**
     * Resolves URIs to enum cases. It is also set in onCreate, so no entry point may run before
     * it.
     */
    public BackupUriMatcher     uriMatcher;
    /**
     * Cached album progress for a single uin, created lazily by ensurePicProgress. Any method
     * reading it must call that method first with the uin from the URI.
     */
    public PicBackupProgress    picProgress;
    /**
     * Cached per-app file progress for a single uin, keyed by app id in its infos map. It is
     * created lazily by ensureFileProgress.
     */
    public FileBackupProgress   fileProgress;

    /**
     * the selection clause to query from a given uri
     */
    public final SqlStatementBuilder buildSelect(Uri uri, int uriCode) {
        // The builder is filled with a table and ANDed conditions; query() then adds the caller's
        // own selection and runs it.
        SqlStatementBuilder sql = new SqlStatementBuilder();
        // Unlike buildQueryForUri, the case comes from the numeric code query() already matched,
        // so an unknown code yields null here and is rejected just below.
        BackupUriEnum uriEnum = uriMatcher.fromCode(uriCode);
        // The uin is read before the null check but only used by the uin-scoped cases. The
        // id-based cases filter on _id alone.
        long uin = UriParams.getUid(uri);
        if (uriEnum == null) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        switch (uriEnum) {
            // Most cases take the table from the enum entry. A list URI is scoped to the uin
            // carried in the URI.
            case ALBUM_BACKUPS:
                sql.table(uriEnum.table).where("uin=?", String.valueOf(uin));
                break;
            case ALBUM_BACKUP_ID: {
                long id = AlbumBackups.getId(uri);
                sql.table(uriEnum.table).where("_id=?", String.valueOf(id));
                break;
            }
            // Only status 5 is excluded here, so status 6 rows are still returned for this case on
            // query.
            case NOT_FINISHED_ALBUM_BACKUPS:
                sql.table(uriEnum.table).
                        where("status !=?", String.valueOf(5))
                        .where("uin=?", String.valueOf(uin));
                break;
            case RUNNING_ALBUM_BACKUPS:
                sql.table(uriEnum.table).where("status=?",
                        String.valueOf(4))
                        .where("uin=?", String.valueOf(uin));
                break;
            case SUCCESS_ALBUM_BACKUPS:
                sql.table(uriEnum.table).where("status=?", String.valueOf(5))
                        .where("uin=?", String.valueOf(uin));
                break;
            case ALBUM_FILTERS:
                sql.table(uriEnum.table).where("uin=?", String.valueOf(uin));
                break;
            case ALBUM_FILTER_ID: {
                long id = AlbumFilters.getId(uri);
                sql.table(uriEnum.table).where("_id=?", String.valueOf(id));
                break;
            }
            case RUNNING_BACKUP_TASK:
                // Chaining three where calls keeps the rows of this uin whose status is neither 5
                // nor 6.
                sql.table(uriEnum.table).where("uin=?", String.valueOf(uin))
                        .where("status!=? ", String.valueOf(5))
                        .where("status!=? ", String.valueOf(6));
                break;
            case FAIL_ALBUM_BACKUPS:
                sql.table(uriEnum.table).where("status=?",
                        String.valueOf(6))
                        .where("uin=?", String.valueOf(uin));
                break;
            case FILE_BACKUP:
                sql.table(uriEnum.table).where("uin=?", String.valueOf(uin));
                break;
            case FILE_BACKUP_ID: {
                long id = FileBackups.getId(uri);
                sql.table(uriEnum.table).where("_id=?", String.valueOf(id));
                break;
            }
            // Per-app cases add an app id condition parsed from the URI to the same status and uin
            // filters the album cases use.
            case WHICH_APP_NOT_FINISHED_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table(uriEnum.table).
                        where("status !=?", String.valueOf(5))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_RUNNING_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table(uriEnum.table).where("status=?",
                        String.valueOf(4))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_SUCCESS_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table(uriEnum.table).where("status=?", String.valueOf(5))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_FAIL_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table(uriEnum.table).where("status=?", String.valueOf(6))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_FILE_FILTERS:
                int appId = FileFilters.getAppId(uri);
                // This case names the filter table directly instead of reading it from the enum
                // entry.
                sql.table("file_backup_filter").
                        where("appid=?", String.valueOf(appId)).
                        where("uin=?", String.valueOf(uin));
                break;
            case FILE_FILTER_ID: {
                long id = FileFilters.getId(uri);
                sql.table(uriEnum.table).where("_id=?", String.valueOf(id));
                break;
            }
            case WHICH_APP_RUNNING_FILE_BACKUP_TASKS: {
                int appId1 = FileBackups.getAppId(uri);
                sql.table(uriEnum.table).where("uin=?", String.valueOf(uin))
                        .where("appid=?", String.valueOf(appId1))
                        .where("status!=? ", String.valueOf(5))
                        .where("status!=? ", String.valueOf(6));
                break;
            }
            // URIs that are only meant for insert, update or delete, such as the process URIs,
            // land here when routed to query.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return sql;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation>
                                                      operations) throws OperationApplicationException {
        // Operations apply through this provider's own insert, update and delete. Those also call
        // getWritableDatabase on the same helper, so they run inside this transaction.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] results =
                    new ContentProviderResult[operations.size()];
            int i = 0;
            // The results array is passed to each operation so it can use back references to rows
            // produced by earlier operations in the batch.
            for (ContentProviderOperation operation : operations) {
                results[i] = operation.apply(this, results, i);
                i++;
            }
            // This is reached only if no operation threw. An exception skips it, so endTransaction
            // in finally rolls back every change in the batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * build the selection for delete and update according to the uri
     */
    public final SqlStatementBuilder buildQueryForUri(Uri uri) {
        // Shared by delete and update. Tables are named directly here rather than taken from the
        // enum entry.
        SqlStatementBuilder sql = new SqlStatementBuilder();
        // match is used here directly, and its result is switched on without a null check.
        BackupUriEnum uriEnum = uriMatcher.match(uri);
        long uin = UriParams.getUid(uri);

        switch (uriEnum) {
            case ALBUM_BACKUPS:
                sql.table("tbl_album_backup").where("uin=?", String.valueOf(uin));
                break;
            case ALBUM_BACKUP_ID:
            // The speed URI carries a row id like the id URI, so updates and deletes through
            // either hit the same single row.
            case ALBUM_BACKUP_SPEED: {
                long id = AlbumBackups.getId(uri);
                sql.table("tbl_album_backup").where("_id=?", String.valueOf(id));
                break;
            }
            case NOT_FINISHED_ALBUM_BACKUPS:
                // Unlike the query side, not-finished here excludes both status 5 and 6. An update
                // or delete through this URI therefore leaves both kinds of rows alone.
                sql.table("tbl_album_backup")
                        .where("status !=?", String.valueOf(5))
                        .where("status !=?", String.valueOf(6))
                        .where("uin=?", String.valueOf(uin));
                break;
            case RUNNING_ALBUM_BACKUPS:
                sql.table("tbl_album_backup")
                        .where("status=?", String.valueOf(4))
                        .where("uin=?", String.valueOf(uin));
                break;
            case SUCCESS_ALBUM_BACKUPS:
                sql.table("tbl_album_backup")
                        .where("status=?", String.valueOf(5))
                        .where("uin=?", String.valueOf(uin));
                break;
            case NOT_SUCCESS_ALBUM_FILTERS:
                // Filter sets are selected by their is_success flag rather than by status. Any
                // value other than 1 counts as not successful.
                sql.table("tbl_album_backup_filter_set")
                        .where("is_success !=?", String.valueOf(1))
                        .where("uin=?", String.valueOf(uin));

                break;
            case ALBUM_FILTER_TASK_ID: {
                // A task id match spans every uin. No uin condition is added for this case or the
                // file filter task case.
                long taskId = AlbumFilters.getTaskId(uri);
                sql.table("tbl_album_backup_filter_set")
                        .where("task_id=?", String.valueOf(taskId));
                break;
            }
            case WHICH_APP_NOT_SUCCESS_FILE_FILTERS: {
                int appId = FileBackups.getAppId(uri);
                sql.table("file_backup_filter")
                        .where("is_success !=?", String.valueOf(1))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case FILE_FILTER_TASK_ID: {
                long taskId = FileFilters.getTaskId(uri);
                sql.table("file_backup_filter")
                        .where("task_id=?", String.valueOf(taskId));
                break;
            }
            case ALBUM_FILTERS:
                sql.table("tbl_album_backup_filter_set").where("uin=?", String.valueOf(uin));
                break;
            case FAIL_ALBUM_BACKUPS:
                sql.table("tbl_album_backup")
                        .where("status=?", String.valueOf(6))
                        .where("uin=?", String.valueOf(uin));
                break;
            case FILE_BACKUP:
                sql.table("file_backup").where("uin=?", String.valueOf(uin));
                break;
            case FILE_BACKUP_ID:
            case FILE_BACKUP_SPEED: {
                long id = FileBackups.getId(uri);
                sql.table("file_backup").where("_id=?", String.valueOf(id));
                break;
            }
            case WHICH_APP_NOT_FINISHED_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table("file_backup")
                        .where("status !=?", String.valueOf(5))
                        .where("status !=?", String.valueOf(6))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_RUNNING_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table("file_backup")
                        .where("status=?", String.valueOf(4))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_FAIL_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table("file_backup")
                        .where("status=?", String.valueOf(6))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_SUCCESS_FILE_BACKUPS: {
                int appId = FileBackups.getAppId(uri);
                sql.table("file_backup")
                        .where("status=?", String.valueOf(5))
                        .where("appid=?", String.valueOf(appId))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            case WHICH_APP_FILE_FILTERS:
                int appId = FileFilters.getAppId(uri);
                sql.table("file_backup_filter").
                        where("appid=?", String.valueOf(appId)).
                        where("uin=?", String.valueOf(uin));
                break;
            case FILE_FILTER_ID: {
                long id = FileFilters.getId(uri);
                sql.table("file_backup_filter").where("_id=?", String.valueOf(id));
                break;
            }
            // This case selects the same rows as the failed album case, but delete() recognises it
            // and afterwards lowers the cached failed counter.
            case FAILED_ALBUM_BACKUPS_PROCESS: { // album process
                sql.table("tbl_album_backup")
                        .where("status=?", String.valueOf(6))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            // This is the file counterpart of the failed-process case. delete() hands its affected
            // count to onFileFailedProcess for the app in the URI.
            case WHICH_APP_FAILED_FILE_BACKUPS_PROCESS: {
                int appId1 = FileBackups.getAppId(uri);
                sql.table("file_backup")
                        .where("status=?", String.valueOf(6))
                        .where("appid=?", String.valueOf(appId1))
                        .where("uin=?", String.valueOf(uin));
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri for " + uri);
        }

        return sql;
    }

    /**
     * update the failed count after failed album backups were deleted
     */
    public final void onAlbumFailedProcess(long uin, int affectCount) {
        // This loads or reloads the cached progress for this uin before its failed count is read.
        ensurePicProgress(uin);

        ContentValues counters = new ContentValues();
        // The new counter is the cached failed count minus the rows just deleted. For example, 7
        // failed with 3 deleted stores 4.
        counters.put("failed_count", picProgress.info.failedCount - affectCount);
        picProgress.updateCount(counters);
        // Observers of the newest-finished album list, with a limit of 1, are told the list
        // changed.
        notifyChange(AlbumBackups.limitFinishUri(uin, 1));
    }

    /**
     * update the failed count after failed file backups were deleted
     */
    public final void onFileFailedProcess(Uri uri, long uin, int affectCount) {
        int appId = FileBackups.getAppId(uri);
        ensureFileProgress(uin);

        // When there is no cached progress for this app, no counter is written, but the
        // limit-finish URI is still notified.
        FileBackupProcessInfo info = fileProgress.infos.get(appId);
        if (info != null) {
            ContentValues values = new ContentValues();
            values.put("appid", appId);
            // appid goes into the values alongside the counter because the file progress tracks
            // several apps, and updateCount needs to know which one to change.
            values.put("failed_count", info.failedCount - affectCount);

            fileProgress.updateCount(values);
        }
        notifyChange(FileBackups.limitFinishForApp(uin, appId, 1));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        BackupUriEnum uriEnum = uriMatcher.match(uri);
        long uin = UriParams.getUid(uri);
        // The URI-derived conditions come first, then the caller's selection and arguments are
        // added to the same builder.
        SqlStatementBuilder builder = buildQueryForUri(uri).where(selection, selectionArgs);
        // The delete runs before any counter work so the affected count is known. That count
        // drives the failed-count adjustment in the two process cases.
        final int affected = builder.delete(db);
        // Cases are checked in order and only the first match runs its extra notifications. The
        // request URI itself is notified afterwards in every case.
        if (uriEnum == BackupUriEnum.FAILED_ALBUM_BACKUPS_PROCESS) {
            onAlbumFailedProcess(uin, affected);
        } else if (uriEnum == BackupUriEnum.WHICH_APP_FAILED_FILE_BACKUPS_PROCESS) {
            onFileFailedProcess(uri, uin, affected);
        } else if (uriEnum == BackupUriEnum.ALBUM_BACKUP_ID || uriEnum == BackupUriEnum.ALBUM_BACKUPS
                || uriEnum == BackupUriEnum.NOT_FINISHED_ALBUM_BACKUPS
                || uriEnum == BackupUriEnum.RUNNING_ALBUM_BACKUPS
                || uriEnum == BackupUriEnum.SUCCESS_ALBUM_BACKUPS) {
            notifyChange(AlbumBackups.processUri(uin));
            notifyChange(AlbumBackups.limitFinishUri(uin, 1));
        } else if (uriEnum == BackupUriEnum.FILE_BACKUP_ID || uriEnum == BackupUriEnum.FILE_BACKUP) {
            notifyChange(FileBackups.processUri(uin));
            // For the all-app file URIs the limit-finish notification is sent with app id 0, not
            // an id parsed from the URI.
            notifyChange(FileBackups.limitFinishForApp(uin, 0, 1));
        } else if (uriEnum == BackupUriEnum.WHICH_APP_NOT_FINISHED_FILE_BACKUPS
                || uriEnum == BackupUriEnum.WHICH_APP_RUNNING_FILE_BACKUPS
                || uriEnum == BackupUriEnum.WHICH_APP_SUCCESS_FILE_BACKUPS) {
            notifyChange(FileBackups.processUri(uin));
            notifyChange(FileBackups.limitFinishForApp(uin, FileBackups.getAppId(uri), 1));
        }
        // This is sent even when nothing was deleted, for example when affected is 0.
        notifyChange(uri);

        return affected;
    }

    /**
     * query the album backup process info
     */
    public final Cursor queryAlbumProcess(Uri uri, String[] projection) {
        long uin = UriParams.getUid(uri);
        // This makes picProgress match the URI's uin before its info and cursor are read.
        ensurePicProgress(uin);

        // This is a cursor over the in-memory progress data. It is closed by whichever single-row
        // builder consumes it below.
        Cursor dataCursor = picProgress.toCursor();

        Cursor substateCursor;
        Cursor mergeCursor;
        if (picProgress.info.backupStatus == 4) { // merge in the first running backup
            // This goes through this provider's own query(), which routes the running URI through
            // buildSelect. The sort order string doubles as a LIMIT so only the lowest-_id running
            // row comes back.
            substateCursor = query(AlbumBackups.runningUri(uin), null, null, null, "_id ASC LIMIT 1");
            // If no running row exists, the result carries the progress columns alone. Columns the
            // progress data lacks are filled with "0".
            if (substateCursor.getCount() == 0) {
                mergeCursor = singleRowCursor(dataCursor, projection);
            } else {
                mergeCursor = mergeCursorRow(dataCursor, substateCursor, projection, false);
            }
        } else if (picProgress.info.backupStatus == 9) { // merge in the last failed backup
            substateCursor = query(AlbumBackups.failedUri(uin), null, null, null, "_id ASC LIMIT 1");
            if (substateCursor.getCount() == 0) {
                mergeCursor = singleRowCursor(dataCursor, projection);
            } else {
                mergeCursor = mergeCursorRow(dataCursor, substateCursor, projection, true);
            }
        } else {
            mergeCursor = singleRowCursor(dataCursor, projection);
        }

        // The notification URI is the process URI, so observers notified via insert or update on
        // it re-query.
        if (getContext() != null && mergeCursor != null) {
            mergeCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        if (mergeCursor != null) {
            // The single row is pre-positioned so callers can read columns without moving the
            // cursor.
            mergeCursor.moveToFirst();
        }
        return mergeCursor;
    }

    /**
     * query the file backup process info
     *
     * @param uri  uri
     * @param appId app id
     * @param projection column projection
     * @return result cursor
     */
    public final Cursor queryFileProcess(Uri uri, int appId, String[] projection) {
        long uin = UriParams.getUid(uri);
        ensureFileProgress(uin);

        // This is read before the app's progress info is checked. A missing entry for the app id
        // makes this method return null.
        Cursor dataCursor = fileProgress.getCursor(appId);

        final Cursor mergeCursor;
        FileBackupProcessInfo filerBackupProgress = fileProgress.infos.get(appId);
        if (filerBackupProgress == null) {
            return null;
        }
        // The status checks and cursor folding mirror queryAlbumProcess, but use the running or
        // failed URI of this app only.
        if (filerBackupProgress.backupStatus == 4) {
            Cursor substateCursor = query(FileBackups.runningForApp(uin, appId), null, null, null,
                    "_id ASC LIMIT 1");
            if (substateCursor.getCount() == 0) {
                mergeCursor = singleRowCursor(dataCursor, projection);
            } else {
                mergeCursor = mergeCursorRow(dataCursor, substateCursor, projection, false);
            }
        } else if (filerBackupProgress.backupStatus == 9) {
            Cursor substateCursor = query(FileBackups.failedForApp(uin, appId), null, null, null,
                    "_id ASC LIMIT 1");
            if (substateCursor.getCount() == 0) {
                mergeCursor = singleRowCursor(dataCursor, projection);
            } else {
                mergeCursor = mergeCursorRow(dataCursor, substateCursor, projection, true);
            }
        } else {
            mergeCursor = singleRowCursor(dataCursor, projection);
        }
        // Unlike the album version, mergeCursor is used here without a null check.
        if (getContext() != null) {
            mergeCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        if (mergeCursor != null) {
            mergeCursor.moveToFirst();
        }
        return mergeCursor;
    }

    /**
     * limit backup albums: all album backups that are not successful, followed by
     * the latest successful ones up to the limit given in the uri
     */
    public final Cursor queryAlbumLimitFinish(Uri uri, String[] projection, String sortOrder, SQLiteDatabase db) {
        long uin = UriParams.getUid(uri);
        // The limit is parsed from the URI and concatenated into the order clause, so only the
        // newest successful rows by _id are kept. For example, with limit 1 and successful ids 3,
        // 8 and 12, only 12 is returned.
        int limit = AlbumBackups.getLimitFinishCount(uri);

        SqlStatementBuilder successSql = new SqlStatementBuilder();
        successSql.table("tbl_album_backup").
                where("status=? ", String.valueOf(5)).
                where("uin=?", String.valueOf(uin));

        Cursor finishCursor = successSql.query(db, false, projection, "_id DESC LIMIT " + limit, null);

        SqlStatementBuilder sql = new SqlStatementBuilder();
        sql.table("tbl_album_backup").
                where("status!=?", String.valueOf(5))
                .where("uin=?", String.valueOf(uin));
        // This holds the rows whose status is not 5.
        Cursor unfinishedCursor = sql.query(db, false, projection, sortOrder, null);

        // The order of the array fixes the output order: every unfinished row first, then the
        // limited successful rows.
        final Cursor[] cursors = new Cursor[]{unfinishedCursor, finishCursor};
        Cursor unionCursor = new MergeCursor(cursors);

        Context context = getContext();
        if (context != null) {
            // The notification URI is registered on the successful-rows cursor only.
            finishCursor.setNotificationUri(context.getContentResolver(), uri);
        }

        return unionCursor;
    }

    @Override
    public String getType(Uri uri) {
        // This returns the content type stored on the matched enum entry.
        return uriMatcher.match(uri).contentType;
    }

    /**
     * limit file backups: all file backups of an app that are not successful, followed by
     * the latest successful ones up to the limit given in the uri
     */
    public final Cursor queryFileLimitFinish(Uri uri, String[] projection, String sortOrder, SQLiteDatabase db) {
        // The app id and uin both come from the URI, so both parts of the union are restricted to
        // one app of one user.
        int appId = FileBackups.getAppId(uri);
        long uin = UriParams.getUid(uri);
        int limit = FileBackups.getLimitFinishCount(uri);
        SqlStatementBuilder successSql = new SqlStatementBuilder();
        successSql.table("file_backup")
                .where("status=? ", String.valueOf(5))
                .where("uin=?", String.valueOf(uin))
                .where("appid=?", String.valueOf(appId));
        // This works like the album version: the newest limit successful rows of this app by _id
        // descending, with the count concatenated into the clause.
        Cursor finishCursor = successSql.query(db, false, projection, "_id DESC LIMIT " + limit, null);

        SqlStatementBuilder sql = new SqlStatementBuilder();
        sql.table("file_backup")
                .where("status!=?", String.valueOf(5))
                .where("uin=?", String.valueOf(uin))
                .where("appid=?", String.valueOf(appId));

        Cursor otherCursor = sql.query(db, false, projection, sortOrder, null);

        // Non-successful rows come first in the caller's order, followed by the limited successful
        // rows.
        final Cursor[] cursors = new Cursor[]{otherCursor, finishCursor};
        Cursor unionCursor = new MergeCursor(cursors);

        Context context = getContext();
        if (context != null) {
            finishCursor.setNotificationUri(context.getContentResolver(), uri);
        }

        return unionCursor;
    }

    public final void ensurePicProgress(long uin) {
        // The object is created on first use for this uin. Later calls reuse it.
        if (picProgress == null) {
            picProgress = new PicBackupProgress(uin);
        }
        // When a different uin is requested, the same object is reinitialised rather than
        // replaced, so only one uin's album progress is cached at a time.
        if (picProgress.info.uin != uin) {
            picProgress.init(uin);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final BackupUriEnum uriEnum = uriMatcher.match(uri);

        // Process URIs never touch SQLite: values go to the in-memory progress object and the
        // request URI itself is returned.
        if (uriEnum == BackupUriEnum.ALBUM_BACKUPS_PROCESS) {
            // As in update(), the progress for the uin in the uri is loaded first.
            ensurePicProgress(UriParams.getUid(uri));
            picProgress.update(values);
            notifyChange(uri);
            return uri;
        } else if (uriEnum == BackupUriEnum.WHICH_APP_FILE_BACKUPS_PROCESS) {
            // The app id is written into the caller's ContentValues so the file progress knows
            // which app's entry the update targets.
            values.put("appid", FileBackups.getAppId(uri));
            ensureFileProgress(UriParams.getUid(uri));
            fileProgress.update(values);
            notifyChange(uri);
            return uri;
        }

        final String table = uriEnum.table;
        final long rowId;

        // Only enum entries with a table insert a row. SQLiteDatabase.insert returns -1 when the
        // row cannot be inserted, and that value flows into the returned URI.
        if (table != null) {
            rowId = db.insert(table, null, values);
            notifyChange(uri);
        } else {
            rowId = -1;
        }

        // The returned URI is built from the new row id according to the kind of record inserted.
        // Enum cases not listed are rejected after the insert step.
        switch (uriEnum) {
            case ALBUM_BACKUPS:
                return AlbumBackups.forId(rowId);
            case ALBUM_FILTERS:
                return AlbumFilters.forId(rowId);
            case FILE_FILTERS:
            case WHICH_APP_FILE_FILTERS:
                return FileFilters.forId(rowId);
            case FILE_BACKUP:
            case FILE_BACKUP_ID:
                return FileBackups.forId(rowId);
            default: {
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
            }
        }
    }

    /**
     * Ensure we've loaded right {@link BackupProcessInfo} info.
     */
    public final void ensureFileProgress(long uin) {
        if (fileProgress == null) {
            // This is created on first use for this uin, mirroring ensurePicProgress.
            fileProgress = new FileBackupProgress(uin);
        }
        // A different uin reloads the existing object, so progress for only one uin is held at a
        // time.
        if (fileProgress.uin != uin) {
            fileProgress.load(uin);
        }
    }

    /**
     * This builds a one-row cursor over projection, preferring each column from the substate row
     * and falling back to the progress data. For example, with projection _id and failed_count,
     * _id comes from the backup row and failed_count from the progress data if that row lacks it.
     * The projection must be non-null because its length sizes the row.
     */
    public final Cursor mergeCursorRow(Cursor dataCursor, Cursor substateCursor, String[] projection, boolean isInterp) {
        dataCursor.moveToFirst();
        if (isInterp) {
            // When isInterp is true the last row is used, otherwise the first. With the LIMIT 1
            // queries used by callers, both reach the same single row.
            substateCursor.moveToLast();
        } else {
            substateCursor.moveToFirst();
        }
        MatrixCursor matrixCursor = new MatrixCursor(projection, 1);
        try {
            final Object[] values = new Object[projection.length];
            int j = 0;
            for (String column : projection) {
                final int index = substateCursor.getColumnIndex(column);
                if (index >= 0) {
                    final String value = substateCursor.getString(index);
                    // An empty or null string value is stored as the column's integer value
                    // instead of as a string.
                    if (TextUtils.isEmpty(value)) {
                        if (column.equals("sub_state") || column.equals("_id")) {
                            LogUtils.logDebug(TAG, "substate or id=" + substateCursor.getInt(index));
                        }
                        values[j++] = substateCursor.getInt(index);
                    } else {
                        if (column.equals("sub_state") || column.equals("_id")) {
                            LogUtils.logDebug(TAG, "string substate or id =" + value);
                        }
                        values[j++] = value;
                    }

                } else {
                    int index1 = dataCursor.getColumnIndex(column);
                    if (index1 < 0) {
                        LogUtils.logDebug(TAG, "wrong projection is " + column);
                        // A projected column found in neither cursor aborts the whole query with
                        // an IllegalArgumentException.
                        throw new IllegalArgumentException("projection is wrong");
                    }
                    final String value = dataCursor.getString(index1);
                    if (TextUtils.isEmpty(value)) {
                        values[j++] = dataCursor.getInt(index1);
                    } else {
                        values[j++] = value;
                    }
                }
            }
            matrixCursor.addRow(values);
        } finally {
            // Both input cursors are closed here whether or not the row was built, so callers must
            // not use them afterwards.
            CursorUtils.close(dataCursor);
            CursorUtils.close(substateCursor);
        }
        return matrixCursor;
    }

    /**
     * This copies the first row of the progress data into a new one-row cursor shaped by
     * projection. Values found are kept as strings.
     */
    public final Cursor singleRowCursor(Cursor dataCursor, String[] projection) {
        dataCursor.moveToFirst();
        MatrixCursor processCursor = new MatrixCursor(projection, 1);
        try {
            final Object[] values = new Object[projection.length];
            int j = 0;
            for (String column : projection) {
                final int index = dataCursor.getColumnIndex(column);
                if (index >= 0) {
                    values[j++] = dataCursor.getString(index);
                } else {
                    values[j++] = "0"; // default for columns the progress data lacks
                }
            }
            processCursor.addRow(values);
        } finally {
            // The data cursor is closed even if building the row throws, so callers must not reuse
            // it.
            CursorUtils.close(dataCursor);
        }
        return processCursor;
    }

    public final void notifyChange(Uri uri) {
        // A null observer means every registered observer of the URI, and of URIs beneath it, is
        // notified.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        // This creates the helper and matcher that every other entry point dereferences. The
        // progress caches stay null until a process URI first needs them.
        dbHelper = new BackupDatabaseHelper(getContext());
        uriMatcher = new BackupUriMatcher();
        // Returning true reports a successful start.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        BackupUriEnum uriEnum = uriMatcher.match(uri);
        switch (uriEnum) {
            // Four special cases build composite or in-memory cursors. All other URIs go through
            // buildSelect.
            case LIMIT_FINISH_BACKUPS:
                return queryAlbumLimitFinish(uri, projection, sortOrder, db);
            case ALBUM_BACKUPS_PROCESS:
                return queryAlbumProcess(uri, projection);
            case WHICH_APP_LIMIT_FINISH_FILE_BACKUP_TASKS:
                return queryFileLimitFinish(uri, projection, sortOrder, db);
            case WHICH_APP_FILE_BACKUPS_PROCESS:
                return queryFileProcess(uri, FileBackups.getAppId(uri), projection);
            default: {
                // The enum's code is passed to buildSelect, which turns it back into the same case
                // via fromCode.
                SqlStatementBuilder sql = buildSelect(uri, uriEnum.code);
                // A distinct flag carried in the URI switches the query to SELECT DISTINCT.
                boolean distinct = UriParams.hasDistinct(uri);
                // The caller's selection is added after the URI's own conditions, so it can only
                // narrow the result.
                sql.where(selection, selectionArgs);
                final Cursor cursor = sql.query(db, distinct, projection, sortOrder, null);
                Context context = getContext();
                if (context != null) {
                    cursor.setNotificationUri(context.getContentResolver(), uri);
                }
                return cursor;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final BackupUriEnum uriEnum = uriMatcher.match(uri);

        switch (uriEnum) {
            case ALBUM_BACKUPS_PROCESS: {
                ensurePicProgress(UriParams.getUid(uri));
                // Process updates change the in-memory counters. The returned count comes from
                // updateCount, not from SQLite.
                int count = picProgress.updateCount(values);
                notifyChange(uri);
                return count;
            }
            case WHICH_APP_FILE_BACKUPS_PROCESS:
                int appId = FileBackups.getAppId(uri);
                ensureFileProgress(UriParams.getUid(uri));

                // The app id is added to the caller's values, as in insert, so updateCount targets
                // that app's entry.
                values.put("appid", appId);
                int count1 = fileProgress.updateCount(values);

                notifyChange(uri);
                return count1;
            default: {
                long uin = UriParams.getUid(uri);
                SqlStatementBuilder builder = buildQueryForUri(uri);
                builder = builder.where(selection, selectionArgs);
                final int affected = builder.update(db, values);
                // Progress and limit-finish observers are notified only for album URIs, and only
                // when status or sub_state is among the changed values. Other column changes
                // notify only the request URI.
                if ((uriEnum == BackupUriEnum.ALBUM_BACKUP_ID || uriEnum == BackupUriEnum.ALBUM_BACKUPS
                        || uriEnum == BackupUriEnum.NOT_FINISHED_ALBUM_BACKUPS
                        || uriEnum == BackupUriEnum.RUNNING_ALBUM_BACKUPS
                        || uriEnum == BackupUriEnum.SUCCESS_ALBUM_BACKUPS)
                        && (values.containsKey("status")
                        || values.containsKey("sub_state"))) {
                    notifyChange(AlbumBackups.processUri(uin));
                    notifyChange(AlbumBackups.limitFinishUri(uin, 1));
                }
                // This is sent even when no row matched, for example when affected is 0.
                notifyChange(uri);
                return affected;
            }
        }
    }

}
