/*
 * Records album backup work for one account (uin) and reports its progress through a
 * ContentResolver. backupItem turns a selection of collected media into backup rows and matching
 * filter rows in one batch, then writes the new row ids back onto the items. checkFlag and
 * deleteFailedTasks clear leftover rows before or between runs. Progress, counters and errors are
 * written to a single process row reached through processUri(uin), and getProcessInfo reads them
 * back from it. reportProgress, reportCounts, notifyStatus and updateErrorInfo each overwrite only
 * part of that row. Every provider URI here is built from the uin given at construction.
 */
package album.backup2;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.collect.model.CollectSelection;
import app.provider.ContentQueryHelper;
import backup.progress.BackupSession;
import backup.progress.BackupTarget;
import app.collect.CursorUtils;
import app.picker.PickerRecordsManager;

public class BackupProviderHelper implements BackupSession<CollectSelection> {

    /**
     * Both arguments are stored as they are; every method except getUin and collectKeys calls the
     * resolver, so it must not be null.
     */
    public BackupProviderHelper(ContentResolver resolver, long uin) {
        this.resolver = resolver;
        this.uin = uin;
        dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    }

    public interface Columns {
        /**
         * getProcessInfo reads this projection by position, so inserting or reordering an entry
         * moves backupStatus (index 9), the counters (6 to 8) and the task error fields (3 and 4)
         * onto the wrong columns.
         */
        String[] PROJECTION = {
                "_id",
                "path",
                "status",
                "error_code",
                "error_msg",
                "sub_state",
                "remain_count",
                "finish_count",
                "failed_count",
                "backup_status",
                "process_error_code",
                "process_error_msg"};
    }

    @Override
    public long getUin() {
        return uin;
    }

    @Override
    public boolean checkFlag(boolean incremental) {
        // All deletes go into one batch applied through SafeBatchUtils, and its success flag is
        // returned so the caller knows whether the cleanup took place.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(3);
        // Removes this account's filter rows that are not marked successful, so they no longer
        // count as known items when CollectItemFilter loads its keys.
        operations.add(ContentProviderOperation.newDelete(
                BackupContract.AlbumFilters.notSuccessForId(uin)).build());
        // remove upload records of current account
        operations.add(ContentProviderOperation.newDelete(
                BackupContract.AlbumBackups.notFinishedUri(uin)).build());
        // Only an incremental run also removes failed backup rows; a full run keeps them.
        if (incremental) {
            operations.add(ContentProviderOperation.newDelete(
                    BackupContract.AlbumBackups.failedUri(uin)).build());
        }
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations,
                BackupProviderHelper.class.getSimpleName());
    }

    @Override
    public HashSet<String> collectKeys(BackupTarget targetInfo) {
        HashSet<String> fileMarks = null;
        // Status 1 selects the picker's image marks and status 2 its video marks, both keyed by
        // the target's uin as text rather than by this helper's uin; any other status returns
        // null, which callers must handle.
        if (targetInfo.status == 1) {
            fileMarks = PickerRecordsManager.getInstance(
                    VelneliaApplication.getInstance()).getImageMarks(
                    String.valueOf(targetInfo.uin));
        } else if (targetInfo.status == 2) {
            fileMarks = PickerRecordsManager.getInstance(
                    VelneliaApplication.getInstance()).getVideoMarks(
                    String.valueOf(targetInfo.uin));
        }
        return fileMarks;
    }

    @Override
    public void reportProgress(int status, int errorCode) {
        // A null selection means the update reaches every row that processUri(uin) resolves to.
        String where = null;
        String[] selectionArgs = null;

        ContentValues values = new ContentValues();
        values.put("backup_status", status);
        values.put("process_error_code", errorCode);

        resolver.update(BackupContract.AlbumBackups.processUri(uin),
                values, where, selectionArgs);

        LogUtils.logDebug(LOGTAG, "updateBackupStatus: backupStatus=" + status);
    }

    @Override
    public void reportCounts(int status, int errorCode, int failedCount, int finishCount) {
        String where = null;
        String[] selectionArgs = null;

        // Unlike reportProgress, this also writes both counters and forces remain_count to 0, so a
        // later getProcessInfo reports nothing remaining.
        ContentValues values = new ContentValues();
        values.put("backup_status", status);
        values.put("process_error_code", errorCode);
        values.put("failed_count", failedCount);
        values.put("finish_count", finishCount);
        values.put("remain_count", 0);

        resolver.update(BackupContract.AlbumBackups.processUri(uin),
                values, where, selectionArgs);

        LogUtils.logDebug(LOGTAG, "updateBackupFinish: backupStatus=" + status);
    }

    @Override
    public BackupProcessInfo getProcessInfo() {
        // A new info object is returned even when the cursor is null or has no row, so callers
        // then get its default field values instead of null.
        BackupProcessInfo info = new BackupProcessInfo();

        String sortOrder = null;
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(resolver, BackupContract.AlbumBackups.processUri(uin),
                    Columns.PROJECTION, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                // indexes follow Columns.PROJECTION
                info.backupStatus = cursor.getInt(9);
                info.errorCode = cursor.getInt(10);
                info.errorMsg = cursor.getString(11);

                info.failedCount = cursor.getInt(8);
                info.finishCount = cursor.getInt(7);
                info.remainCount = cursor.getInt(6);

                info.taskErrorCode = cursor.getInt(3);
                info.taskErrorMsg = cursor.getString(4);
            }
        } finally {
            // Closing in finally keeps a failing read from leaking the cursor.
            CursorUtils.closeQuietly(cursor);
        }
        return info;
    }

    @Override
    public void notifyStatus(int failedItems, int finishItems, int remainItems) {
        // Only the three counters change; backup_status and the error fields keep whatever
        // reportProgress, reportCounts or updateErrorInfo last wrote.
        ContentValues values = new ContentValues();
        values.put("failed_count", failedItems);
        values.put("finish_count", finishItems);
        values.put("remain_count", remainItems);

        String where = null;
        String[] selectionArgs = null;
        resolver.update(BackupContract.AlbumBackups.processUri(uin),
                values, where, selectionArgs);
    }

    @Override
    public boolean backupItem(CollectSelection selection, int source) {
        List<CollectItem> mediaList = selection.getAllItems();
        if (CollectionUtils.isNotEmpty(mediaList)) {
            // Batch layout for n items: operations 0 to n-1 are backup-row inserts and n to 2n-1
            // are filter-row inserts, so the filter insert for item i can refer back to operation
            // i.
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>(selection.getRetryCount() * 2);
            int i;
            for (i = 0; i < mediaList.size(); i++) {
                CollectItem item = mediaList.get(i);

                operations.add(buildUploadInsert(item, source));
            }
            for (i = 0; i < mediaList.size(); i++) {
                CollectItem item = mediaList.get(i);
                // Passing i as taskId makes task_id come from result i, which is the backup row
                // inserted for the same item. For example, with 3 items, operation 4 takes its
                // task_id from operation 1's new row id. The filter row's img_id is the item's id
                // as it was before the batch.
                operations.add(buildCollectInsert(item, i, false));
            }
            // A null result array counts as failure and returns false, and the item ids are then
            // left unchanged.
            ContentProviderResult[] results = SafeBatchUtils.safeApplyBatchWithResult(
                    "com.qq.qcloud.backup", operations,
                    BackupProviderHelper.class.getSimpleName());
            // The first mediaList.size() results are the upload inserts, in list order. Their ids
            // are copied back into each item's id. Later results are filter inserts and are
            // skipped.
            if (results != null) {
                i = 0;
                // After this loop each item's id holds its new backup row id, replacing the value
                // that was written into img_id.
                for (ContentProviderResult cpr : results) {
                    if (i < mediaList.size()) {
                        long imgId = BackupContract.AlbumBackups.getId(cpr.uri);
                        if (CollectionUtils.isNotEmpty(mediaList)) {
                            mediaList.get(i).id = imgId;
                        }
                    }
                    i++;
                }
                return true;
            } else {
                return false;
            }
        } else {
            // With no media to upload, any extra items are still recorded as successful filter
            // rows; the method returns true whether or not there were extras.
            if (selection.countExtraItems() > 0) {
                insertCollectItemsAsSuccess(selection);
            }
            return true;
        }
    }

    public final void insertCollectItemsAsSuccess(CollectSelection selection) {
        // Each extra item gets one filter row with is_success 1 and no task_id (taskId -1). Cloud
        // extras are added before local ones, and the batch result is ignored.
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>(selection.countExtraItems() * 2);
        if (CollectionUtils.isNotEmpty(selection.cloudCollectsExtra)) {
            for (CollectItem item : selection.cloudCollectsExtra) {
                operations.add(buildCollectInsert(item, -1, true));
            }
        }
        if (CollectionUtils.isNotEmpty(selection.localCollectsExtra)) {
            for (CollectItem item : selection.localCollectsExtra) {
                operations.add(buildCollectInsert(item, -1, true));
            }
        }
        SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations,
                BackupProviderHelper.class.getSimpleName());
    }

    /**
     * taskId is a batch index, not a row id: when it is non-negative, task_id is filled from the
     * id of that earlier operation's result, so the call only works inside the same batch as the
     * referenced insert.
     */
    public final ContentProviderOperation buildCollectInsert(CollectItem collect,
                                                             int taskId, boolean success) {
        ContentProviderOperation.Builder builder =
                ContentProviderOperation
                        .newInsert(BackupContract.AlbumFilters.forIdSelection(uin))
                        .withValue("uin", uin)
                        .withValue(
                                "file_mark",
                                collect.path.hashCode()).withValue(
                                "added_time",
                                collect.addedTime)
                        .withValue(
                                "bucket_id",
                                collect.bucketId)
                        .withValue(
                                "is_success",
                                success ? 1 : 0)
                        .withValue(
                                "img_id",
                                collect.id);

        if (taskId >= 0) {
            builder.withValueBackReference(
                    "task_id", taskId);
        }
        return builder.build();
    }

    public final ContentProviderOperation buildUploadInsert(CollectItem collect, int source) {
        // File.lastModified() returns 0 when the file does not exist or cannot be read, and
        // modify_time is then 0.
        File file = new File(collect.path);
        // New rows start with uploading_flag 1, cur_size 0 and second_upload 0, and the caller's
        // source value goes into status.
        ContentProviderOperation.Builder builder =
                ContentProviderOperation
                        .newInsert(BackupContract.AlbumBackups.forIdSelection(uin))
                        .withValue("uin",
                                uin)

                        .withValue("uploading_flag", 1)
                        .withValue("pic_size",
                                collect.size)
                        .withValue("cur_size", 0)
                        .withValue("md5",
                                collect.md5)
                        .withValue("sha",
                                collect.sha).withValue(
                                "bucket_id",
                                collect.bucketId)
                        .withValue("img_id",
                                collect.id)
                        .withValue(
                                "second_upload",
                                0)
                        .withValue("type",
                                collect.type)
                        .withValue(
                                "modify_time",
                                file.lastModified())
                        .withValue("take_time",
                                collect.takeTime)
                        .withValue("path",
                                collect.path)
                        .withValue("status",
                                source);
        // Coordinates are written only when present; otherwise the provider's column default
        // applies.
        if (collect.latitude != null) {
            builder.withValue("latitude",
                    collect.latitude);
        }
        if (collect.longitude != null) {
            builder.withValue("longitude",
                    collect.longitude);
        }
        return builder.build();
    }

    /**
     * Builds a quoted IN list from the ids. For example, {3, 7} gives "_id IN ('3','7')", with
     * commas placed only between elements.
     */
    public final String buildIdInClause(Long[] id) {
        StringBuilder builder = new StringBuilder();
        builder.append("_id");
        builder.append(" IN (");
        String strId;
        for (int i = 0; i < id.length; i++) {
            strId = String.valueOf(id[i]);
            builder.append("'");
            builder.append(strId);
            builder.append("'");
            if (i < id.length - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    public void deleteFailedTasks() {
        // The logged count comes only from the processFailedUri delete; the count from the
        // failedUri delete is discarded.
        int deleteCount = resolver.delete(BackupContract.AlbumBackups.processFailedUri(uin),
                null, null);
        resolver.delete(BackupContract.AlbumBackups.failedUri(uin),
                null, null);
        LogUtils.logDebug(LOGTAG, "AlbumBackup: deleted failed tasks, size = " + deleteCount);
    }

    public void markCheckedCloud(Long[] id) {
        ContentValues values = new ContentValues();
        values.put("is_check_cloud", 1);
        // Only rows whose _id appears in the array get is_check_cloud set to 1, within the rows
        // forIdSelection(uin) addresses.
        String whereClause = buildIdInClause(id);
        String[] whereArgs = null;
        resolver.update(BackupContract.AlbumBackups.forIdSelection(uin),
                values, whereClause, whereArgs);
    }

    /**
     * getProcessInfo returns these as taskErrorCode and taskErrorMsg (columns 3 and 4), kept apart
     * from process_error_code and process_error_msg.
     */
    public void updateErrorInfo(int errorCode, String errorMsg) {
        ContentValues values = new ContentValues();
        values.put("error_msg", errorMsg);
        values.put("error_code", errorCode);
        String selection = null;
        String[] selectionArgs = null;
        resolver.update(BackupContract.AlbumBackups.processUri(uin),
                values, selection, selectionArgs);
    }

    private static final String LOGTAG = "BackupProviderHelper";
    /**
     * This is the account id behind every provider URI here. It is public and not final, so
     * changing it sends later calls to another account's rows.
     */
    public long uin;
    public ContentResolver resolver;
    public final SimpleDateFormat dateFormat;
}
