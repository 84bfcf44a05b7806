/*
 * Reads and soft-deletes rows of the "upload" table for one uid. Each method opens a session from
 * DatabaseManager, builds a selection string, runs one query or update, and then releases the
 * session; a null session is logged and yields 0, an empty list or null. Deletion sets valid_flag
 * to 0 rather than removing rows, and the list and safe-box queries keep only rows with valid_flag
 * 1. buildSortOrder supplies the shared ordering, and the two readers map rows by column position,
 * so each reader's indexes must match the order of its projection array.
 */
package upload.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;
import log.Logger2;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadCounter {

    /**
     * Soft-deletes every row of this uid whose state is 5, for any cmd_type. Returns the count of
     * rows updated, or 0 when no session opens.
     */
    public static int deleteAllSuccessTasks(String uid) {
        int deleteCount = 0;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "deleteAllSuccessTask: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);

            StringBuilder selection = new StringBuilder();
            selection.append("uid");
            selection.append("=? AND ");
            selection.append("state");
            selection.append(" = ");
            selection.append(5);

            // Only uid is bound as an argument; the state value is written straight into the SQL
            // text.
            String[] selectionArgs = {uid};

            deleteCount = db.updateRows("upload", cv, selection.toString(), selectionArgs);
            DatabaseManager.getInstance().releaseSession(db);
        }
        return deleteCount;
    }

    /**
     * Soft-deletes every row of this uid with the given cmd_type, whatever its state. cmdType is
     * concatenated as an integer literal, and only uid is bound.
     */
    public static int deleteTasksByType(String nbUid, int cmdType) {
        int deleteCount = 0;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "deleteOneTypeTasks: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);
            deleteCount = db.updateRows("upload", cv,
                    "uid=?"
                            + " AND " + "cmd_type" + "="
                            + cmdType, new String[] {nbUid});
            DatabaseManager.getInstance().releaseSession(db);
        }
        return deleteCount;
    }

    /**
     * Same as deleteTasksByType but also requires an exact state match. For example, cmdType 2 and
     * state 5 give "uid=? AND cmd_type=2 AND state=5".
     */
    public static int deleteTasksByTypeAndState(String nbUid, int cmdType, int state) {
        int deleteCount = 0;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "deleteOneTypeTasks: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);
            deleteCount = db.updateRows("upload", cv,
                    "uid=?"
                            + " AND " + "cmd_type" + "="
                            + cmdType + " AND " + "state" + "="
                            + state, new String[] {nbUid});
            DatabaseManager.getInstance().releaseSession(db);
        }
        return deleteCount;
    }

    // Orders by state priority, then finished tasks newest first and all others oldest first.
    public static String buildSortOrder() {
        StringBuilder orderBy = new StringBuilder();
        // The first key ranks state and sorts descending: 3 comes first, then 2, 1, 0, 4 and 6,
        // with 5 last. Any other state matches no WHEN and yields NULL.
        orderBy.append("CASE WHEN ").append("state")
                .append('=').append(3)
                .append(" THEN 6 WHEN ").append("state")
                .append('=').append(2)
                .append(" THEN 5 WHEN ").append("state")
                .append('=').append(1)
                .append(" THEN 4 WHEN ").append("state")
                .append('=').append(0)
                .append(" THEN 3 WHEN ").append("state")
                .append('=').append(4)
                .append(" THEN 2 WHEN ").append("state")
                .append('=').append(6)
                .append(" THEN 1 WHEN ").append("state")
                .append('=').append(5)
                .append(" THEN 0 END DESC,");
        // The second key orders rows that share a state. For state 5 it sorts 1-insert_time
        // ascending, so insert_time 200 (giving -199) comes before 100 (giving -99); every other
        // state sorts insert_time ascending.
        orderBy.append("CASE WHEN ")
                .append("state").append('=')
                .append(5).append(" THEN 1-")
                .append("insert_time")
                .append(" WHEN ").append("state")
                .append("!=").append(5).append(" THEN ")
                .append("insert_time").append(" END ASC");
        // The text has no ORDER BY keyword because callers pass it as the orderBy argument of
        // queryRows.
        return orderBy.toString();
    }

    /**
     * Returns this uid's valid, non-auto-backup rows whose state is not 5 and whose cmd_type is in
     * cmdTypes, ordered by buildSortOrder. It returns an empty list when no session opens or no
     * rows match.
     */
    public static List<UploadRecord> getRunningTransfers(String nbUid, List<String> cmdTypes) {
        List<UploadRecord> uploadJobItemList = new ArrayList<UploadRecord>();

        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "getRunningTransferList: Job db is null.");
            // No session was opened, so there is nothing to release before returning.
            return uploadJobItemList;
        }

        String[] selectionArgs = {nbUid};

        StringBuilder selection = new StringBuilder();
        selection.append("uid");
        selection.append("=? AND ");
        selection.append("valid_flag");
        selection.append(" = ");
        selection.append(1);
        selection.append(" AND ");
        selection.append("state");
        selection.append(" != ");
        selection.append(5);
        selection.append(" AND ");
        selection.append("auto_backup_flag");
        selection.append(" != ");
        selection.append(1);
        selection.append(" AND ");
        // The cmd_type values are joined into the SQL text as an IN list rather than bound as
        // arguments.
        selection.append("cmd_type").append(" IN (")
                .append(MetaItemQuery.joinStrings(cmdTypes)).append(") ");

        Cursor cursor = null;
        try {
            cursor = db.queryRows("upload", UploadTaskColumns.columns,
                    selection.toString(), selectionArgs, null, null, buildSortOrder());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uploadJobItemList.add(readUploadTask(cursor));
                }
            }
        } catch (Throwable e) {
            // Errors are logged, not rethrown, and rows read before the failure stay in the
            // returned list.
            Logger2.errorWithTag("UploadTransferListHelper", e);
        } finally {
            // Closing in finally releases the cursor even after an error, before the session is
            // released below.
            CursorUtils.close(cursor);
        }
        DatabaseManager.getInstance().releaseSession(db);
        return uploadJobItemList;
    }

    // Returns the first unfinished safe-box task if any exists, otherwise the first finished one.
    public static TransferSummary getSafeBoxTask(String nbUid) {
        // Runs two queries on the same session. The first checks whether any unfinished row
        // exists, and the second fetches the top row of the chosen group. Returns null when no
        // session opens, nothing matches, or the top row's id is 0.
        TransferSummary task = null;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "getSecretCollect: Job db is null.");
        } else {
            String[] selectionArgs = {nbUid};
            StringBuilder selection = new StringBuilder();
            selection.append("uid");
            selection.append("=? AND ");
            selection.append("cmd_type");
            selection.append("= ");
            selection.append(UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey());
            selection.append(" AND ");
            selection.append("valid_flag");
            selection.append(" = ");
            selection.append(1);
            selection.append(" AND ");
            selection.append("auto_backup_flag");
            selection.append(" != ");
            selection.append(1);
            // The probe's filter goes on a copy, so the shared base selection stays free for
            // whichever state filter is chosen next.
            StringBuilder validSelection = new StringBuilder(selection);
            validSelection.append(" AND ");
            validSelection.append("state");
            validSelection.append(" !=")
                    .append(5);
            Cursor cursor = null;
            try {
                cursor = db.queryRows("upload", new String[] { BaseColumns._ID },
                        validSelection.toString(), selectionArgs, null, null, "_id ASC LIMIT 1");
                // When at least one row with a state other than 5 exists, the main query keeps
                // only those rows; otherwise it keeps only state 5 rows.
                if (cursor != null && cursor.moveToNext()) {
                    selection.append(" AND ").append("state");
                    selection.append("!=").append(5);
                } else {
                    selection.append(" AND ").append("state");
                    selection.append("=").append(5);
                }
            } catch (Throwable e) {
                Logger2.errorWithTag("UploadTransferListHelper", e);
            } finally {
                CursorUtils.close(cursor);
            }

            cursor = null;
            try {
                cursor = db.queryRows("upload", SafeBoxColumns.columns,
                        selection.toString(), selectionArgs, null, null, buildSortOrder());
                // The first row is the top of buildSortOrder, so a state 3 row is returned ahead
                // of a state 0 row.
                if (cursor != null && cursor.moveToFirst()) {
                    task = readSafeBoxTask(cursor);
                }
            } catch (Throwable e) {
                Logger2.errorWithTag("UploadTransferListHelper", e);
            } finally {
                CursorUtils.close(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);

        }
        return task;
    }

    /**
     * The cursor must already sit on a row fetched with the UploadTaskColumns projection. Each
     * index below is that array's position, so reordering or adding columns there needs the same
     * change here.
     */
    public static UploadRecord readUploadTask(Cursor cursor) {
        UploadRecord job = new UploadRecord();
        job.id = cursor.getLong(0);
        job.uid = cursor.getString(1);
        job.localPath = cursor.getString(2);
        job.localModified = cursor.getLong(3);
        job.pDirKey = cursor.getString(4);
        job.insertTime = cursor.getLong(5);
        job.thumbUri = cursor.getString(6);
        job.fileName = cursor.getString(7);
        job.fileSize = cursor.getLong(8);
        job.fileId = cursor.getString(24);
        job.localSha = cursor.getString(9);
        job.longitude = cursor.getDouble(10);
        job.latitude = cursor.getDouble(11);
        job.takenTime = cursor.getLong(12);
        job.width = cursor.getLong(13);
        job.height = cursor.getLong(14);
        job.batchId = cursor.getString(15);
        job.batchTotal = cursor.getLong(16);
        job.batchIndex = cursor.getLong(17);
        job.batchDesc = cursor.getString(18);
        job.state = cursor.getInt(19);
        job.errorCode = cursor.getInt(20);
        job.errorMsg = cursor.getString(21);
        job.totalSize = cursor.getLong(22);
        job.curSize = cursor.getLong(23);
        job.fileId = cursor.getString(24);
        job.fileVersion = cursor.getString(25);
        job.pDirName = cursor.getString(26);
        job.compressFlag = cursor.getInt(27);
        job.pDirUid = cursor.getString(28);
        job.groupRootDirKey = cursor.getString(29);
        return job;
    }

    /**
     * Expects the SafeBoxColumns projection with the cursor on a row, and treats an id of 0 as no
     * task.
     */
    public static TransferSummary readSafeBoxTask(Cursor cursor) {
        long id = cursor.getLong(0);
        if (id == 0) {
            return null;
        }
        TransferSummary task = new TransferSummary();
        task.id = id;
        // getCount counts the whole result set, not this row, so count holds how many rows matched
        // the chosen state group.
        task.count = cursor.getCount();
        task.insertTime = cursor.getLong(1);
        task.found = 1;
        // Type 1 is the value that TransferSummary marks as upload; found is set to 1 because a
        // row exists.
        task.type = 1;
        task.state = cursor.getInt(2);
        task.errorCode = cursor.getInt(3);
        task.errorMsg = cursor.getString(4);
        return task;
    }

    /**
     * Same filters as getRunningTransfers except that there is no state condition, so state 5 rows
     * are included too.
     */
    public static List<UploadRecord> getTransferList(String nbUid, List<String> cmdTypes) {
        List<UploadRecord> uploadJobItemList = new ArrayList<UploadRecord>();

        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "getTransferList: Job db is null.");
            return uploadJobItemList;
        }

        String[] selectionArgs = {nbUid};
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append("=? AND ")
                .append("valid_flag").append(" = ")
                .append(1).append(" AND ")
                .append("auto_backup_flag")
                .append(" != ").append(1).append(" AND ")
                .append("cmd_type").append(" IN (")
                .append(MetaItemQuery.joinStrings(cmdTypes)).append(") ");

        Cursor cursor = null;
        try {
            cursor = db.queryRows("upload", UploadTaskColumns.columns,
                    selection.toString(), selectionArgs, null, null, buildSortOrder());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    uploadJobItemList.add(readUploadTask(cursor));
                }
            }
        } catch (Throwable e) {
            Logger2.errorWithTag("UploadTransferListHelper", e);
        } finally {
            CursorUtils.close(cursor);
        }
        DatabaseManager.getInstance().releaseSession(db);
        return uploadJobItemList;
    }

    /**
     * Returns local_path for each row of this uid whose state is not 5. Unlike the other queries,
     * it ignores valid_flag, auto_backup_flag and cmd_type and applies no ordering, so
     * soft-deleted rows count here.
     */
    public static List<String> getRunningPaths(String nbUid) {
        List<String> uploadJobItemList = new ArrayList<String>();
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error("UploadTransferListHelper", "getTransferRunningPaths: Job db is null.");
            return uploadJobItemList;
        }

        String[] selectionArgs = {nbUid};
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append("=? AND ")
                .append("state").append(" != ")
                .append(5);

        Cursor cursor = null;
        try {
            cursor = db.queryRows("upload",
                    new String[] { "local_path" },
                    selection.toString(), selectionArgs, null, null, null);
            // moveToFirst guards against an empty result, and the do-while then reads the first
            // row before advancing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    uploadJobItemList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Logger2.errorWithTag("UploadTransferListHelper", e);
        } finally {
            CursorUtils.close(cursor);
        }
        DatabaseManager.getInstance().releaseSession(db);
        return uploadJobItemList;
    }

    /**
     * Projection for readSafeBoxTask; its positions 0 to 4 are the indexes that reader uses.
     */
    public interface SafeBoxColumns {
        static String[] columns = new String[] {
                BaseColumns._ID,
                "insert_time",
                "state",
                "error_code",
                "error_msg"
        };
    }

    /**
     * Projection for readUploadTask, with thirty columns at indexes 0 to 29, for example state at
     * 19 and file_id at 24.
     */
    public interface UploadTaskColumns {
        static String[] columns = new String[] {
                BaseColumns._ID,
                "uid",
                "local_path",
                "local_modified",
                "p_dir_key",
                "insert_time",
                "thumb_uri",
                "file_name",
                "file_size",
                "local_sha",
                "longitude",
                "latitude",
                "taken_time",
                "width",
                "height",
                "batch_id",
                "batch_total",
                "batch_index",
                "batch_desc",
                "state",
                "error_code",
                "error_msg",
                "total_size",
                "cur_size",
                "file_id",
                "file_version",
                "p_dir_name",
                "compress_flag",
                "p_dir_uid",
                "group_root_dir_key"
        };
    }
}
