/*
 * Keeps file paths with their extensions in the files_store table, plus an in-memory map of paths
 * grouped by extension. One shared instance, made on the first getInstance call, opens the
 * writable database in its constructor. Callers can wrap many insertFile calls between
 * beginTransaction and commitTransaction, and removeMissingFiles drops rows whose file no longer
 * exists on disk.
 */
package app.filestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FilesStoreManager {

    public static FilesStoreManager instance;

    public SQLiteDatabase database;

    public FilesStoreHelper dbHelper;

    public Map<String, List<String>> pathsByExt = null;

    public FilesStoreManager(Context context) {
        database = null;
        pathsByExt = null;
        dbHelper = new FilesStoreHelper(context);
        database = dbHelper.getWritableDatabase();
        pathsByExt = new ConcurrentHashMap<String, List<String>>();
    }

    /**
     * The first call's context builds the instance, and later calls return it whatever context
     * they pass.
     */
    public static FilesStoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new FilesStoreManager(context);
        }
        return instance;
    }

    /**
     * Paths are grouped under the extension FileUtils2 derives. A path already in its list is not
     * added again, so repeated calls leave one copy.
     */
    public void cachePath(String filePath) {
        String ext = FileUtils2.getExtName(filePath);
        List<String> paths = pathsByExt.get(ext);
        if (paths == null) {
            paths = new ArrayList<String>();
            paths.add(filePath);
            pathsByExt.put(ext, paths);
        }
        else {
            if (!paths.contains(filePath)) {
                paths.add(filePath);
            }
        }
    }

    /**
     * Returns the new row id, -1 when SQLite's insert reports failure, or 0 when an exception is
     * caught. The path is stored as File.getPath gives it, not resolved.
     */
    public long insertFile(File file) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("file_ext_name", FileUtils2.getExtName(file.getName()));
            values.put("file_path", file.getPath());
            rowId = this.database.insert(FilesStoreHelper.DATABASE_NAME, null, values);
        }
        catch (Exception e) {
            Logger2.logWarnThrowable("FileStoreManager", e.getMessage(), e);
        }
        return rowId;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public boolean hasFilePath(String path) {
        Cursor cursor = null;
        try {
            String[] columns = {"file_path"};
            String selection = "file_path=?";
            String[] selectionArgs = {path};
            cursor = this.database.query(FilesStoreHelper.DATABASE_NAME, columns, selection, selectionArgs, null, null,
                    null);
            // True when at least one row has exactly this path. Query errors are logged and
            // reported as false.
            return cursor.moveToNext();
        }
        catch (Exception e) {
            Logger2.logWarnThrowable("FileStoreManager", e.getMessage(), e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return false;
    }

    public void clearCache() {
        pathsByExt.clear();
    }

    /**
     * Returns the number of rows deleted, which is 0 when nothing matches or an error occurs.
     */
    public final int deleteById(int id) {
        try {
            String[] args = {String.valueOf(id)};
            String whereClause = "_id" + "=?";
            return this.database.delete(FilesStoreHelper.DATABASE_NAME, whereClause, args);
        }
        catch (Exception e) {
            Logger2.logWarnThrowable("FileStoreManager", e.getMessage(), e);
        }
        return 0;
    }

    public int removeMissingFiles() {
        int count = 0;
        // Records are read before the transaction starts, and each missing file's row is deleted
        // inside it.
        List<FileRecord> fileRecords = loadAllRecords();
        this.database.beginTransaction();
        try {
            try {
                Iterator<FileRecord> it = fileRecords.iterator();
                while (it.hasNext()) {
                    FileRecord fileRecord = it.next();
                    File file = new File(fileRecord.filePath);
                    if (!file.exists()) {
                        deleteById(fileRecord.rowId);
                        count++;
                    }
                }
                // This line runs only when the loop finishes. If an exception escapes the loop,
                // the transaction ends without success and its deletes roll back, yet count still
                // reports the rows counted before the error.
                this.database.setTransactionSuccessful();
            }
            catch (Exception e) {
                Logger2.logWarnThrowable("FileStoreManager", e.getMessage(), e);
            }
        }
        finally {
            this.database.endTransaction();
        }
        return count;
    }

    /**
     * Must follow a beginTransaction on the same thread, since it marks success and ends the
     * transaction in one step.
     */
    public void commitTransaction() {
        this.database.setTransactionSuccessful();
        this.database.endTransaction();
    }

    public final List<FileRecord> loadAllRecords() {
        List<FileRecord> fileRecords = new ArrayList<FileRecord>();
        String[] columns = {"_id", "file_path"};
        // Reads every row's id and path into FileRecord objects, which removeMissingFiles then
        // checks against the disk.
        Cursor cursor = this.database.query(FilesStoreHelper.DATABASE_NAME, columns, null, null, null, null, null);
        while (cursor.moveToNext()) {
            FileRecord fileRecord = new FileRecord();
            fileRecord.rowId = cursor.getInt(0);
            fileRecord.filePath = cursor.getString(1);
            fileRecords.add(fileRecord);
        }
        cursor.close();
        return fileRecords;
    }

    public static class FileRecord {

        public int rowId;
        public String filePath;

        public FileRecord() {

        }
    }
}
