/*
 * SQLiteOpenHelper runs onCreate to build both tables the first time the file is opened at version
 * 1. openDatabase and closeDatabase wrap the helper's open calls with a counter held in this
 * instance. That counter lets several sessions share one connection. Every successful openDatabase
 * must be matched by exactly one closeDatabase. Otherwise the connection either stays open or
 * closes under another session.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The database of the transfer records: the "upload" and "download" tables. Sessions open it and
 * close it in pairs; the connection is closed when the last open session is closed.
 */
public class BackupDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "transfer_record.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, not onCreate, for an existing
     * file, so onCreate never runs again there.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The number of sessions opened successfully and not yet closed. Failed opens are not counted.
     */
    private int openCount = 0;

    public BackupDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run over existing tables without error. valid_flag
        // defaults to 1 for rows inserted without it.
        db.execSQL("CREATE TABLE IF NOT EXISTS upload ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "cmd_type INTEGER,"
                + "local_path TEXT,"
                + "local_modified INTEGER,"
                + "local_sha TEXT,"
                + "file_name TEXT,"
                + "file_size INTEGER,"
                + "file_version TEXT,"
                + "file_id TEXT,"
                + "p_dir_uid INTEGER,"
                + "p_dir_name TEXT,"
                + "p_dir_key TEXT,"
                + "pp_dir_key TEXT,"
                + "group_root_dir_key TEXT,"
                + "insert_time INTEGER,"
                + "thumb_uri TEXT,"
                + "compress_flag INTEGER,"
                + "auto_backup_flag INTEGER,"
                + "batch_id INTEGER,"
                + "batch_total INTEGER,"
                + "batch_index INTEGER,"
                + "batch_desc TEXT,"
                + "valid_flag INTEGER DEFAULT 1,"
                + "state INTEGER,"
                + "error_code INTEGER,"
                + "error_msg TEXT,"
                + "total_size INTEGER,"
                + "cur_size INTEGER,"
                + "width INTEGER,"
                + "height INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "taken_time INTEGER)");
        // The download table repeats many upload column names, such as state, error_code,
        // total_size and cur_size, but it has its own local_dir and cloud_sha.
        db.execSQL("CREATE TABLE IF NOT EXISTS download ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "cmd_type INTEGER,"
                + "file_name TEXT,"
                + "p_dir_uid INTEGER,"
                + "p_dir_key TEXT,"
                + "group_root_dir_key TEXT,"
                + "file_id TEXT,"
                + "cloud_sha TEXT,"
                + "file_size INTEGER,"
                + "file_type INTEGER,"
                + "file_version TEXT,"
                + "local_dir TEXT,"
                + "local_path TEXT,"
                + "insert_time INTEGER,"
                + "thumb_uri TEXT,"
                + "valid_flag INTEGER DEFAULT 1,"
                + "state INTEGER,"
                + "error_code INTEGER,"
                + "error_msg TEXT,"
                + "total_size INTEGER,"
                + "cur_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database for a session; null when it cannot be opened.
     */
    public SQLiteDatabase openDatabase(boolean writable) {
        SQLiteDatabase db;
        try {
            // Android's getReadableDatabase usually returns the same writable connection and falls
            // back to read-only only when writing is impossible.
            db = writable ? getWritableDatabase() : getReadableDatabase();
        } catch (SQLiteException e) {
            // A failed open returns null without counting. Passing that null to closeDatabase is
            // ignored, so it cannot unbalance the count.
            Log.e("BackupDatabaseHelper", "open database failed", e);
            return null;
        }
        openCount++;
        return db;
    }

    /**
     * Ends a session opened by openDatabase; the last one closes the connection.
     */
    public void closeDatabase(SQLiteDatabase db) {
        // Extra closes are ignored. For example, two opens followed by three closes count 2 to 1
        // to 0, closing the connection on the second close, and the third close returns here.
        if (db == null || openCount <= 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            // Closes the shared connection; the next openDatabase opens it again.
            close();
        }
    }
}
