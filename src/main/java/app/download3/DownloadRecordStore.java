/*
 * Reads and soft-deletes rows of the download table for one user through DatabaseManager sessions:
 * each method opens a session, runs one or two queries or an update, then releases it. Readers
 * close their cursor quietly before the release. A null session is logged and answered with an
 * empty list, null or 0. Full-row queries project FULL_COLUMNS so readDownloadTask can map columns
 * by position into DownloadRecord. Listing queries sort with buildSortOrder, and the safe-box
 * summary pairs SimpleColumns with readSecretBox. Deletes only set valid_flag to 0, and every
 * reader except getRunningPaths keeps valid_flag = 1 rows.
 */
package app.download3;

import android.content.ContentValues;
import android.database.Cursor;

import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;
import log.Logger2;
import app.collect.CursorUtils;
import upload.db.TransferSummary;

import java.util.ArrayList;
import java.util.List;

public class DownloadRecordStore {

    private static final String TAG = "DownloadTransferListHelper";

    // state 为 4 表示任务已传输成功
    private static final String WHERE_UID = "uid=?";
    /**
     * Uid filter plus any state other than 4, shared by getRunningTransfers and getRunningPaths.
     */
    private static final String WHERE_UID_AND_STATE_NOT_FINISHED =
            WHERE_UID + " AND state != 4";
    /**
     * Uid filter limited to finished rows; deleteAllSuccessTasks uses it with no valid_flag or
     * cmd_type condition.
     */
    private static final String WHERE_UID_AND_STATE_FINISHED =
            WHERE_UID + " AND state = 4";

    /**
     * Projection for every full-row query; readDownloadTask reads these twenty columns by index,
     * so adding, removing or reordering a name here shifts every later DownloadRecord field.
     */
    public interface FullColumns {
        String[] FULL_COLUMNS = new String[]{
                "_id",
                "uid",
                "cmd_type",
                "file_name",
                "p_dir_key",
                "file_id",
                "cloud_sha",
                "file_size",
                "local_dir",
                "insert_time",
                "thumb_uri",
                "state",
                "error_code",
                "error_msg",
                "total_size",
                "cur_size",
                "local_path",
                "file_version",
                "p_dir_uid",
                "group_root_dir_key"};
    }

    /**
     * Projection for the safe-box summary; readSecretBox reads _id at index 0 and the other four
     * columns in this order.
     */
    public interface SimpleColumns {
        String[] SIMPLE_COLUMNS = new String[]{
                "_id",
                "insert_time",
                "state",
                "error_code",
                "error_msg"};
    }

    /**
     * Lists the user's valid rows whose cmd_type is in filterTypes, ordered by buildSortOrder. If
     * the query or a row read throws, the error is logged and the rows collected so far are still
     * returned.
     */
    public static List<DownloadRecord> getTransfers(String uid, List<String> filterTypes) {
        List<DownloadRecord> localData = new ArrayList<>();
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getTransferList: Job db is null.");
        } else {
            final String[] args = {uid};
            // Only uid is a bound argument; the cmd_type values are joined into the SQL text by
            // MetaItemQuery.joinStrings.
            final String whereClause = "uid=? AND valid_flag = 1 AND cmd_type IN ("
                    + MetaItemQuery.joinStrings(filterTypes) + ") ";
            Cursor cursor = null;
            try {
                cursor = db.queryRows("download", FullColumns.FULL_COLUMNS,
                        whereClause, args, null, null,
                        buildSortOrder());
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        localData.add(readDownloadTask(cursor));
                    }
                }
            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            // Reached on both the normal and the caught-error path, because the catch takes every
            // Throwable.
            DatabaseManager.getInstance().releaseSession(db);
        }
        return localData;
    }

    /**
     * Builds an ORDER BY clause with two keys. The first key ranks state 2 as 5, 1 as 4, 0 as 3, 3
     * as 2, 5 as 1 and 4 as 0, sorted descending, so state 2 rows lead and finished rows come
     * last. The second key sorts unfinished rows by insert_time ascending, oldest first. It sorts
     * finished rows by 1 - insert_time ascending, newest first: insert times 100 and 200 give -99
     * and -199, so the 200 row leads.
     */
    public static String buildSortOrder() {
        return "CASE WHEN state=2 THEN 5"
                + " WHEN state=1 THEN 4"
                + " WHEN state=0 THEN 3"
                + " WHEN state=3 THEN 2"
                + " WHEN state=5 THEN 1"
                + " WHEN state=4 THEN 0"
                + " END DESC,"
                + "CASE WHEN state=4"
                + " THEN 1-insert_time"
                + " WHEN state!=4"
                + " THEN insert_time"
                + " END ASC";
    }

    /**
     * Same query and ordering as getTransfers with state 4 rows excluded, so only unfinished tasks
     * come back.
     */
    public static List<DownloadRecord> getRunningTransfers(String uid, List<String> filterTypes) {
        List<DownloadRecord> localData = new ArrayList<>();
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getRunningTransferList: Job db is null.");
        } else {
            final String[] args = {uid};
            final String whereClause = WHERE_UID_AND_STATE_NOT_FINISHED + " AND valid_flag = 1 AND cmd_type IN ("
                    + MetaItemQuery.joinStrings(filterTypes) + ") ";
            Cursor cursor = null;
            try {
                cursor = db.queryRows("download", FullColumns.FULL_COLUMNS,
                        whereClause, args,
                        null, null,
                        DownloadRecordStore.buildSortOrder());
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        localData.add(readDownloadTask(cursor));
                    }
                }
            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);
        }
        return localData;
    }

    /**
     * Returns the valid finished rows of one cmd_type, with cmdType bound as its decimal string.
     * The order clause is null, so rows arrive in whatever order the database yields.
     */
    public static List<DownloadRecord> getSuccessTransfers(String uid,int cmdType) {
        List<DownloadRecord> localData = new ArrayList<>();
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getSuccessTransferList: Job db is null.");
        } else {
            final String[] args = {uid, Integer.toString(cmdType)};

            final String whereClause = "uid=? AND "
                    + "cmd_type= ? AND "
                    + "valid_flag = 1"
                    + " AND state = 4";
            Cursor cursor = null;
            try {
                cursor = db.queryRows("download", FullColumns.FULL_COLUMNS,
                        whereClause, args,
                        null, null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        localData.add(readDownloadTask(cursor));
                    }
                }
            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);
        }
        return localData;
    }

    /**
     * Returns the valid row for uid and fileId with the highest _id. Returns null when none
     * matches, the session is missing or the query fails.
     */
    public static DownloadRecord getValidDownload(String uid, String fileId) {
        DownloadRecord record = null;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getValidDownloadBean: Job db is null.");
        } else {
            final String[] args = {uid, fileId};

            final String whereClause = "uid=? AND "
                    + "file_id=? AND "
                    + "valid_flag=1";
            Cursor cursor = null;
            try {
                // LIMIT rides inside the order argument, so at most one row comes back.
                cursor = db.queryRows("download", FullColumns.FULL_COLUMNS,
                        whereClause, args,
                        null, null,
                        "_id DESC LIMIT 1");
                if (cursor != null && cursor.moveToFirst()) {
                    record = readDownloadTask(cursor);
                }
            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);
        }
        return record;
    }

    /**
     * Reads the current row by position, so the cursor must already sit on a row of a FULL_COLUMNS
     * query. The index i runs from 0 to 19 across the twenty columns and must stay in step with
     * that array.
     */
    public static DownloadRecord readDownloadTask(Cursor cursor) {
        final DownloadRecord bean = new DownloadRecord();
        int i = 0;
        bean.rowId = cursor.getLong(i++);
        bean.uid = cursor.getString(i++);
        bean.cmdType = cursor.getInt(i++);
        bean.fileName = cursor.getString(i++);
        bean.pDirKey = cursor.getString(i++);
        bean.fileId = cursor.getString(i++);
        bean.cloudSha = cursor.getString(i++);
        bean.fileSize = cursor.getLong(i++);
        bean.localDir = cursor.getString(i++);
        bean.insertTime = cursor.getLong(i++);
        bean.thumbUri = cursor.getString(i++);
        bean.state = cursor.getInt(i++);
        bean.errorCode = cursor.getInt(i++);
        bean.errorMsg = cursor.getString(i++);
        bean.totalSize = cursor.getLong(i++);
        bean.curSize = cursor.getLong(i++);
        bean.localPath = cursor.getString(i++);
        bean.fileVersion = cursor.getString(i++);
        bean.pDirUid = cursor.getString(i++);
        bean.groupRootDirKey = cursor.getString(i++);
        return bean;
    }

    /**
     * Soft-deletes all of the user's rows with this cmd_type, whatever their state or current
     * valid_flag. Returns the count updateRows reports, or 0 when no session is available.
     */
    public static int deleteTasksByType(final String uid, int cmdType) {
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        int affectedCount = 0;
        if (db == null) {
            Logger2.error(TAG, "deleteOneTypeTasks: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);
            String whereClause = "uid=? AND cmd_type=" + cmdType;
            affectedCount = db.updateRows("download", cv, whereClause, new String[]{String.valueOf(uid)});
            DatabaseManager.getInstance().releaseSession(db);
        }
        return affectedCount;
    }

    /**
     * Same as deleteTasksByType narrowed to one state, for example state 4 to clear only finished
     * tasks of a type.
     */
    public static int deleteTasksByTypeAndState(final String uid, int cmdType, int state) {
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        int affectedCount = 0;
        if (db == null) {
            Logger2.error(TAG, "deleteOneTypeTasks: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);
            String whereClause = "uid=? AND cmd_type=" + cmdType + " AND state=" + state;
            affectedCount = db.updateRows("download", cv, whereClause, new String[]{String.valueOf(uid)});
            DatabaseManager.getInstance().releaseSession(db);
        }
        return affectedCount;
    }

    /**
     * Sets valid_flag to 0 on every finished row of the user across all cmd types. Rows already
     * invalid also match, so they are counted in the result.
     */
    public static int deleteAllSuccessTasks(final String uid) {
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        int affectedCount = 0;
        if (db == null) {
            Logger2.error(TAG, "deleteAllSuccessTask: Job db is null.");
        } else {
            ContentValues cv = new ContentValues();
            cv.put("valid_flag", 0);
            final String[] args = {uid};
            affectedCount =   db.updateRows("download",cv,WHERE_UID_AND_STATE_FINISHED,args);
            DatabaseManager.getInstance().releaseSession(db);
        }
        return affectedCount;
    }

    /**
     * Collects local_path from the user's unfinished rows. There is no valid_flag or cmd_type
     * condition, so soft-deleted rows and every type are included. A null local_path is added as
     * null.
     */
    public static List<String> getRunningPaths(String ownerUin) {
        List<String> localData = new ArrayList<>();
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getTransferRunningPaths: Job db is null.");
        } else {
            Cursor cursor = null;
            try {
                final String[] selectionArgs = {ownerUin};
                final String selectionClause = WHERE_UID_AND_STATE_NOT_FINISHED;
                cursor = db.queryRows("download",
                        new String[]{"local_path"}, selectionClause,
                        selectionArgs, null, null,
                        null);
                // moveToFirst followed by do-while visits each row once and skips the loop on an
                // empty cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        localData.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }

            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);
        }
        return localData;
    }

    /**
     * Summarizes the user's valid DOWNLOAD_SAFE_BOX rows. A probe first checks for any unfinished
     * row: if one exists the summary covers unfinished rows, otherwise finished ones. The second
     * query sorts that set with buildSortOrder, and readSecretBox turns its first row into the
     * result. The result is null when nothing matches or no session is available.
     */
    public static TransferSummary getSecretBoxTransfer(String uid) {
        TransferSummary transferSummary = null;
        DatabaseHandle db = DatabaseManager.getInstance().openSession(true);
        if (db == null) {
            Logger2.error(TAG, "getSecretCollect: Job db is null.");
        } else {
            final String[] args = {uid};
            final StringBuilder whereClause = new StringBuilder();
            whereClause.append("uid").append("=? AND ").append("cmd_type").append("= ")
                    .append(UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX.getKey()).append(" AND ").append("valid_flag")
                    .append(" = ").append(1);
            // Converted to a String here, so the state condition appended to the builder later
            // does not reach this probe.
            final String notMovedSelection = whereClause + " AND state !=4";
            Cursor cursor = null;
            try {
                cursor = db.queryRows("download",
                        new String[]{"_id"},
                        notMovedSelection, args, null, null,
                        "_id ASC LIMIT 1");
                // No unfinished row means the summary covers finished tasks. For example, zero
                // running and three finished rows give state=4, and the summary count becomes 3.
                if (cursor == null || !cursor.moveToNext()) {
                    whereClause.append(" AND ").append("state").append("=").append(4);
                } else {
                    whereClause.append(" AND ").append("state").append("!=").append(4);
                }
            } catch (Throwable e) {
                // If the probe throws, no state condition is appended and the second query covers
                // all valid safe-box rows.
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            // Cleared so that, if the next queryRows throws, the finally block does not close the
            // probe cursor a second time.
            cursor = null;
            try {
                cursor = db.queryRows("download", SimpleColumns.SIMPLE_COLUMNS,
                        whereClause.toString(), args, null, null, DownloadRecordStore.buildSortOrder());
                if (cursor != null && cursor.moveToFirst()) {
                    transferSummary = readSecretBox(cursor);
                }
            } catch (Throwable e) {
                Logger2.errorWithTag(TAG, e);
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
            DatabaseManager.getInstance().releaseSession(db);
        }
        return transferSummary;
    }


    /**
     * Maps the current row of a SIMPLE_COLUMNS cursor: _id at 0, then insert_time, state,
     * error_code and error_msg at 1 to 4 through pre-increment. count is the cursor's total row
     * count rather than a per-row value, and found and type are fixed at 0.
     */
    public static TransferSummary readSecretBox(Cursor cursor) {
        final long id = cursor.getLong(0);
        // An _id of 0 gives null instead of a summary.
        if (id == 0) {
            return null;
        }
        final TransferSummary summary = new TransferSummary();
        int i = 0;
        summary.id = id;
        summary.count = cursor.getCount();
        summary.insertTime = cursor.getLong(++i);
        summary.found = 0;
        summary.type = 0;
        summary.state = cursor.getInt(++i);
        summary.errorCode = cursor.getInt(++i);
        summary.errorMsg = cursor.getString(++i);
        return summary;
    }

}
