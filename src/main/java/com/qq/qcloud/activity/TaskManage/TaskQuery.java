/*
 * Builds one of two SQL texts, picked by the flag fixed in the constructor. It runs that text on
 * the readable database with the signed-in uin bound as its only argument. Each cursor row is then
 * copied into a new TaskItem by column position. The cursor is closed whatever happens, and the
 * items come back in the query's order.
 */
package com.qq.qcloud.activity.TaskManage;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.data.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the signed-in user's upload tasks from the upload_download table: the finished ones
 * (status 5 done or 6 failed), grouped by the folder they went to, or the ones still to upload.
 */
public class TaskQuery {
    /**
     * True picks the finished query (status 5 or 6), false the pending one; a query cannot switch
     * after construction.
     */
    private final boolean finished;

    public TaskQuery(boolean finished) {
        this.finished = finished;
    }

    public List<TaskItem> load() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        // The column order here fixes the indexes 0 to 8 read below, so a new column must be added
        // in step with those reads. Finished rows sort by parent_key, so tasks of one folder sit
        // together, newest first. Pending rows keep _id order.
        String sql = "SELECT _id, cur_size, size, status, snapshot_cloud_path, task_name, modify_time, error_code,"
                + " parent_key FROM upload_download WHERE type = 1 AND uin = ? AND status "
                + (finished ? "IN (5, 6) ORDER BY parent_key, modify_time DESC" : "NOT IN (5, 6) ORDER BY _id");
        List<TaskItem> items = new ArrayList<TaskItem>();
        Cursor cursor = DatabaseHelper.getInstance(app).getReadableDatabase().getDelegate()
                .rawQuery(sql, new String[]{String.valueOf(app.getUin())});
        // A null cursor yields an empty list, not an exception.
        if (cursor == null) {
            return items;
        }
        // SimpleDateFormat keeps state between calls, so each load makes its own. It formats in
        // the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            while (cursor.moveToNext()) {
                TaskItem item = new TaskItem();
                item.id = cursor.getLong(0);
                item.itemId = item.id;
                item.curSize = cursor.getLong(1);
                item.size = cursor.getLong(2);
                item.status = cursor.getInt(3);
                item.snapshotCloudPath = cursor.getString(4);
                item.snapshotHash = item.snapshotCloudPath == null ? 0 : item.snapshotCloudPath.hashCode();
                item.name = cursor.getString(5);
                item.modifyTime = cursor.getLong(6);
                // modify_time is read as milliseconds since the epoch.
                item.modifyTimeText = formatter.format(new Date(item.modifyTime));
                item.errorCode = cursor.getInt(7);
                item.parentDirKey = cursor.getString(8);
                items.add(item);
            }
        } finally {
            // Closing in finally frees the cursor even when a getter throws partway through the
            // rows.
            cursor.close();
        }
        return items;
    }
}
