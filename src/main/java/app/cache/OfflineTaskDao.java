/*
 * Keeps per-task rows of the unzip table through the content resolver, keyed by task id and, for
 * lookup, by account and zip cloud key. insertTask creates a row with uin, cloud_key, task_id and
 * stage; updateTask later moves the stage and sets pdir_key, so getPdirKey returns null before
 * that update. The three readers each fetch one column from the newest row by _id and return a
 * default when none exists.
 */
package app.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

public class OfflineTaskDao {

    /**
     * Returns null when no row exists, when the query gives no cursor, or when pdir_key was never
     * set.
     */
    public static String getPdirKey(String taskId) {
        Cursor cursor = null;

        try {
            String pdirKey = null;

            // The sort order string carries LIMIT 1, so when several rows share the task id the
            // one with the highest _id wins.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.Unzip.getUriForName(taskId),
                    new String[]{
                            "pdir_key"
                    }, null, null, "_id DESC LIMIT 1");

            if (cursor != null && cursor.moveToFirst()) {
                pdirKey = cursor.getString(0);
            }

            return pdirKey;
        } finally {
            // Runs on every exit, including exceptions from the query or getString, handing the
            // cursor to closeQuietly.
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Maps an account and zip key back to a task id; null means no task has been inserted for that
     * pair.
     */
    public static String getTaskIdByKey(long uin, String zipKey) {
        Cursor cursor = null;

        try {
            String taskId = null;

            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.Unzip.getUriWithCloudKey(uin, zipKey),
                    new String[]{
                            "task_id"
                    }, null, null, "_id DESC LIMIT 1");

            if (cursor != null && cursor.moveToFirst()) {
                taskId = cursor.getString(0);
            }

            return taskId;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns 0 when no row is found, so a stored stage of 0 and a missing task look the same to
     * callers.
     */
    public static int getTaskStage(String taskId) {
        Cursor cursor = null;

        try {
            int taskStage = 0;

            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.Unzip.getUriForName(taskId),
                    new String[]{
                            "task_stage"
                    }, null, null, "_id DESC LIMIT 1");

            if (cursor != null && cursor.moveToFirst()) {
                taskStage = cursor.getInt(0);
            }

            return taskStage;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The URI already names the task, and the task_id selection limits deletion to rows carrying
     * that id.
     */
    public static void deleteTask(String taskId) {
        VelneliaApplication.getInstance().getContentResolver().delete(
                FileSystemContract.Unzip.getUriForName(taskId),
                "task_id = ?",
                new String[]{
                        taskId
                });
    }

    /**
     * pdir_key is left unset here; updateTask supplies it later.
     */
    public static void insertTask(long uin, String zipKey, String taskId, int stage) {
        ContentValues values = new ContentValues();
        values.put("uin", uin);
        values.put("cloud_key", zipKey);
        values.put("task_id", taskId);
        values.put("task_stage", stage);

        VelneliaApplication.getInstance().getContentResolver().insert(
                FileSystemContract.Unzip.contentUri, values);
    }

    /**
     * Both columns are overwritten on every matching row, and a null pdirKey is stored as null.
     */
    public static void updateTask(String taskId, int stage, String pdirKey) {
        ContentValues values = new ContentValues();
        values.put("task_stage", stage);
        values.put("pdir_key", pdirKey);

        VelneliaApplication.getInstance().getContentResolver().update(
                FileSystemContract.Unzip.getUriForName(taskId),
                values,
                "task_id = ?",
                new String[]{
                        taskId
                });
    }
}
