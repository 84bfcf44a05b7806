/*
 * Persists download jobs in the download table, one row per job, and does every database step on a
 * private HandlerThread. Calls return at once, and results arrive through Listener on that thread
 * in the order they were posted. add overwrites an existing valid row for the same user, file and
 * folder, or inserts one, then gives the job its row id. update writes status and progress back by
 * that id; delete reads the row back into a job before removing it; restore rebuilds a user's
 * valid jobs ordered by _id.
 */
package download2;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;
import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;
import download.DownloadJob;
import download.DownloadTask;
import log.Logger2;
import util.DigestFormatter;

/**
 * Worker for download job persistence
 * 下载任务在 download 表中的存取；读写都在自己的线程上进行，结果回调给 Listener。
 */
public class JobInfoStore {
    private static final String TAG = "JobInfoStore";
    private static final String TABLE = "download";

    private final Listener listener;
    private final Handler handler;

    public JobInfoStore(Listener listener) {
        this.listener = listener;
        // A single worker thread runs the posted tasks one at a time, in the order they were
        // posted.
        HandlerThread thread = new HandlerThread("download-info-store");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * 新任务入库；同一用户把同一文件下载到同一目录时沿用原来的记录
     */
    public void add(final int flowId, final DownloadJob job) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null session logs and returns without calling the listener, so the caller
                // hears nothing for this job.
                DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
                if (db == null) {
                    Logger2.error(TAG, "add: Job db is null.");
                    return;
                }
                DownloadTask task = job.getTask();
                // The stored local_path is destDir/fileName here, even if the job already has
                // another destPath, and the same path goes to onInfoAdded.
                String destPath = new File(job.getDestDir(), task.fileName).getPath();
                long id = -1;
                Cursor cursor = null;
                try {
                    // Reuse key: the same uid, fileId and local_dir among valid rows; the first
                    // match wins if several exist.
                    cursor = db.queryRows(TABLE, new String[]{"_id"}, "uid=? AND file_id=? AND local_dir=? AND valid_flag=1",
                            new String[]{job.getUid(), task.fileId, job.getDestDir()}, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        id = cursor.getLong(0);
                    }
                } catch (Throwable th) {
                    // A failed lookup is logged and treated as no match, so the job is inserted as
                    // a new row.
                    Logger2.errorWithTag(TAG, th);
                } finally {
                    CursorUtils.closeCursor(cursor);
                }

                ContentValues values = new ContentValues();
                values.put("uid", job.getUid());
                values.put("cmd_type", task.cmdType);
                values.put("file_name", task.fileName);
                values.put("p_dir_uid", task.ownerUin);
                // Keys and hashes are stored as hex text, which readJob turns back with fromHex; a
                // null value stays null.
                values.put("p_dir_key", task.pdirKey == null ? null : DigestFormatter.toHex(task.pdirKey));
                values.put("group_root_dir_key", task.groupKey);
                values.put("file_id", task.fileId);
                values.put("cloud_sha", task.sha == null ? null : DigestFormatter.toHex(task.sha).toLowerCase());
                values.put("file_size", task.size);
                values.put("file_type", task.category);
                values.put("local_dir", job.getDestDir());
                values.put("local_path", destPath);
                // Reusing a row resets insert_time and the progress columns to those of a fresh
                // job.
                values.put("insert_time", System.currentTimeMillis());
                values.put("thumb_uri", task.thumbUrl);
                values.put("valid_flag", 1);
                values.put("state", job.getState().status);
                values.put("error_code", job.getState().errorCode);
                values.put("error_msg", job.getState().errorMsg);
                values.put("total_size", task.size);
                // Progress starts at zero here; later progress arrives through update.
                values.put("cur_size", 0);
                try {
                    // id is -1 unless the lookup found a row. insertRow's result becomes the id,
                    // and a negative one means the insert failed.
                    if (id >= 0) {
                        db.updateRows(TABLE, values, "_id=?", new String[]{Long.toString(id)});
                    } else {
                        id = db.insertRow(TABLE, null, values);
                    }
                } finally {
                    DatabaseManager.getInstance().releaseSession(db);
                }
                if (id < 0) {
                    Logger2.error(TAG, "add: insert failed, fileId=" + task.fileId);
                    return;
                }
                // The job learns its row id only here, on the worker thread, just before the
                // listener hears of it.
                job.setDbId(id);
                listener.onInfoAdded(flowId, job, destPath);
            }
        });
    }

    /**
     * 写回任务的状态与进度
     */
    public void update(final DownloadJob job, final boolean stateChanged) {
        // Values are read on the caller's thread at call time, so the row gets the progress as it
        // was when update was called, even if the job moves on before the write runs. The state
        // object itself reaches the listener by reference.
        final DownloadJob.JobState state = job.getState();
        final ContentValues values = new ContentValues();
        values.put("state", state.status);
        values.put("error_code", state.errorCode);
        values.put("error_msg", state.errorMsg);
        values.put("total_size", state.totalSize);
        values.put("cur_size", state.doneSize);
        values.put("local_path", job.getDestPath());
        // The row id is also taken now, so the write targets the row the job had at call time.
        final long key = job.getDbId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
                if (db != null) {
                    try {
                        // Success means at least one row changed. A missing row or no session both
                        // report false, and the listener is still called.
                        success = db.updateRows(TABLE, values, "_id=?", new String[]{Long.toString(key)}) > 0;
                    } finally {
                        DatabaseManager.getInstance().releaseSession(db);
                    }
                }
                listener.onInfoUpdated(key, success, state, stateChanged);
            }
        });
    }

    /**
     * 删除任务记录；notify 为假时不回调
     */
    public void delete(final long key, final boolean notify, final boolean force) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                DownloadJob item = null;
                DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
                if (db != null) {
                    Cursor cursor = null;
                    try {
                        // The row is read before deletion so the listener can still receive the
                        // removed job. If reading fails, item stays null, but the delete still
                        // runs.
                        cursor = db.queryRows(TABLE, null, "_id=?", new String[]{Long.toString(key)}, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            item = readJob(cursor);
                        }
                    } catch (Throwable th) {
                        Logger2.errorWithTag(TAG, th);
                    } finally {
                        CursorUtils.closeCursor(cursor);
                    }
                    try {
                        success = db.deleteRows(TABLE, "_id=?", new String[]{Long.toString(key)}) > 0;
                    } finally {
                        DatabaseManager.getInstance().releaseSession(db);
                    }
                }
                if (notify) {
                    listener.onInfoRemoved(key, success, item, force);
                }
            }
        });
    }

    /**
     * 读出用户的全部任务
     */
    public void restore(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadJob> jobs = new ArrayList<>();
                DatabaseHandle db = DatabaseManager.getInstance().openSession(false);
                if (db != null) {
                    Cursor cursor = null;
                    try {
                        // Only valid rows of this uid are read, oldest _id first. A read error
                        // keeps the jobs read so far and still reports them.
                        cursor = db.queryRows(TABLE, null, "uid=? AND valid_flag=1", new String[]{uid}, null, null, "_id ASC");
                        while (cursor != null && cursor.moveToNext()) {
                            jobs.add(readJob(cursor));
                        }
                    } catch (Throwable th) {
                        Logger2.errorWithTag(TAG, th);
                    } finally {
                        CursorUtils.closeCursor(cursor);
                        DatabaseManager.getInstance().releaseSession(db);
                    }
                }
                // Called even without a session, then with an empty list.
                listener.onInfoRestored(uid, jobs);
            }
        });
    }

    /**
     * Expects a cursor from a full-row query; getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is absent. The job is rebuilt through create, so a
     * relative local_dir is resolved again, and setDestPath copies local_path into the state's
     * localPath too.
     */
    private static DownloadJob readJob(Cursor cursor) {
        String pdirKey = cursor.getString(cursor.getColumnIndexOrThrow("p_dir_key"));
        String sha = cursor.getString(cursor.getColumnIndexOrThrow("cloud_sha"));
        DownloadTask task = DownloadTask.create(cursor.getInt(cursor.getColumnIndexOrThrow("cmd_type")),
                cursor.getString(cursor.getColumnIndexOrThrow("file_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                TextUtils.isEmpty(sha) ? null : DigestFormatter.fromHex(sha),
                cursor.getLong(cursor.getColumnIndexOrThrow("file_size")),
                cursor.getInt(cursor.getColumnIndexOrThrow("file_type")),
                cursor.getString(cursor.getColumnIndexOrThrow("p_dir_uid")),
                TextUtils.isEmpty(pdirKey) ? null : DigestFormatter.fromHex(pdirKey),
                cursor.getString(cursor.getColumnIndexOrThrow("thumb_uri")));
        task.groupKey = cursor.getString(cursor.getColumnIndexOrThrow("group_root_dir_key"));

        DownloadJob.JobState state = new DownloadJob.JobState();
        // Status, error and sizes come from the row; speeds and times start at zero.
        state.status = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        state.errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
        state.errorMsg = cursor.getString(cursor.getColumnIndexOrThrow("error_msg"));
        state.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
        state.doneSize = cursor.getLong(cursor.getColumnIndexOrThrow("cur_size"));
        state.fileId = task.fileId;
        state.fileName = task.fileName;
        state.category = task.category;
        state.cmdType = task.cmdType;

        DownloadJob job = DownloadJob.create(cursor.getString(cursor.getColumnIndexOrThrow("uid")), task,
                cursor.getString(cursor.getColumnIndexOrThrow("local_dir")), state);
        job.setDbId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        job.setDestPath(cursor.getString(cursor.getColumnIndexOrThrow("local_path")));
        return job;
    }

    public interface Listener {
        void onInfoRestored(String uid, List<DownloadJob> jobList);

        void onInfoAdded(int flowId, DownloadJob job, String destPath);

        void onInfoUpdated(long key, boolean success, DownloadJob.JobState state, boolean stateChanged);

        void onInfoRemoved(long key, boolean success, DownloadJob job, boolean force);
    }
}
