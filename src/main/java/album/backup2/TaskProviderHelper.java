/*
 * Updates and reads one account's backup rows by row id, with each method writing a fixed set of
 * columns through the ContentResolver. Most single-row writes go through updateTaskRow, which
 * targets the row with forIdAndKey(id, uin) and returns the number of rows changed. close, clear
 * and deleteByType instead rewrite every not-finished row of the account. exists is the only
 * method that also touches filter rows, and it joins them by task_id.
 */
package album.backup2;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.utils.SafeBatchUtils;

import java.util.ArrayList;

import app.collect.model.BackupRecord;
import app.provider.ContentQueryHelper;
import backup.progress.BackupStore;

public class TaskProviderHelper implements BackupStore {

    public TaskProviderHelper(ContentResolver resolver, long uin) {
        this.resolver = resolver;
        this.uin = uin;
    }

    @Override
    public boolean exists(long id, long curTime) {
        // The two updates share one batch, so the backup row and its filter rows change together.
        // The filter rows are linked by the task_id back reference set in
        // BackupProviderHelper.backupItem. The result is the SafeBatchUtils success flag.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        operations.add(ContentProviderOperation.newUpdate(BackupContract.AlbumBackups.forIdAndKey(id, uin))
                .withValue("error_code", curTime)
                .withValue("uploading_flag", 0)
                .withValue("status", 5)
                .build());

        operations.add(ContentProviderOperation.newUpdate(BackupContract.AlbumFilters.forTaskId(id))
                .withValue("is_success", 1).build());
        return SafeBatchUtils.safeApplyBatch("com.qq.qcloud.backup", operations, TaskProviderHelper.class.getSimpleName());
    }

    @Override
    public int updateStatus(long id, int status) {
        // Returns 0 when no row matches the id under this uin.
        ContentValues values1 = new ContentValues(1);
        values1.put("status", status);
        return updateTaskRow(id, values1);
    }

    @Override
    public void close() {
        ContentValues values = new ContentValues();
        // Sets every not-finished row of the account to status 8 at once; with where left null,
        // the URI alone chooses the rows.
        values.put("status", 8);
        String where = null;
        String[] selectionArgs = null;

        resolver.update(BackupContract.AlbumBackups.notFinishedUri(uin), values, where, selectionArgs);
    }

    @Override
    public void clear() {
        ContentValues values = new ContentValues();
        // Touches the same rows as close, but sets status 1.
        values.put("status", 1);
        resolver.update(BackupContract.AlbumBackups.notFinishedUri(uin), values, null, null);
    }

    @Override
    public int getCount(long id) {
        // Sets second_upload to 1 on the row; the return value is the number of rows updated.
        ContentValues values1 = new ContentValues(1);
        values1.put("second_upload", 1);
        return updateTaskRow(id, values1);
    }

    @Override
    public int getSum(long id, long sum) {
        // Writes the byte count into cur_size through speedForId rather than updateTaskRow's URI,
        // and returns the number of rows changed.
        ContentValues values = new ContentValues(1);
        values.put("cur_size", sum);
        return resolver.update(BackupContract.AlbumBackups.speedForId(uin, id), values, null, null);
    }

    @Override
    public int addEntry(long id, long later, String e) {
        // Stores later in error_code along with the message and sets status 6; exists also writes
        // a time value into error_code.
        ContentValues values1 = new ContentValues(3);
        values1.put("error_code", later);
        values1.put("error_msg", e);
        values1.put("status", 6);
        return updateTaskRow(id, values1);
    }

    @Override
    public int addDetailedEntry(long id, String parentDir, String parentParentDir, String path, String fileId) {
        // Records two parent keys, the backup path and the file id, which queryTaskRecord later
        // reads back.
        ContentValues values1 = new ContentValues(4);
        values1.put("parent_key", parentDir);
        values1.put("parent_parent_key",
                parentParentDir);
        values1.put("backup_path", path);
        values1.put("file_id", fileId);
        return updateTaskRow(id, values1);
    }

    /**
     * 设置子状态
     *
     * @param v  要设置的值
     * @param id ID
     * @return 更新的行数
     */
    @Override
    public long getNextId(int v, long id) {
        ContentValues values = new ContentValues();
        values.put("sub_state", v);
        // The update count is returned widened to long.
        return resolver.update(BackupContract.AlbumBackups.forIdAndKey(id, uin), values, null, null);
    }

    @Override
    public void deleteByType(int code) {
        // Nothing is deleted: code is written into error_code on every not-finished row of the
        // account.
        ContentValues values = new ContentValues();
        values.put("error_code", code);
        String where = null;
        String[] selectionArgs = null;

        resolver.update(BackupContract.AlbumBackups.notFinishedUri(uin), values, where, selectionArgs);

    }


    /**
     * 查询备份记录
     *
     * @param id 备份记录ID
     * @return 备份记录
     */
    @Override
    public BackupRecord queryRecord(long id) {
        // The where string is built from a long, so it holds only digits and an optional minus
        // sign.
        String where = "_id = " + id;
        return queryTaskRecord(where);
    }

    /**
     * 以条件为where语句查询相应的备份记录
     *
     * @param where 条件，可以为where语句，也可以为查询条件，前者应该注意引号的使用
     * @return 第一条备份记录，不存在时为null
     */
    public final BackupRecord queryTaskRecord(String where) {
        // record stays null when no row matches.
        BackupRecord record = null;
        // Ascending order makes the returned row the matching one with the lowest _id.
        String sortOrder = "_id ASC";
        Cursor cursor = ContentQueryHelper.query(resolver,
                BackupContract.AlbumBackups.forIdSelection(uin), null, where, null, sortOrder);
        // Columns are looked up by name, so the null (all-column) projection may return them in
        // any order; getColumnIndex gives -1 for a column that is absent.
        int latCol = cursor.getColumnIndex("latitude");
        int lngCol = cursor.getColumnIndex("longitude");
        if (cursor.moveToNext()) {
            record = new BackupRecord();
            record.id = cursor.getLong(cursor.getColumnIndex("_id"));
            record.uin = cursor.getLong(cursor.getColumnIndex("uin"));
            record.picSize = cursor.getLong(cursor.getColumnIndex("pic_size"));
            record.curSize = cursor.getLong(cursor.getColumnIndex("cur_size"));
            record.md5 = cursor.getString(cursor.getColumnIndex("md5"));
            record.sha = cursor.getString(cursor.getColumnIndex("sha"));
            record.modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
            record.takeTime = cursor.getLong(cursor.getColumnIndex("take_time"));
            // Latitude and longitude are set only for non-NULL values, since getDouble would turn
            // NULL into 0.
            if (!cursor.isNull(latCol)) {
                record.latitude = cursor.getDouble(latCol);
            }
            if (!cursor.isNull(lngCol)) {
                record.longitude = cursor.getDouble(lngCol);
            }
            record.path = cursor.getString(cursor.getColumnIndex("path"));
            record.status = cursor.getInt(cursor.getColumnIndex("status"));
            record.parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
            record.parentParentKey = cursor.getString(cursor.getColumnIndex("parent_parent_key"));
            record.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            record.imageId = cursor.getInt(cursor.getColumnIndex("img_id"));
            record.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
        }
        cursor.close();
        return record;
    }

    /**
     * Shared by updateStatus, getCount, addEntry and addDetailedEntry; the null selection leaves
     * the choice of row to forIdAndKey(id, uin).
     */
    public final int updateTaskRow(long id, ContentValues values) {
        String where = null;
        String[] selectionArgs = null;
        return resolver.update(BackupContract.AlbumBackups.forIdAndKey(id, uin),
                values, where, selectionArgs);
    }

    public long uin;
    public ContentResolver resolver;
}
