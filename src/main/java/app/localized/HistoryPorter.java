/*
 * Copies localized-file records between stores. Completed download rows are read from the download
 * database, dropped if their file is gone from disk, filled in with size, time and video duration,
 * and inserted into the main localized table. Separately, every row of the main localized table
 * can be copied into the group or secret localized table. Each entry point has a synchronous form
 * and an Async form that submits the same work to the application's work thread. Operations are
 * collected first and applied as one batch through SafeBatchUtils, only after the cursor is
 * closed.
 */
package app.localized;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.provider.ContentQueryHelper;

import task.TaskRunner;

import app.collect.CursorUtils;

import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;

public final class HistoryPorter {

    /**
     * Column order matters: queryDownloads reads these by index 0 to 5, so reordering here changes
     * which value lands in each localized column.
     */
    public static final String[] DOWNLOAD_PROJECTION = {"file_id", "uid", "cmd_type", "local_path",
            "file_type", "cloud_sha"};

    /**
     * Runs on the caller's thread and does database and file-system I/O there; use
     * syncLocalizedAsync to keep it off the calling thread.
     */
    public static void syncLocalized() {
        importDownloadedFiles();
    }

    public static void syncLocalizedAsync() {
        // The task returns null because only the side effect matters.
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                syncLocalized();
                return null;
            }
        });
    }

    public static void copyToGroup(boolean existSDK) {
        doCopyToGroup(existSDK);
    }

    public static void copyToSecret(boolean existSDK) {
        doCopyToSecret(existSDK);
    }

    /**
     * existSDK is final so the anonymous task can capture it.
     */
    public static void copyToGroupAsync(final boolean existSDK) {
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                copyToGroup(existSDK);
                return null;
            }
        });
    }

    public static void copyToSecretAsync(final boolean existSDK) {
        VelneliaApplication.getInstance().getWorkThread().submit(new TaskRunner.Task<Void>() {
            @Override
            public Void run(TaskRunner.TaskContext taskContext) {
                copyToSecret(existSDK);
                return null;
            }
        });
    }

    /**
     * Reads every row of the main localized table, turns each into an insert on the group table
     * via buildLocalizedInsert, and applies them as one batch. existSDK picks whether the id is
     * written under "_id" or "file_id". A null cursor, no rows, or an error before the first row
     * means no batch is applied.
     */
    public static void doCopyToGroup(boolean existSDK) {

        Cursor c = null;
        ArrayList<ContentProviderOperation> operationList = null;
        try {
            c = ContentQueryHelper.query(VelneliaApplication.getInstance()
                    .getContentResolver(), LocalizedUris.mainUri, null, null, null, null);
            // moveToNext here both tests for an empty result and positions the cursor on the first
            // row, so the do-while body must build before it advances.
            if (c != null && c.moveToNext()) {
                operationList = new ArrayList<ContentProviderOperation>(c.getCount());
                do {
                    operationList.add(buildLocalizedInsert(LocalizedUris.groupUri, c, existSDK));
                } while (c.moveToNext());
            }
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("HistoryPorter", " doCopy2Group failed.", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        // Applied outside the try so the cursor is already closed; if an error struck mid-loop,
        // the operations built before it are still applied.
        if (operationList != null) {
            SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.group", operationList, "HistoryPorter");
        }
    }

    /**
     * Same flow as doCopyToGroup, but the inserts target the secret table and the batch goes to
     * the secret authority.
     */
    public static void doCopyToSecret(boolean existSDK) {


        Cursor c = null;
        ArrayList<ContentProviderOperation> operationList = null;
        try {
            c = ContentQueryHelper.query(VelneliaApplication.getInstance()
                    .getContentResolver(), LocalizedUris.mainUri, null, null, null, null);
            if (c != null && c.moveToNext()) {
                operationList = new ArrayList<ContentProviderOperation>(c.getCount());
                do {
                    operationList.add(buildLocalizedInsert(LocalizedUris.secretUri, c, existSDK));
                } while (c.moveToNext());
            }
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("HistoryPorter", " doCopy2Secret failed.", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        if (operationList != null) {
            SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.secret", operationList, "HistoryPorter");
        }
    }

    /**
     * A null result from queryDownloads and an empty list both end here without touching the main
     * table.
     */
    public static void importDownloadedFiles() {


        List<ContentValues> list = queryDownloads();
        if (list == null || list.isEmpty()) {
            return;
        }
        insertLocalized(list);
    }

    /**
     * Each ContentValues becomes one insert on the main localized table, all in a single batch;
     * list must be non-null because its size is read first.
     */
    public static void insertLocalized(List<ContentValues> list) {
        LogUtils.logDebug("HistoryPorter", "download2Localized valueSize = " + list.size());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(list.size());

        for (ContentValues cv : list) {
            operations.add(ContentProviderOperation.newInsert(LocalizedUris.mainUri).withValues(cv).build());

        }
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main", operations, "HistoryPorter");
    }

    /**
     * Builds one ContentValues per download row matching the state and valid_flag filter, renaming
     * download columns to localized ones and fixing "type" at 0. Returns null if no session opens,
     * or if the query threw or gave a null cursor before the list was made. Otherwise it returns
     * only entries whose file still exists.
     */
    public static List<ContentValues> queryDownloads() {


        Cursor c = null;
        List<ContentValues> list = null;
        // The handle must be given back with releaseSession after the cursor is closed.
        DatabaseHandle handle = DatabaseManager.getInstance().openSession(true);
        if (handle == null) {
            LogUtils.logError("HistoryPorter", "download db is invalid.");
            return null;
        }
        try {
            c = handle.queryRows("download", DOWNLOAD_PROJECTION,
                    "state = 4 AND valid_flag=1 ", null, null, null, null);
            if (c != null) {
                list = new ArrayList<ContentValues>(c.getCount());
                while (c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // The download file_id becomes the localized file_id here, as
                    // LocalizedHelper writes it.
                    values.put("file_id", c.getString(0));
                    // The download table's uid column is stored as the localized uin.
                    values.put("uin", c.getLong(1));
                    values.put("type", 0);
                    values.put("cmd_type", c.getString(2));
                    values.put("file_path", c.getString(3));
                    values.put("category_type", c.getString(4));
                    values.put("file_sha", c.getString(5));
                    list.add(values);
                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("HistoryPorter", "queryDownload error", e);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        DatabaseManager.getInstance().releaseSession(handle);
        // 过滤本地已经不存在的item
        if (list != null && !list.isEmpty()) {
            // Removing through the iterator drops entries in place. For example, with three rows
            // whose second file was deleted, the first and third get disk metadata and the second
            // is removed, leaving two.
            Iterator<ContentValues> itr = list.iterator();
            while (itr.hasNext()) {
                ContentValues value = itr.next();
                String path = value.getAsString("file_path");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        value.put("file_size", file.length());
                        value.put("file_time", file.lastModified());
                        value.put("thumb", "");
                        // category_type was stored as a string; getAsInteger converts it, and 4 is
                        // the video category used in LocalizedHelper, so only videos pay for a
                        // metadata read.
                        value.put("video_duration", value.getAsInteger
                                ("category_type") == 4 ? LocalizedHelper.parseVideoDuration(file
                                .getAbsolutePath()) : 0L);

                        // continue skips the removal below, so only entries with an empty path or
                        // a missing file reach it.
                        continue;
                    }
                }
                itr.remove();
            }
        }
        return list;
    }

    /**
     * Builds one insert from the current cursor row, reading eleven columns at fixed offsets from
     * the id column. Those columns must follow it in this order: uin, type, cmd_type, file_path,
     * file_size, file_time, category_type, file_sha, thumb, video_duration. For example, if
     * file_id is at index 1, uin is read from 2 and video_duration from 11. The id column is
     * looked up as "file_id" and, if absent, as "_id". useId writes the id under "_id" instead of
     * "file_id".
     */
    public static ContentProviderOperation buildLocalizedInsert(Uri uri, Cursor cursor, boolean useId) {
        int idIndex = cursor.getColumnIndex("file_id");
        if (idIndex == -1) {
            idIndex = cursor.getColumnIndex("_id");
        }

        return ContentProviderOperation.newInsert(uri)
                .withValue(useId ? "_id" : "file_id",
                        cursor.getString(idIndex + 0))
                .withValue("uin", cursor.getLong(idIndex + 1))
                .withValue("type", cursor.getInt(idIndex + 2))
                .withValue("cmd_type", cursor.getInt(idIndex + 3))
                .withValue("file_path", cursor.getString(idIndex + 4))
                .withValue("file_size", cursor.getLong(idIndex + 5))
                .withValue("file_time", cursor.getLong(idIndex + 6))
                .withValue("category_type", cursor.getInt(idIndex + 7))
                .withValue("file_sha", cursor.getString(idIndex + 8))
                .withValue("thumb", cursor.getString(idIndex + 9))
                .withValue("video_duration", cursor.getLong(idIndex + 10)).build();
    }
}
