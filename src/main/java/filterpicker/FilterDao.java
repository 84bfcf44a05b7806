/*
 * Reads and writes the two tables that FilterDbHelper defines. Each table row pairs an account id
 * (uin) with a file path; one table holds screenshot paths and the other small-file paths. The
 * constructor opens one writable database that every call then uses. Inserts depend on the table's
 * unique (uin, file_path) rule to avoid duplicates, queries return each account's paths as a set,
 * and the batch deletes run inside one transaction.
 */
package filterpicker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 滤镜选图、净网选图共用的数据库操作
 * 维护了2个表：一个是 截图的path， 一个是小文件的path
 */

public class FilterDao {
    private static final String TABLE_NAME_SCREENSHOT = "table_screenshot";
    private static final String TABLE_NAME_SMALLSIZE = "table_smallsize";
    private static final String UIN = "uin";
    private static final String FILE_PATH = "file_path";

    public SQLiteDatabase database;
    public FilterDbHelper dbHelper;

    public FilterDao(Context context) {
        // Opening the writable database runs FilterDbHelper.onCreate or onUpgrade when the file is
        // new or older than the current version.
        this.dbHelper = new FilterDbHelper(context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * 批量删除 截图
     */
    public List<Integer> deleteScreenshotRecords(List<String> paths, String uin) {
        // Holds one deleted-row count per path, in input order; with paths [a, b] where only a is
        // stored, the result is [1, 0].
        List<Integer> ids = new ArrayList<Integer>();
        database.beginTransaction();
        try {
            for (String filePath : paths) {
                int id = deleteScreenshot(filePath, uin);
                ids.add(id);
            }
            // If any delete throws, the error is logged and the transaction is not marked
            // successful. endTransaction then rolls back every delete, though the list still holds
            // the counts made before the failure.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logWarnError("imagefiltermanager", e);
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    /**
     * 批量删除 小文件
     */
    public List<Integer> deleteSmallSizeRecords(List<String> paths, String uin) {
        // Same flow as deleteScreenshotRecords, on the small-file table: one transaction, with
        // counts in input order.
        List<Integer> ids = new ArrayList<Integer>();
        database.beginTransaction();
        try {
            for (String filePath : paths) {
                int id = deleteSmallSize(filePath, uin);
                ids.add(id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logWarnError("imagefiltermanager", e);
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    public int deleteScreenshot(String filePath, String uin) {
        // Matches both path and uin, so a path stored under another account stays. SQLite bind
        // arguments cannot be null, so both values must be set.
        return database.delete(TABLE_NAME_SCREENSHOT, FILE_PATH + "=?" + " AND " + UIN + "=?", new String[]{filePath, uin}) ;
    }

    public int deleteSmallSize(String filePath, String uin) {
        return database.delete(TABLE_NAME_SMALLSIZE, FILE_PATH + "=?" + " AND " + UIN + "=?", new String[]{filePath, uin});
    }

    /**
     * 查询截图
     */
    public HashSet<String> queryScreenshotPaths(String uin) {
        // On a query error the failure is logged and whatever was read so far is returned; the
        // cursor is closed in every case.
        HashSet<String> filePathSet = new HashSet<String>();
        String columns[] = {FILE_PATH};
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME_SCREENSHOT, columns, UIN + "=?", new String[]{uin}, null, null, null);
            while (cursor.moveToNext()) {
                filePathSet.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtils.logWarnError("imagefiltermanager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePathSet;
    }

    /**
     * 查询小文件
     */
    public HashSet<String> querySmallSizePaths(String uin) {
        HashSet<String> filePathSet = new HashSet<String>();
        String columns[] = {FILE_PATH};
        Cursor cursor = null;
        try {
            // Same as queryScreenshotPaths, reading the small-file table.
            cursor = database.query(TABLE_NAME_SMALLSIZE, columns, UIN + "=?", new String[]{uin}, null, null, null);
            while (cursor.moveToNext()) {
                filePathSet.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtils.logWarnError("imagefiltermanager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePathSet;
    }

    public long insertScreenshot(String path, String uin) {
        ContentValues tContentValues = new ContentValues();
        tContentValues.put(UIN, uin);
        tContentValues.put(FILE_PATH, path);
        // Returns the result of SQLiteDatabase.insert, which is -1 on error.
        return database.insert(TABLE_NAME_SCREENSHOT, null, tContentValues);
    }

    public long insertSmallSize(String path, String uin) {
        ContentValues tContentValues = new ContentValues();
        tContentValues.put(UIN, uin);
        tContentValues.put(FILE_PATH, path);
        // Same as insertScreenshot, writing to the small-file table.
        return database.insert(TABLE_NAME_SMALLSIZE, null, tContentValues);
    }
}
