/*
 * Static helpers store, look up and remove FileBean records in the "file" table of the SQLite
 * database opened through FileDatabaseHelper. Each public method creates its own helper and
 * writable database, runs one operation and closes both in finally, so no connection is shared
 * between calls. Errors are caught and logged rather than thrown. Callers get -1 or null when
 * input is rejected or the database can't be opened, and a count or list otherwise. Bean fields
 * map to the columns _n, _sa, _sz, _ut, _t and _ac, with _id as the row key:
 * fileBeanToContentValues handles writes and readFileBean handles reads.
 */
package com.tencent.feedback.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.feedback.common.ELog;

import java.util.ArrayList;
import java.util.List;

public class FileDAO {

    /**
     * Returns how many rows were inserted, or -1 for a null context, a null or empty list, or no
     * database. For example, if the second of three beans fails to insert, the result is 2 and
     * that bean's cid becomes -1. An exception stops the loop, and the count reached so far is
     * returned.
     */
    public static int insert(Context context, List<FileBean> fileList) {

        if (context == null || fileList == null || fileList.size() == 0) {
            ELog.warn(
                "FileDAO.insert, context == null || fileList == null || fileList.size() , pls check! fileList %s ",
                fileList == null ? "null" : "" + fileList.size());
            return -1;
        }

        ELog.debug("FileDAO.insert() start num:%d", fileList.size());

        SQLiteDatabase db = null;

        int result = 0;

        FileDatabaseHelper dbHelper = null;

        try {
            dbHelper = new FileDatabaseHelper(context);

            db = dbHelper.getWritableDatabase();

            if (db == null) {
                ELog.error("getWritableDatabase fail, insert fail and return!");
                ELog.stepDB("Error:insertFile getWritableDatabase fail!");
                return -1;
            }

            // Null beans are skipped because their ContentValues come back null. There is no
            // transaction, so each row commits on its own, and rows written before a later failure
            // stay in the table.
            for (FileBean fileBean : fileList) {
                ContentValues contentValues = fileBeanToContentValues(fileBean);

                if (contentValues != null) {
                    // "_id" is the null-column hack, which SQLite uses only for empty values; here
                    // the values always hold six columns.
                    long id = db.insert("file", "_id",
                            contentValues);

                    // The cid is set before the success check, so a failed insert leaves the
                    // bean's cid at -1.
                    fileBean.setCid(id);

                    result += (id < 0) ? 0 : 1;

                    ELog.stepDB("insertFile name:%s result:%b",
                            fileBean.getFileName(), id >= 0);
                }

            }

        } catch (Throwable e) {

            ELog.error("Error in FileDAO insert!");

            ELog.stepDB("Error:insertFile %s", e.getMessage());

            e.printStackTrace();

        } finally {

            // The finally block also runs on the early return above; there db is null, so only the
            // helper is closed.
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }

            ELog.debug("FileDAO.insert() end success %d", result);
        }

        return result;

    }

    /**
     * A null fileName matches any name, and a negative type matches any type. A positive numLimit
     * caps the row count, a negative one means no cap, and 0 is rejected with null. For example,
     * name null, type 2 and numLimit 5 give the where clause "_t = 2" and the limit "5". No
     * matching rows gives an empty list, not null.
     */
    public static List<FileBean> query(Context context, String fileName,
            int type, int numLimit) {
        if (context == null || numLimit == 0) {
            ELog.warn(
                "FileDAO.query , context == null || numLimit == 0 , pls check! num:%d",
                numLimit);
            return null;
        }

        ELog.debug("FileDAO.query() start query name:%s , type:%d , num:%d ",
                fileName == null ? "any" : fileName, type, numLimit);

        SQLiteDatabase db = null;
        FileDatabaseHelper dbHelper = null;
        List<FileBean> result = null;

        Cursor cursor = null;

        try {

            dbHelper = new FileDatabaseHelper(context);

            db = dbHelper.getWritableDatabase();

            if (db == null) {
                ELog.error("getWritableDatabase fail, insert fail and return!");
                ELog.stepDB("Error:queryFile getWritableDatabase fail!");
                return null;
            }

            StringBuffer sb = new StringBuffer();

            if (fileName != null) {
                if (sb.length() > 0) {
                    sb.append(" and ");
                }
                sb.append("_n");
                sb.append(" = ");
                // sqlEscapeString wraps the name in quotes and doubles any quote inside it, so a'b
                // becomes _n = 'a''b' and is matched as a literal.
                sb.append(DatabaseUtils.sqlEscapeString(fileName));
                sb.append(" ");
            }

            if (type >= 0) {
                if (sb.length() > 0) {
                    sb.append(" and ");
                }
                sb.append("_t");
                sb.append(" = ");
                sb.append(type);
            }

            // An empty clause becomes null, which makes db.query return every row, up to the
            // limit.
            String sql = sb.length() > 0 ? sb.toString() : null;

            String limit = null;

            if (numLimit > 0) {
                limit = numLimit + "";
            }

            cursor = db.query("file", null, sql, null, null,
                    null, null, limit);

            if (cursor == null) {
                result = null;

            } else {
                result = new ArrayList<FileBean>();

                while (cursor.moveToNext()) {

                    FileBean item = readFileBean(cursor);

                    // readFileBean returns null on a read error, so the loop stops there and keeps
                    // the rows already collected instead of skipping the bad one.
                    if (item == null) {
                        break;
                    }

                    ELog.stepDB("queryFile: n:%s , sha:%s , tp:%d ,arh:%s",
                            item.getFileName(), item.getShaId(),
                            item.getFileType(), item.getArch());
                    result.add(item);
                }
            }

        } catch (Throwable e) {

            ELog.error("Error in FileDAO.query() fail!");

            ELog.stepDB("Error:queryFile getWritableDatabase fail!");

            e.printStackTrace();

        } finally {

            // The cursor is closed before the database and helper it came from.
            if (cursor != null && !cursor.isClosed()) {

                cursor.close();

            }

            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }

            ELog.debug("FileDAO.query() end success %d",
                    result == null ? -1 : result.size());

            ELog.stepDB("queryFile result num %d", result == null ? -1
                    : result.size());

        }

        return result;
    }

    /**
     * Each bean adds one clause that must match both name and type, and the clauses are joined
     * with "or". For example, beans (a,1) and (b,2) give "(_n = 'a' and _t = 1 ) or (_n = 'b' and
     * _t = 2 ) ". Returns the number of rows deleted, 0 if an exception occurs, and -1 under the
     * same guards as insert.
     */
    public static int delete(Context context, List<FileBean> fileList) {
        if (context == null || fileList == null || fileList.size() == 0) {
            ELog.warn(
                "FileDAO.delete, context == null || fileList == null || fileList.size() , pls check! fileList %s ",
                fileList == null ? "null" : "" + fileList.size());
            return -1;
        }

        ELog.debug("FileDAO.delete() start num:%d", fileList.size());

        SQLiteDatabase db = null;
        int deletedNum = 0;

        FileDatabaseHelper dbHelper = null;

        try {
            dbHelper = new FileDatabaseHelper(context);

            db = dbHelper.getWritableDatabase();

            if (db == null) {
                ELog.error("getWritableDatabase fail, delete fail and return!");
                ELog.stepDB("Error:fileDelete getWritableDatabase fail!");
                return -1;
            }

            StringBuffer sb = new StringBuffer();

            for (FileBean fileBean : fileList) {
                // Every clause gets the same "or (" prefix, so no first-item check is needed. The
                // list is known to be non-empty here, so the substring below always has at least
                // those two characters to cut.
                sb.append("or (");
                sb.append("_n");
                sb.append(" = ");
                // String.valueOf turns a null name into the text "null", which then matches only
                // rows whose name is literally that text.
                sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(fileBean.getFileName())));
                sb.append(" and ");
                sb.append("_t");
                sb.append(" = ");
                sb.append(fileBean.getFileType());
                sb.append(" ) ");
            }

            // drop the leading "or"
            String where = sb.substring(2);
            deletedNum = db.delete("file", where, null);

            ELog.stepDB("fileDelete deletedNum:%d deleted List:\n%s",
                    deletedNum, where);

        } catch (Throwable e) {

            ELog.error("Error in FileDAO delete!");

            ELog.stepDB("Error:fileDelete %s", e.getMessage());

            e.printStackTrace();

        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }

            ELog.debug("FileDAO.delete() end success %d", deletedNum);
        }

        return deletedNum;
    }

    /**
     * A type of zero or more deletes only rows of that type, while a negative type leaves the
     * where clause null and removes every row. Returns what SQLiteDatabase.delete reports, 0 on an
     * exception, or -1 for a null context or no database.
     */
    public static int deleteAll(Context context, int type) {
        if (context == null) {
            ELog.warn("FileDAO.delete, context == null");
            return -1;
        }

        ELog.debug("FileDAO.deleteAll() start type:%d", type);

        SQLiteDatabase db = null;
        int deletedNum = 0;

        FileDatabaseHelper dbHelper = null;

        String where = null;

        try {
            dbHelper = new FileDatabaseHelper(context);

            db = dbHelper.getWritableDatabase();

            if (db == null) {
                ELog.error("getWritableDatabase fail, delete fail and return!");
                ELog.stepDB("Error:fileDeleteAll getWritableDatabase fail!");
                return -1;
            }

            // The type is an int, so concatenating it into the clause needs no escaping.
            if (type >= 0) {
                where = "_t = " + type;
            }

            deletedNum = db.delete("file", where, null);

            ELog.stepDB("fileDeleteAll deletedNum:%d deleted List:\n%s",
                    deletedNum, where == null ? "all" : where);

        } catch (Throwable e) {

            ELog.error("Error in FileDAO insert!");

            ELog.stepDB("Error:fileDeleteAll %s", e.getMessage());

            e.printStackTrace();

        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }

            ELog.debug("FileDAO.delete() end success %d", deletedNum);
        }

        return deletedNum;
    }

    /**
     * convert FileBean to ContentValues.
     */
    private static ContentValues fileBeanToContentValues(FileBean file) {
        // The column keys must match those read back in readFileBean. _id is left unset so SQLite
        // assigns it, which means the bean's cid is ignored on write.
        ContentValues cv = null;
        if (file == null) {
            return null;

        } else {
            cv = new ContentValues();
            cv.put("_n", file.getFileName());
            cv.put("_sa", file.getShaId());
            cv.put("_sz", file.getSize());
            cv.put("_ut", file.getUpdateTime());
            cv.put("_t", file.getFileType());
            cv.put("_ac", file.getArch());
        }

        return cv;
    }

    /**
     * Reads a FileBean from the cursor's current row; null if there is no row or reading fails.
     */
    private static FileBean readFileBean(Cursor cursor) {
        // The cursor must sit on a row, so callers call moveToNext first; a position before the
        // first row or after the last gives null.
        if (null == cursor || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        FileBean bean = null;
        try {
            bean = new FileBean();

            // Each column is looked up by name, so column order in the table doesn't matter. Any
            // failing getter lands in the catch, which throws away the partly filled bean.
            bean.setFileName(cursor.getString(cursor
                    .getColumnIndex("_n")));

            bean.setShaId(cursor.getString(cursor
                    .getColumnIndex("_sa")));

            bean.setCid(cursor.getInt(cursor
                    .getColumnIndex("_id")));

            bean.setFileType(cursor.getInt(cursor
                    .getColumnIndex("_t")));

            bean.setSize(cursor.getLong(cursor
                    .getColumnIndex("_sz")));

            bean.setUpdateTime(cursor.getLong(cursor
                    .getColumnIndex("_ut")));

            bean.setArch(cursor.getString(cursor
                    .getColumnIndex("_ac")));

        } catch (Throwable e) {
            ELog.error("Error:getFileBean fail!");
            ELog.stepDB("Error: getFileBean fail!");
            e.printStackTrace();
            // Setting bean to null tells the query loop to stop reading further rows.
            bean = null;
        }
        return bean;
    }
}
