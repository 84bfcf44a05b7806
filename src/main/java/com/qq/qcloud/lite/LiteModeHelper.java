/*
 * Moves records from the legacy upload_download table of the current user database into the job
 * database's upload and download tables. The migration opens the legacy database writable and
 * copies rows with status 5 and a cloud_key into OFFLINE_TABLE_NEW. It then reads every legacy row
 * into ContentValues and inserts the converted rows in one transaction, on a job-database session
 * released in a finally block. startMigrationAsync runs the same steps on a new thread. Failures
 * to open, query or copy are logged and end or skip that step instead of propagating.
 */
package com.qq.qcloud.lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.utils.Logger2;
import com.velnelia.database.sqlite.SQLiteDatabase;
import com.velnelia.database.sqlite.SQLiteOpenHelper;

import app.collect.CursorUtils;
import app.config.UserDbCache;
import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class LiteModeHelper {

    /**
     * The thread is neither kept nor joined, so callers get no signal when the migration ends or
     * fails.
     */
    public static void startMigrationAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                migrate();
            }
        }).start();
    }

    public static void migrate() {
        migrateOldDatabase();
    }

    /**
     * The copy into OFFLINE_TABLE_NEW runs before the read, whether or not any rows will be
     * migrated, and a failed copy does not stop the job migration.
     */
    public static void migrateOldDatabase() {
        SQLiteOpenHelper helper = UserDbCache.getInstance().currentDb();
        SQLiteDatabase oldDB = null;

        try {
            // Any Throwable from opening is logged and leaves oldDB null, which the check below
            // turns into an early return.
            oldDB = helper.getWritableDatabase();
        } catch (Throwable e) {
            Logger2.logErrorThrowable("UDDbPorter", "FileSystem getWritableDatabase failed", e);
        }

        if (oldDB == null) {
            Logger2.logError("UDDbPorter", "FileSystem db is null.");
            return;
        }

        copyToOfflineTable(oldDB);

        List<ContentValues> oldRecords = queryOldRecords(oldDB);

        if (oldRecords == null || oldRecords.isEmpty()) {
            // 没有任传记录，直接返回
            return;
        }
        // The session is opened only after rows were found, so an empty or unreadable legacy table
        // never opens one.
        final DatabaseHandle jobDb = DatabaseManager.getInstance().openSession(true);

        if (jobDb == null) {
            Logger2.logError("UDDbPorter", "Job db is null.");
            return;
        }

        // The session is released even if insertJobs throws.
        try {
            insertJobs(jobDb, oldRecords);
        } finally {
            DatabaseManager.getInstance().releaseSession(jobDb);
        }
    }

    /**
     * Converts each record by its type: type 1 becomes a row in the upload table and type 0 a row
     * in the download table, while any other type is dropped without a log. All inserts share one
     * transaction, which is marked successful only after the whole loop finishes. An exception out
     * of the loop ends the transaction without that mark.
     */
    public static void insertJobs(DatabaseHandle jobDb, List<ContentValues> oldRecords) {
        if (oldRecords == null) {
            return;
        }

        jobDb.beginTransaction();
        try {
        for (ContentValues oldRecord : oldRecords) {
            int type = oldRecord.getAsInteger("type");
            final String uin = Long.toString(oldRecord.getAsLong("uin"));
            if (type == 1) {
                // upload

                final int status = oldRecord.getAsInteger("status");
                String pdirkey = oldRecord.getAsString("parent_key");
                String ppdirkey = oldRecord.getAsString("grandpa_key");
                String snapshotPath = oldRecord.getAsString("snapshot_cloud_path");
                String pdirname = snapshotPath;

                int type2;
                int autoBackup = 0;
                // An upload with status 5 and no snapshot path gets the folder name "Auto Backup"
                // and auto_backup_flag 1. Every other upload keeps flag 0 and uses its snapshot
                // path as p_dir_name.
                if (status == 5 && TextUtils.isEmpty(snapshotPath)) {
                    snapshotPath = "Auto Backup";
                    pdirname = snapshotPath;
                    autoBackup = 1;
                }

                // If either key is missing, both are replaced by the snapshot path and the row
                // becomes UPLOAD_PIC_BACKUP. Only rows with both keys keep them and become
                // UPLOAD_COMMON. Example: parent_key set with grandpa_key empty still takes this
                // branch and loses parent_key.
                if (TextUtils.isEmpty(pdirkey) || TextUtils.isEmpty(ppdirkey)) {
                    pdirkey = snapshotPath;
                    ppdirkey = snapshotPath;
                    type2 = UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP.getKey();
                } else {
                    type2 = UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey();
                }

                // map the legacy status to the upload job state
                int state2;
                int subState1 = oldRecord.getAsInteger("sub_state");
                // sub_state 1 takes priority over status, so sub_state 1 with status 5 still
                // yields 1. Otherwise status 5, 6 and 8 map to 5, 6 and 4, and any unlisted status
                // falls back to 1.
                if (subState1 == 1
                        || status == 0
                        || status == 1
                        || status == 4) {
                    state2 = 1;
                } else if (status == 5) {
                    state2 = 5;
                } else if (status == 6) {
                    state2 = 6;
                } else if (status == 8) {
                    state2 = 4;
                } else {
                    state2 = 1;
                }

                ContentValues values = new ContentValues();
                values.put("uid", uin);
                values.put("cmd_type", type2);
                values.put("local_path", oldRecord.getAsString("path"));
                values.put("local_modified", 0);
                values.put("file_name", oldRecord.getAsString("task_name"));
                values.put("p_dir_uid", uin);
                values.put("p_dir_name", pdirname);
                values.put("p_dir_key", pdirkey);
                values.put("pp_dir_key", ppdirkey);
                values.put("insert_time", oldRecord.getAsLong("modify_time"));
                values.put("thumb_uri", oldRecord.getAsString("thumbnail_url"));
                values.put("compress_flag", oldRecord.getAsInteger("hd_upload"));
                values.put("auto_backup_flag", autoBackup);
                // Each migrated upload forms its own batch of one, with the batch id read from the
                // clock at insert time.
                values.put("batch_id", System.currentTimeMillis());
                values.put("batch_total", 1);
                values.put("batch_index", 1);
                values.put("batch_desc", "");
                values.put("valid_flag", 1);
                values.put("state", state2);
                values.put("error_code", oldRecord.getAsInteger("error_code"));
                values.put("error_msg", oldRecord.getAsString("error_msg"));
                values.put("total_size", oldRecord.getAsLong("size"));
                values.put("cur_size", oldRecord.getAsLong("cur_size"));
                values.put("file_id", oldRecord.getAsString("cloud_key"));

                jobDb.insertRow("upload", null, values);
            } else if (type == 0) {
                // download

                final String localPath = oldRecord.getAsString("path");

                // local_dir is the parent of the legacy path, as computed by
                // CursorUtils.getParentPath.
                String dir = CursorUtils.getParentPath(localPath);

                // map the legacy status to the download job state
                int status = oldRecord.getAsInteger("status");
                int state2;
                // Downloads map differently from uploads: status 5 becomes 4, 6 becomes 5 and 8
                // becomes 3, while 0, 1, 4 and anything else become 1. sub_state is not consulted
                // here.
                if (status == 0
                        || status == 1
                        || status == 4) {
                    state2 = 1;
                } else if (status == 5) {
                    state2 = 4;
                } else if (status == 6) {
                    state2 = 5;
                } else if (status == 8) {
                    state2 = 3;
                } else {
                    state2 = 1;
                }

                ContentValues values = new ContentValues();
                values.put("uid", uin);
                values.put("cmd_type", UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getKey());
                values.put("file_name", oldRecord.getAsString("task_name"));
                values.put("p_dir_uid", uin);
                values.put("p_dir_key", oldRecord.getAsString("parent_key"));
                values.put("file_id", oldRecord.getAsString("cloud_key"));
                values.put("cloud_sha", oldRecord.getAsString("sha"));
                values.put("file_size", oldRecord.getAsLong("size"));
                // category_key must hold a decimal integer. Otherwise the row is logged and
                // skipped.
                int fileType;
                try {
                    // Example: "12" gives file_type 12, while null or "abc" throws
                    // NumberFormatException.
                    fileType = Integer.parseInt(oldRecord.getAsString("category_key"));
                } catch (NumberFormatException e) {
                    Logger2.logErrorThrowable("UDDbPorter", "invalid category_key", e);
                    // Skips only this row: the transaction stays open and later rows are still
                    // inserted and committed.
                    continue;
                }
                values.put("file_type", fileType);
                values.put("local_dir", dir);
                values.put("insert_time", oldRecord.getAsLong("modify_time"));
                values.put("thumb_uri", oldRecord.getAsString("thumbnail_url"));
                values.put("valid_flag", 1);
                values.put("state", state2);
                values.put("error_code", oldRecord.getAsInteger("error_code"));
                values.put("error_msg", oldRecord.getAsString("error_msg"));
                values.put("total_size", oldRecord.getAsLong("size"));
                values.put("cur_size", oldRecord.getAsLong("cur_size"));
                values.put("local_path", localPath);
                jobDb.insertRow("download", null, values);
            }
        }

        jobDb.markTransactionSuccessful();
        } finally {
            jobDb.endTransaction();
        }
    }


    /**
     * The trailing numbers are the cursor positions that queryOldRecords reads by index, so any
     * reorder here must be repeated there.
     */
    public static final String[] UPLOAD_DOWNLOAD_COLUMNS = {
            "uin",  // 0
            "type",  // 1
            "path",  // 2
            "file_last_modify_time",  // 3
            "task_name",  // 4
            "snapshot_cloud_path",  // 5
            "parent_key",  // 6
            "grandpa_key",  // 7
            "modify_time",  // 8
            "thumbnail_url",  // 9
            "hd_upload",  // 10
            "status",  // 11
            "sub_state",  // 12
            "error_code",  // 13
            "error_msg",  // 14
            "size",  // 15
            "cur_size",  // 16
            "cloud_key",  // 17
            "sha",  // 18
            "category_key",  // 19
    };

    /**
     * Reads every row of upload_download into its own ContentValues, keyed by the column names.
     * Returns null if the query gives no cursor or throws before the list exists, and an empty
     * list for an empty table. Only sub_state is null-checked, becoming 0 when missing; the other
     * numeric columns are read without a check.
     */
    public static List<ContentValues> queryOldRecords(SQLiteDatabase oldDB) {
        Cursor cursor = null;
        List<ContentValues> records = null;
        try {
            cursor = oldDB.query("upload_download", UPLOAD_DOWNLOAD_COLUMNS,
                    null, null, null, null,
                    null);

            if (cursor == null) {
                return null;
            }

            records = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                ContentValues record = new ContentValues(UPLOAD_DOWNLOAD_COLUMNS.length);

                record.put("uin", cursor.getLong(0));
                record.put("type", cursor.getInt(1));
                record.put("path", cursor.getString(2));
                record.put("file_last_modify_time", cursor.getLong(3));
                record.put("task_name", cursor.getString(4));
                record.put("snapshot_cloud_path", cursor.getString(5));
                record.put("parent_key", cursor.getString(6));
                record.put("grandpa_key", cursor.getString(7));
                record.put("modify_time", cursor.getLong(8));
                record.put("thumbnail_url", cursor.getString(9));
                record.put("hd_upload", cursor.getInt(10));
                record.put("status", cursor.getInt(11));
                record.put("sub_state", cursor.isNull(12) ? 0 : cursor.getInt(12));
                record.put("error_code", cursor.getInt(13));
                record.put("error_msg", cursor.getString(14));
                record.put("size", cursor.getLong(15));
                record.put("cur_size", cursor.getLong(16));
                record.put("cloud_key", cursor.getString(17));
                record.put("sha", cursor.getString(18));
                record.put("category_key", cursor.getString(19));

                records.add(record);
            }

            return records;
        } catch (Throwable e) {
            Logger2.logErrorThrowable("UDDbPorter", "queryOld error", e);
        } finally {
            // Runs on every path, including the early null return and the error path.
            CursorUtils.closeQuietly(cursor);
        }

        // records read before the error are still returned
        return records;
    }

    /**
     * Builds one INSERT ... SELECT that copies cloud_key, type, uin, sha and path of each legacy
     * row with status 5 and a non-null cloud_key into OFFLINE_TABLE_NEW. In the target table, sha
     * becomes file_sha and path becomes file_path. Errors are logged and swallowed, so the caller
     * goes on.
     */
    public static void copyToOfflineTable(SQLiteDatabase oldDB) {
        final int UD_FINISHED = 5;

        StringBuilder sql = new StringBuilder(256);
        sql.append("insert into ").append("OFFLINE_TABLE_NEW");
        // append columns
        sql.append('(')
                .append("cloud_key").append(',')
                .append("type").append(',')
                .append("uin").append(',')
                .append("file_sha").append(',')
                .append("file_path")
                .append(')');

        // append select
        sql.append(" select ")
                .append("cloud_key").append(',')
                .append("type").append(',')
                .append("uin").append(',')
                .append("sha").append(',')
                .append("path")
                .append(" from ").append("upload_download");
        // append where
        sql.append(" where ")
                .append("status").append('=').append(UD_FINISHED)
                .append(" and ").append("cloud_key")
                .append(" is not null ");
        try {
            oldDB.execSQL(sql.toString());
        } catch (Throwable e) {
            Logger2.logErrorThrowable("UDDbPorter", "ud2Offline error", e);
        }
    }
}
