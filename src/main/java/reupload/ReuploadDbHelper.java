/*
 * Reads and writes rows of the reupload-task table through the content resolver. insertTask adds
 * one row built from a file item, deleteTask removes a row by id, and queryAll reads every row of
 * one account into ReuploadTask objects through readTask. readTask depends on the column order in
 * ReuploadColumns.projection.
 */
package reupload;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;

import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

public class ReuploadDbHelper {
    /**
     * The row reuses the file item's id as its _id. It does not set the sha and taskid columns
     * that readTask reads back.
     */
    public static void insertTask(String cloudKey, ListItems.FileItem fileItem, long uin) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(FileSystemContract.ReuploadTask.contentUri)
                .withValue("_id", fileItem.id)
                .withValue("cloudkey", cloudKey)
                .withValue("old_sha", fileItem.getSha())
                .withValue("size", fileItem.size)
                .withValue("path", fileItem.getPath())
                .withValue("uin", uin)
                .withValue("file_version", fileItem.version)
                .withYieldAllowed(true);
        operations.add(builder.build());
        // The single insert is applied as a one-operation batch through SafeBatchUtils rather than
        // a direct insert.
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main", operations, "ReuploadDBHelper");
    }

    public static void deleteTask(long rowId) {
        // Deletes rows whose _id equals rowId, passed as a selection argument.
        String where = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(rowId)};
        VelneliaApplication.getInstance().getContentResolver()
                .delete(FileSystemContract.ReuploadTask.contentUri, where, selectionArgs);
    }

    public static List<ReuploadTask> queryAll(long uin) {
        Cursor cursor = null;
        List<ReuploadTask> ret = new ArrayList<>();
        try {
            // The numeric uin is concatenated into the selection; uin 12345 gives
            // REUPLOAD_TASK.uin = 12345.
            String selection = "REUPLOAD_TASK.uin" + " = " + uin;
            cursor = ContentQueryHelper.query(
                    VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.ReuploadTask.contentUri,
                    ReuploadColumns.projection,
                    selection, null, null);
            while (cursor.moveToNext()) {
                ret.add(readTask(cursor));
            }
        } catch (Exception e) {
            // Any failure is logged and the rows read so far are returned, so callers get a
            // possibly empty list rather than an exception.
            LogUtils.logErrorThrowable("ReuploadDBHelper", "ReuploadDBHelper query all", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return ret;
    }

    public static ReuploadTask readTask(Cursor cursor) {
        ReuploadTask task = new ReuploadTask();
        // Indexes 0 to 7 follow the projection order, so reordering either list changes which
        // field receives which column.
        task.rowId = cursor.getInt(0);
        task.cloudKey = cursor.getString(1);
        task.oldSha = cursor.getString(2);
        task.size = cursor.getLong(3);
        task.uin = cursor.getLong(4);
        task.sha = cursor.getString(5);
        task.path = cursor.getString(6);
        task.taskId = cursor.getLong(7);

        return task;
    }

    public interface ReuploadColumns {
        /**
         * Columns are qualified with the REUPLOAD_TASK table name; file_version, which insertTask
         * writes, is not read back.
         */
        String[] projection = {
                "REUPLOAD_TASK._id",
                "REUPLOAD_TASK.cloudkey",
                "REUPLOAD_TASK.old_sha",
                "REUPLOAD_TASK.size",
                "REUPLOAD_TASK.uin",
                "REUPLOAD_TASK.sha",
                "REUPLOAD_TASK.path",
                "REUPLOAD_TASK.taskid"
        };
    }
}
