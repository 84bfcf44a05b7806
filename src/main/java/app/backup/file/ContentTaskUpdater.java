/*
 * Writes backup-task progress into a content provider as a BackupStore. Each method builds
 * ContentValues and issues a ContentResolver update against a BackupContract URI, and returns the
 * affected row count where the interface expects a number. The constructor's taskId and index pick
 * the row set that clear, close and deleteByType update; most per-row methods take a row id
 * argument that shadows the field. exists batches two updates through SafeBatchUtils, and
 * queryRecord reads one row back into a BackupRecord.
 */
package app.backup.file;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.utils.SafeBatchUtils;

import app.collect.model.BackupRecord;
import app.provider.ContentQueryHelper;
import backup.progress.BackupStore;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class ContentTaskUpdater implements BackupStore
{

    /**
     * Fixed at construction. It scopes the notFinishedForApp, speedForId and forIdSelection URIs,
     * which is separate from the row ids passed to individual methods.
     */
    public long taskId;
    /**
     * Second key paired with taskId in notFinishedForApp. getNextId's parameter of the same name
     * does not change it.
     */
    public int index;
    public ContentResolver resolver;

    public ContentTaskUpdater(ContentResolver resolver, long taskId, int index)
    {
        this.resolver = resolver;
        this.taskId = taskId;
        this.index = index;
    }
    
    @Override
    public void clear()
    {
        // Marks every row matched by notFinishedForApp(taskId, index) with status 8. close does
        // the same with status 1, so whichever of the two runs last decides the stored status.
        ContentValues values = new ContentValues();
        values.put("status", 8);
        resolver.update(BackupContract.FileBackups.notFinishedForApp(taskId, index), values, null, null);
    }
    
    @Override
    public boolean exists(long taskId, long kid)
    {
        // Both updates go in one batch. The row for the taskId parameter gets kid as its
        // error_code, uploading_flag 0 and status 5, and the FileFilters entry for the same id
        // gets is_success 1. The method returns whatever safeApplyBatch reports.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        Uri baseUri = BackupContract.FileBackups.forId(taskId);
        operations.add(ContentProviderOperation.newUpdate(baseUri).withValue("error_code", kid)
                .withValue("uploading_flag", 0).
                withValue("status", 5).build());
        operations.add(ContentProviderOperation.newUpdate(BackupContract.FileFilters.forTaskId(taskId))
                .withValue("is_success", 1).build());
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations, "TaskProviderHelper");
    }

    @Override
    public int updateStatus(long id, int newStatus)
    {
        // Returns the row count from ContentResolver.update, so 0 means no row with that id
        // matched.
        ContentValues values = new ContentValues(1);
        values.put("status", newStatus);
        return updateTask(id, values);
    }

    @Override
    public void close()
    {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        resolver.update(BackupContract.FileBackups.notFinishedForApp(taskId, index), values, null, null);
    }

    @Override
    public int getCount(long taskId)
    {
        // Sets second_upload to 1 on the row. The return value is the updated row count, not a
        // count read from stored data.
        ContentValues values = new ContentValues(1);
        values.put("second_upload", 1);
        return updateTask(taskId, values);
    }

    @Override
    public int getSum(long taskId, long originSize)
    {
        ContentValues values = new ContentValues(1);
        // The speed URI combines the field this.taskId with the parameter taskId, which names a
        // row. originSize is stored as cur_size.
        values.put("cur_size", originSize);
        return resolver.update(
                BackupContract.FileBackups.speedForId(this.taskId, taskId), values,
                null, null);
    }

    @Override
    public int addEntry(long taskId, long errorCode, String errorMessage)
    {
        // Records the error and moves the row to status 6 in a single update, so the error fields
        // and the status change together.
        ContentValues values = new ContentValues(3);
        values.put("error_code", errorCode);
        values.put("error_msg", errorMessage);
        values.put("status", 6);
        return updateTask(taskId, values);
    }
    
    @Override
    public int addDetailedEntry(long taskId, String parentKey, String parentParentKey,
            String backupPath, String fileId)
    {
        ContentValues values = new ContentValues(4);
        values.put("parent_key", parentKey);
        values.put("parent_parent_key", parentParentKey);
        values.put("backup_path", backupPath);
        values.put("file_id", fileId);
        return updateTask(taskId, values);
    }

    @Override
    public long getNextId(int index, long taskId)
    {
        // The index parameter shadows the field and is stored as sub_state. The int row count from
        // update is widened to the long return value.
        ContentValues values = new ContentValues();
        values.put("sub_state", index);
        return resolver.update(BackupContract.FileBackups.forId(taskId), values, null, null);
    }

    @Override
    public void deleteByType(int type)
    {
        ContentValues values = new ContentValues();
        // Writes type into error_code on every row matched by notFinishedForApp(taskId, index). No
        // row is removed.
        values.put("error_code", type);
        resolver.update(
                BackupContract.FileBackups.notFinishedForApp(taskId, index), values, null, null);
    }

    /**
     * Single-row helper behind updateStatus, getCount, addEntry and addDetailedEntry, all of which
     * target forId(taskId).
     */
    public final int updateTask(long taskId, ContentValues values)
    {
        return resolver.update(BackupContract.FileBackups.forId(taskId), values, null, null);
    }

    @Override
    public BackupRecord queryRecord(long id)
    {
        // id is a long, so concatenation yields a plain numeric selection such as "_id = 42" that
        // needs no quoting.
        return queryTask("_id = " + id);
    }

    @SneakyThrows
    public final BackupRecord queryTask(String query)
    {
        // The URI uses the field taskId, and the selection comes from the caller. Sorting by _id
        // ascending makes the first row the lowest matching id.
        Cursor cursor = ContentQueryHelper.query(
                resolver,
                BackupContract.FileBackups.forIdSelection(taskId), null,
                query, null,
                "_id ASC");
        // These indices are fetched ahead of the row read because the nullable coordinate columns
        // must be tested with isNull before reading.
        int latitudeColumn = cursor.getColumnIndex("latitude");
        int longitudeColumn = cursor.getColumnIndex("longitude");
        BackupRecord record = null;
        // Only the first row is copied. With no match, record stays null and null is returned.
        if (cursor.moveToNext()) {
            record = new BackupRecord();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));
            record.uin = cursor.getLong(cursor.getColumnIndex("uin"));
            record.picSize = cursor.getLong(cursor.getColumnIndex("pic_size"));
            record.curSize = cursor.getLong(cursor
                    .getColumnIndex("cur_size"));
            record.md5 = cursor.getString(cursor
                    .getColumnIndex("md5"));
            record.sha = cursor.getString(cursor.getColumnIndex("sha"));
            record.modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
            record.takeTime = cursor.getLong(cursor.getColumnIndex("take_time"));
            // Coordinates are assigned only when the column is non-null, so otherwise the
            // BackupRecord keeps its own default.
            if (!cursor.isNull(latitudeColumn)) {
                record.latitude = cursor.getDouble(latitudeColumn);
            }
            if (!cursor.isNull(longitudeColumn)) {
                record.longitude = cursor.getDouble(longitudeColumn);
            }
            record.path = cursor.getString(cursor.getColumnIndex("path"));
            record.status = cursor.getInt(cursor.getColumnIndex("status"));
            record.parentKey = cursor.getString(cursor
                    .getColumnIndex("parent_key"));
            record.parentParentKey = cursor.getString(cursor
                    .getColumnIndex("parent_parent_key"));
            record.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            record.imageId = cursor.getInt(cursor.getColumnIndex("img_id"));
            record.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
        }
        // Closed after the single row has been copied and before the record or null is returned.
        cursor.close();
        return record;
    }

}
