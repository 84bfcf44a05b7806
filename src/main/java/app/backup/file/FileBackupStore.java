/*
 * Stores file-backup state through the backup ContentProvider for one uin and app id. It keeps a
 * process row with status and counters, one task row per file to upload, and filter rows whose
 * file_mark keys record which files were already handled. backupItem queues a batch by inserting
 * task rows and their linked filter rows in a single provider batch. collectKeys reads the marks
 * back so FileBackupLoader can skip known files. Progress, counts and error details are written as
 * updates to the process row, getProcessInfo reads them back, and checkFlag and deleteFailedTasks
 * clear unfinished or failed rows.
 */
package app.backup.file;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.exifinterface.media.ExifInterface;

import app.backup.collect.CollectItemKeys;
import app.collect.CursorUtils;
import app.image4.ImageUtils;
import app.provider.ContentQueryHelper;
import backup.progress.BackupSession;
import backup.progress.BackupTarget;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class FileBackupStore implements BackupSession<BackupData> {
    private static final String LOG_TAG = "FileProviderHelper";
    public ContentResolver contentResolver;
    /**
     * Used in buildTaskOp to parse EXIF DateTime values, which separate the date parts with
     * colons.
     */
    public final SimpleDateFormat dateFormat;
    public long uin;
    public int appId;

    public FileBackupStore(ContentResolver contentResolver, long uin, int appid) {
        this.contentResolver = contentResolver;
        this.uin = uin;
        appId = appid;
        dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    }

    @Override
    public long getUin() {
        return uin;
    }

    @Override
    public boolean checkFlag(boolean deleteFailed) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(3);
        operations.add(ContentProviderOperation.newDelete(
                BackupContract.FileFilters.notSuccessForApp(uin, appId)).build());
        // 删除所有未完成的任务
        operations.add(ContentProviderOperation.newDelete(
                BackupContract.FileBackups.notFinishedForApp(uin, appId)).build());
        // 删除所有失败的任务
        if (deleteFailed) {
            operations.add(ContentProviderOperation.newDelete(
                    BackupContract.FileBackups.failedForApp(uin, appId)).build());
        }

        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations,
                LOG_TAG);
    }

    @Override
    public HashSet<String> collectKeys(BackupTarget target) {
        HashSet<String> keys = new HashSet<String>();
        // The query uses the target's uin but this store's appId. Rows with a null file_mark are
        // skipped, and a null cursor gives an empty set.
        long uin = target.uin;
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(contentResolver,
                    BackupContract.FileFilters.forAppId(uin, appId), null, null, null, null);
            if (cursor != null) {
                final int columnIndex = cursor.getColumnIndex("file_mark");
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(columnIndex)) {
                        keys.add(cursor.getString(columnIndex));
                    }
                }
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return keys;
    }

    @Override
    public void reportProgress(int backupStatus, int processErrorCode) {
        ContentValues values = new ContentValues();
        values.put("backup_status", backupStatus);
        values.put("process_error_code", processErrorCode);
        contentResolver.update(
                BackupContract.FileBackups.processForApp(uin, appId), values, null, null);
        LogUtils.logDebug(LOG_TAG, "updateBackupStatus: backupStatus=" + backupStatus);
    }

    @Override
    public void reportCounts(int backupStatus, int processErrorCode, int failedcount, int finishedcount) {
        // Unlike notifyStatus, this also sets the status and process error code, and it forces
        // remain_count to 0.
        ContentValues values = new ContentValues();
        values.put("backup_status", backupStatus);
        values.put("process_error_code", processErrorCode);
        values.put("failed_count", failedcount);
        values.put("finish_count", finishedcount);
        values.put("remain_count", 0);

        contentResolver.update(
                BackupContract.FileBackups.processForApp(uin, appId), values, null, null);
        LogUtils.logDebug(LOG_TAG, "updateBackupFinish: backupStatus=" + backupStatus);
    }

    @Override
    public void notifyStatus(int failedCount, int successCount, int remainCount) {
        // Updates only the three counters and leaves the status and error fields on the process
        // row as they were.
        ContentValues values = new ContentValues();
        values.put("failed_count", failedCount);
        values.put("finish_count", successCount);
        values.put("remain_count", remainCount);
        contentResolver.update(
                BackupContract.FileBackups.processForApp(uin, appId), values, null, null);
    }

    @Override
    public boolean backupItem(BackupData data, int backupType) {
        List<CollectItem> items = data.getItems();
        if (CollectionUtils.isNotEmpty(items)) {
            // All task inserts come first, at indices 0 to n-1, followed by the filter inserts,
            // and filter op i back-references result i for its task_id. With three items, ops 0-2
            // insert tasks and op 3 takes its task_id from the row op 0 created. The first n
            // results are therefore the task rows, and their ids are written back into the items.
            // The capacity is only a size hint.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    data.getRetryCount() * 2);
            for (int i = 0; i < items.size(); i++) {
                operations.add(buildTaskOp(items.get(i), backupType));
            }

            for (int i = 0; i < items.size(); i++) {
                operations.add(buildInsertOp(items.get(i), i, false));
            }

            ContentProviderResult[] results = SafeBatchUtils.safeApplyBatchWithResult(
                    "com.qq.qcloud.backup", operations, LOG_TAG);
            if (results != null) {
                int index = 0;
                for (ContentProviderResult result : results) {
                    if (index < items.size()) {
                        long taskId = BackupContract.FileBackups.getId(result.uri);
                        if (CollectionUtils.isNotEmpty(items)) {
                            items.get(index).id = taskId;
                        }
                    }
                    index++;
                }
            } else {
                // A null result means the batch did not apply, and the items keep their previous
                // ids.
                return false;
            }
        } else if (data.getBackupType() > 0) {
            insertSuccessRecords(data.getItems());
        }
        return true;
    }

    /**
     * Inserts filter rows with is_success 1 and no task link, which marks the items as handled
     * without creating upload tasks.
     */
    public void insertSuccessRecords(List<CollectItem> items) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                items.size());
        if (CollectionUtils.isNotEmpty(items)) {
            for (CollectItem item : items) {
                operations.add(buildInsertOp(item, -1, true));
            }
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations, LOG_TAG);
    }

    /**
     * ref is the index of the task insert in the same batch whose new id becomes task_id. A
     * negative ref, as insertSuccessRecords passes, leaves task_id unset. bucket_id is always
     * written empty here.
     */
    public final ContentProviderOperation buildInsertOp(CollectItem item, int ref, boolean success) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                BackupContract.FileFilters.forAppId(uin, appId));
        builder.withValue("uin", uin)
                .withValue("file_mark", CollectItemKeys.buildKey(item))
                .withValue("added_time", item.addedTime)
                .withValue("bucket_id", "")
                .withValue("is_success", success ? 1 : 0)
                .withValue("appid", appId)
                .withValue("img_id", item.id);
        if (ref >= 0) {
            builder.withValueBackReference("task_id", ref);
        }
        return builder.build();
    }

    /**
     * The status argument is stored in the task row's status column, and backupItem passes its
     * backup type there.
     */
    public final ContentProviderOperation buildTaskOp(CollectItem item, int status) {
        File file = new File(item.path);
        // 读取文件的拍照日期
        long filetaken = 0;
        // Any failure while reading or parsing EXIF, even a StackOverflowError, is logged and
        // leaves filetaken at 0, so the fallback below applies.
        try {
            ExifInterface exif = ImageUtils.readExif(item.path);
            String metadate = exif == null ? null : exif.getAttribute(ExifInterface.TAG_DATETIME);
            Date date;
            if (metadate != null && (date = dateFormat.parse(metadate)) != null) {
                filetaken = date.getTime();
            }
        } catch (ParseException e) {
            LogUtils.logWarnError(LOG_TAG, e);
        } catch (Exception e) {
            LogUtils.logWarnError(LOG_TAG, e);
        } catch (StackOverflowError e) {
            LogUtils.logWarnError(LOG_TAG, e);
        }
        // 没有读取到拍摄时间时，使用条目自带的时间
        if (0 == filetaken) {
            filetaken = item.takeTime;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                BackupContract.FileBackups.forIdSelection(uin));
        builder.withValue("uin", uin)
                .withValue("uploading_flag", 1)
                .withValue("pic_size", item.size)
                .withValue("cur_size", 0)
                .withValue("md5", item.md5)
                .withValue("sha", item.sha)
                .withValue("bucket_id", item.bucketId)
                .withValue("img_id", item.id)
                .withValue("second_upload", 0)
                .withValue("type", item.type)
                .withValue("modify_time", file.lastModified())
                .withValue("take_time", filetaken)
                .withValue("path", item.path)
                .withValue("appid", appId)
                .withValue("status", status);
        // Coordinates are written only when present and are left out of the insert otherwise.
        if (item.latitude != null) {
            builder.withValue("latitude", item.latitude);
        }
        if (item.longitude != null) {
            builder.withValue("longitude", item.longitude);
        }
        return builder.build();
    }

    public void deleteFailedTasks() {
        // Removes the process-failed rows and then the failed rows, but only the first delete's
        // count is logged.
        int count = contentResolver.delete(
                BackupContract.FileBackups.processFailedForApp(uin, appId), null, null);
        contentResolver.delete(
                BackupContract.FileBackups.failedForApp(uin, appId), null, null);
        LogUtils.logDebug(LOG_TAG, "AlbumBackup: deleted failed tasks, size = " + count);
    }

    @Override
    public FileBackupProcessInfo getProcessInfo() {
        FileBackupProcessInfo info = null;
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(contentResolver,
                    BackupContract.FileBackups.processForApp(uin, appId), FileBackupColumns.PROJECTION, null,
                    null, null);
            // Only the first row is read, and with no row or a null cursor the result is null. The
            // indices must match positions in FileBackupColumns.PROJECTION; for example, 12 is
            // appid, its last entry.
            if (cursor != null && cursor.moveToFirst()) {
                info = new FileBackupProcessInfo(cursor.getInt(12/*'appid'*/));
                info.backupStatus = cursor.getInt(9/*'backup_status'*/);
                info.errorCode = cursor.getInt(10/*'process_error_code'*/);
                info.errorMsg = cursor.getString(11/*'process_error_msg'*/);
                info.failedCount = cursor.getInt(8/*'failed_count'*/);
                info.finishCount = cursor.getInt(7/*'finish_count'*/);
                info.remainCount = cursor.getInt(6/*'remain_count'*/);
                info.taskErrorCode = cursor.getInt(3/*'error_code'*/);
                info.taskErrorMsg = cursor.getString(4/*'error_msg'*/);
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return info;
    }

    /**
     * Each call overwrites the error details held on the process row.
     */
    public void updateErrorInfo(int errorCode, String errorMsg) {
        ContentValues values = new ContentValues();
        values.put("error_msg", errorMsg);
        values.put("error_code", errorCode);
        contentResolver.update(
                BackupContract.FileBackups.processForApp(uin, appId), values, null, null);
    }

    /**
     * getProcessInfo reads these columns by position, so adding or reordering entries shifts every
     * index it uses.
     */
    public interface FileBackupColumns {
        String[] PROJECTION = new String[]{"_id", "path",
                "status", "error_code", "error_msg",
                "sub_state",
                "remain_count", "finish_count",
                "failed_count", "backup_status",
                "process_error_code", "process_error_msg",
                "appid"};
    }

}
