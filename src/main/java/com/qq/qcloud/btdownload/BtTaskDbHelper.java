/*
 * Stores the current user's download task list in the BtdownloadTask content provider table and
 * reads it back. saveTasks turns server TaskInfo messages into one batch of inserts, optionally
 * after wiping the user's rows, and recomputes the tallies in BtDownloadState. queryTasks reads
 * one uin's rows through the fixed COLUMNS projection, and readTask maps each row by column
 * position. Status 1 is handled specially throughout: saveTasks leaves it out of the tallies,
 * queryTasks sorts it after the other rows, and deleteFinishedTasks removes exactly those rows.
 */
package com.qq.qcloud.btdownload;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import app.collect.CursorUtils;
import eventbus.EventBus;
import app.btdownload.GetTaskList;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class BtTaskDbHelper {

    public interface BtTaskColumns {
        /**
         * Order matters here, because readTask reads by index. Inserting or moving a name shifts
         * every getter in readTask.
         */
        static final String[] COLUMNS = new String[] {
                "_id",
                "taskid",
                "task_name",
                "errcode",
                "errmsg",
                "task_size",
                "cur_size",
                "status",
                "status_desc",
                "dir_path",
                "insert_time",
                "fileid",
                "pdirkey"
        };
    }

    /**
     * Reads only the cursor's current row and does not move the cursor. Indexes follow COLUMNS:
     * index 10 is insert_time and 9 is dir_path, which are read out of order here but by the right
     * index.
     */
    public static BtTaskRecord readTask(Cursor cursor) {
        BtTaskRecord result = new BtTaskRecord();
        result.id = cursor.getLong(0);
        result.taskId = cursor.getLong(1);
        result.taskName = cursor.getString(2);
        result.errorCode = cursor.getInt(3);
        result.errorMsg = cursor.getString(4);
        result.taskSize = cursor.getLong(5);
        result.currentSize = cursor.getLong(6);
        result.status = cursor.getInt(7);
        result.statusDesc = cursor.getString(8);
        result.insertTime = cursor.getLong(10);
        result.dirPath = cursor.getString(9);
        result.fileId = cursor.getString(11);
        result.pdirKey = cursor.getString(12);
        return result;
    }

    public static ArrayList<BtTaskRecord> queryTasks(String uin) {
        Cursor cursor = null;
        ArrayList<BtTaskRecord> result = new ArrayList<BtTaskRecord>();
        try {
            String selection = "uin=? ";
            String[] selectionArgs = new String[] {
                uin
            };
            // The CASE maps status 1 to 1 and any other status to 2. Under DESC, rows with other
            // statuses come first, then status 1 rows, each group with the newest insert_time
            // first. For example, rows (status 1, time 5), (3, 2) and (0, 9) come out as (0, 9),
            // (3, 2), (1, 5).
            String sortOrder =
                    "CASE WHEN status = 1 THEN 1  WHEN status != 1 THEN 2 END DESC,insert_time DESC";
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BtdownloadTask.contentUri,
                    BtTaskColumns.COLUMNS, selection, selectionArgs, sortOrder);
            // Any failure is logged and returns whatever rows were read so far, possibly an empty
            // list. The cursor is closed in every case.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(readTask(cursor));
                }
            }
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("BTDownloadDBHelper", "", t);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static void deleteFinishedTasks() {
        // This method and the other deletes take the uin from the application, while queryTasks is
        // given one by its caller.
        long uin = VelneliaApplication.getInstance().getUin();
        String selection = "uin = ? AND status = ?";
        String[] selectionArgs = new String[] {
                String.valueOf(uin),
                String.valueOf(1)
        };
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        resolver.delete(FileSystemContract.BtdownloadTask.contentUri, selection, selectionArgs);
    }

    public static void deleteFailedTasks() {
        long uin = VelneliaApplication.getInstance().getUin();
        // Removes rows whose status is not 1 and whose errcode is nonzero. saveTasks counts a task
        // as failed only when its retcode is above 0.
        String selection = "uin = ? AND status != ? AND errcode != 0";
        String[] selectionArgs = new String[] {
                String.valueOf(uin),
                String.valueOf(1)
        };
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        resolver.delete(FileSystemContract.BtdownloadTask.contentUri, selection, selectionArgs);
    }

    public static void deleteTask(long taskId) {
        // Matches on taskid alone, across every user's rows.
        String selection = "taskid = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(taskId)
        };
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        resolver.delete(FileSystemContract.BtdownloadTask.contentUri, selection, selectionArgs);
    }

    /**
     * Synchronized on the class, as saveTasks is, so a wipe cannot interleave with a save running
     * on another thread. saveTasks calls this method while already holding the lock, which Java's
     * reentrant monitors allow.
     */
    public synchronized static void deleteAllTasks() {
        long uin = VelneliaApplication.getInstance().getUin();
        String selection = "uin = ? ";
        String[] selectionArgs = new String[] {
                String.valueOf(uin)
        };
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        resolver.delete(FileSystemContract.BtdownloadTask.contentUri, selection, selectionArgs);
    }

    /**
     * With rewrite true, the user's rows are replaced. With rewrite false, the new rows are
     * appended, so a task already stored is inserted again.
     */
    public synchronized static void saveTasks(List<VelneliaClient.TaskInfo> tasks, boolean rewrite) {
        if (rewrite) {
            deleteAllTasks();
        }
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            long uin = VelneliaApplication.getInstance().getUin();
            // The tallies restart at zero on every call. With rewrite false they describe only
            // this batch, not rows already stored.
            BtDownloadState.successCount = 0;
            BtDownloadState.failCount = 0;
            for (VelneliaClient.TaskInfo task : tasks) {
                // For example, statuses [1, 2, 2] with retcodes [0, 5, 0] give failCount 1 and
                // successCount 1. The status 1 task is stored but not counted.
                if (task.task_status.get() != 1) {
                    if (task.retcode.get() > 0) {
                        BtDownloadState.failCount++;
                    } else {
                        BtDownloadState.successCount++;
                    }
                }
                // The pdir_key bytes are stored as hex text, which readTask returns as the pdirKey
                // string. withYieldAllowed lets the provider yield between inserts of a long
                // batch.
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(FileSystemContract.BtdownloadTask.contentUri)
                        .withValue("uin", uin)
                        .withValue("errcode", task.retcode.get())
                        .withValue("errmsg", task.retmsg.get())
                        .withValue("task_name", task.task_name.get())
                        .withValue("task_size", (Long) task.task_size.get())
                        .withValue("taskid", (Long) task.task_id.get())
                        .withValue("status", task.task_status.get())
                        .withValue("cur_size", (Long) task.current_size.get())
                        .withValue("status", task.task_status.get())
                        .withValue("dir_path", task.dir_path.get())
                        .withValue("status_desc", task.task_status_desc.get())
                        .withValue("insert_time", (Long) task.create_time.get())
                        .withValue("pdirkey", StringUtil.toHexString(task.pdir_key.get()))
                        .withValue("fileid", task.file_id.get())
                        .withYieldAllowed(true);
                operations.add(builder.build());
            }
            // 通知获取到任务列表
            EventBus.getInstance().post(new GetTaskList.TaskListEvent());
            // The authority is written out here. The delete done for rewrite ran outside this
            // batch, so a failure here leaves the table emptied, and the failure is only logged.
            VelneliaApplication.getInstance()
                    .getContentResolver().applyBatch("com.qq.qcloud.main", operations);
        } catch (Exception e) {
            LogUtils.logErrorThrowable("BTDownloadDBHelper", "insert bttask error", e);
        }
    }
}
