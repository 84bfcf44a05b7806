/*
 * Creates and migrates the SQLite database album_backup.db, which holds the album backup, album
 * filter, file backup and file backup filter tables. A fresh install runs onCreate, which builds
 * all four tables at their current schemas. An older database goes through onUpgrade to
 * upgradeBetween, which either rebuilds the album tables outright for versions below 6 or calls
 * applyVersionUpgrade once per intermediate version in ascending order, so each upgradeToVersionN
 * step may rely on every earlier step having run. The two column checks fetch zero rows only to
 * read a table's column names, letting later steps skip columns that an earlier table rebuild
 * already created.
 */
package com.qq.qcloud.plugin.backup.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.utils.LogUtils;

import filebackup.FileBackupConfigHelper;

public class BackupDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade; each new version also needs a case
     * in applyVersionUpgrade, or that step only logs a warning.
     */
    private static final int DATABASE_VERSION = 15;

    private static final String DB_NAME = "album_backup.db";

    /**
     * Handles events such as creating the table the first time, or checking for and updating an existed table when this
     * class is referred to the first time.
     *
     * @param context The context to use
     */
    public BackupDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    public final void upgradeToVersion12(SQLiteDatabase db) {
        // Assumes is_check_cloud is absent, since SQLite rejects adding a column that already
        // exists.
        db.execSQL("ALTER TABLE tbl_album_backup ADD COLUMN is_check_cloud INTEGER ");
    }

    /**
     * Recreates the album backup table; existing backup records are dropped.
     *
     * @param db The database
     */
    public final void upgradeToVersion13(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tbl_album_backup");
        // Dropping first is required because createAlbumBackupTable uses plain CREATE TABLE; every
        // album backup row is lost and the table returns with the full current column set.
        createAlbumBackupTable(db);
    }

    /**
     * 创建文件备份表和备份过滤表
     * @param db The database
     */
    public final void upgradeToVersion14(SQLiteDatabase db) {
        // A filter table rebuilt by upgradeToVersion7 already has task_id, so without this check
        // the ALTER would fail with a duplicate column.
        if (!filterColumnExists(db, "task_id")) {
            db.execSQL("ALTER TABLE tbl_album_backup_filter_set ADD COLUMN task_id INTEGER");
        }
        // Both use CREATE TABLE without IF NOT EXISTS, so neither table may exist yet when this
        // step runs.
        createFileBackupTable(db);
        createFileBackupFilterTable(db);
    }

    /**
     * Resets the file filter state and recreates the file backup filter table.
     * @param db The database
     */
    public final void upgradeToVersion15(SQLiteDatabase db) {
        FileBackupConfigHelper.setFilterFinished(false);
        db.execSQL("DROP TABLE IF EXISTS file_backup_filter");
        // Uses the same schema as createFileBackupFilterTable; all previous file filter rows are
        // gone after the drop above.
        recreateFileBackupFilterTable(db);
    }

    public final void upgradeBetween(SQLiteDatabase db, int oldV, int newV) {
        // Below version 6 there is no stepwise path: both album tables are dropped with their
        // rows, and onCreate then builds all four tables.
        if (oldV < 6) {
            db.execSQL("DROP TABLE IF EXISTS tbl_album_backup");
            db.execSQL("DROP TABLE IF EXISTS tbl_album_backup_filter_set");
            onCreate(db);
            return;
        }
        // From 12 to 15 this runs steps 13, 14 and 15; from 6 it starts at 7, the lowest case in
        // applyVersionUpgrade.
        for (int v = oldV + 1; v <= newV; ++v) {
            applyVersionUpgrade(db, v);
        }
    }

    public final boolean checkColumnExists(SQLiteDatabase db, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names for
            // getColumnIndex.
            cursor = db.rawQuery("SELECT * FROM tbl_album_backup LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, is logged and the method reports the column as
            // absent.
            LogUtils.logErrorThrowable("BackupDatabase", "checkColumnExists " + e.getMessage(), e);
        } finally {
            if (null != cursor) cursor.close();
        }
        return result;
    }

    public final void createAlbumBackupTable(SQLiteDatabase db) {
        // ON CONFLICT REPLACE means inserting a row with the same uin, path, modify_time and
        // pic_size deletes the earlier row and stores the new one.
        String tableCommand = "CREATE TABLE tbl_album_backup(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER, uploading_flag INTEGER, pic_size INTEGER, org_pic_size INTEGER, cur_size INTEGER, " +
                "md5 TEXT, sha TEXT, org_sha TEXT, type INTEGER,modify_time INTEGER," +
                "take_time INTEGER, latitude REAL, longitude REAL, path TEXT, bucket_id TEXT, img_id INTEGER, status INTEGER, file_id TEXT," +
                " parent_key TEXT, parent_parent_key TEXT, second_upload INTEGER, error_code INTEGER, sub_state INTEGER," +
                "error_msg TEXT, is_check_cloud INTEGER,backup_path TEXT, " +
                " UNIQUE (uin,path,modify_time,pic_size) ON CONFLICT REPLACE )";
        db.execSQL(tableCommand);
    }

    /**
     * 文件的备份表
     *
     * @param db The database
     */
    public final void createFileBackupTable(SQLiteDatabase db) {
        // Same columns and unique key as the album backup table, plus appid.
        String tableCommand = "CREATE TABLE " + "file_backup" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ", uin INTEGER, uploading_flag INTEGER, pic_size INTEGER, org_pic_size INTEGER, cur_size INTEGER, " +
                "md5 TEXT, sha TEXT, org_sha TEXT, type INTEGER,modify_time INTEGER," +
                "take_time INTEGER, latitude REAL, longitude REAL, path TEXT, bucket_id TEXT, img_id INTEGER, status INTEGER, file_id TEXT," +
                " parent_key TEXT, parent_parent_key TEXT, second_upload INTEGER, error_code INTEGER, sub_state INTEGER," +
                "error_msg TEXT, is_check_cloud INTEGER,backup_path TEXT, appid INTEGER, "
                +
                "UNIQUE (uin,path,modify_time,pic_size) ON CONFLICT REPLACE )";
        db.execSQL(tableCommand);
    }

    /**
     * 文件备份过滤表
     *
     * @param db The database
     */
    public final void createFileBackupFilterTable(SQLiteDatabase db) {
        // Holds at most one row per uin and file_mark pair; a later insert with the same pair
        // replaces the earlier row.
        String tableCommand = "CREATE TABLE " + "file_backup_filter" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER," +
                " file_mark TEXT, bucket_id TEXT, file_id TEXT," +
                " img_id INTEGER,appid INTEGER,task_id INTEGER," +
                "is_success INTEGER NOT NULL DEFAULT 0," +
                "added_time INTEGER, "
                + " UNIQUE (uin,file_mark) ON CONFLICT REPLACE )";
        db.execSQL(tableCommand);
    }

    public final void recreateFileBackupFilterTable(SQLiteDatabase db){
        String tableCommand = "CREATE TABLE file_backup_filter(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER," +
                " file_mark TEXT, bucket_id TEXT, file_id TEXT," +
                " img_id INTEGER,appid INTEGER,task_id INTEGER," +
                "is_success INTEGER NOT NULL DEFAULT 0," +
                "added_time INTEGER, "
                + " UNIQUE (uin,file_mark) ON CONFLICT REPLACE )";
        db.execSQL(tableCommand);
    }

    public final void createAlbumFilterTable(SQLiteDatabase db) {
        // Has no unique constraint, so duplicate filter rows can exist; task_id and is_success are
        // already part of this schema.
        String tableFilterCommand = "CREATE TABLE tbl_album_backup_filter_set(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER," +
                " file_mark TEXT, bucket_id TEXT, file_id TEXT," +
                " img_id INTEGER,task_id INTEGER," +
                "is_success INTEGER NOT NULL DEFAULT 0," +
                "added_time INTEGER "
                + ")";
        db.execSQL(tableFilterCommand);
    }

    public final void upgradeToVersion8(SQLiteDatabase db) {
        // Only meta_db_id is checked: if it exists, the other three columns are assumed to exist
        // as well and nothing is added.
        if (!checkColumnExists(db, "meta_db_id")) {
            db.execSQL("ALTER TABLE tbl_album_backup ADD meta_db_id TEXT ");
            db.execSQL("ALTER TABLE tbl_album_backup ADD type INTEGER ");
            db.execSQL("ALTER TABLE tbl_album_backup ADD error_code INTEGER ");
            db.execSQL("ALTER TABLE tbl_album_backup ADD error_msg TEXT ");
        } else {
            LogUtils.logInfo("BackupDatabase", "column exists");
        }
    }

    public final void upgradeToVersion11(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tbl_album_backup ADD COLUMN backup_path TEXT ");
    }

    public final void upgradeToVersion9(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE tbl_album_backup ADD COLUMN sub_state INTEGER");
    }

    /**
     * Creates the database tables the first time this helper class is referred to.
     *
     * @param db The database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAlbumBackupTable(db);
        createAlbumFilterTable(db);
        createFileBackupTable(db);
        createFileBackupFilterTable(db);
    }

    /**
     * Updates the database when the stored database version is older than the current one.
     *
     * @param db         The database to be updated
     * @param oldVersion The old database version
     * @param newVersion The new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An equal or lower old version leaves the schema untouched.
        if (oldVersion >= newVersion) return;
        upgradeBetween(db, oldVersion, newVersion);
    }

    /**
     * Rebuilds the album filter table, keeping its existing rows.
     *
     * @param db The database
     */
    public final void upgradeToVersion7(SQLiteDatabase db) {
        // The rename must come first because the new table reuses the same name.
        db.execSQL("ALTER TABLE tbl_album_backup_filter_set RENAME TO tbl_album_backup_filter_set_temp");
        createAlbumFilterTable(db);
        // Only these six columns are copied; in the rebuilt table file_mark and task_id stay NULL
        // and is_success takes its default 0.
        String insertSql = "INSERT INTO tbl_album_backup_filter_set ( _id , uin , bucket_id , file_id , img_id , added_time " + ") " +
                "SELECT _id , uin , bucket_id , file_id , img_id , added_time FROM tbl_album_backup_filter_set_temp";
        db.execSQL(insertSql);
        // Dropped only after the copy, since the copy reads from it.
        db.execSQL("DROP TABLE IF EXISTS tbl_album_backup_filter_set_temp");
    }

    public final void upgradeToVersion10(SQLiteDatabase db) {
        if (!filterColumnExists(db, "is_success")) {
            db.execSQL("ALTER TABLE tbl_album_backup_filter_set ADD COLUMN is_success INTEGER NOT NULL DEFAULT 0");
        }
    }

    private boolean filterColumnExists(SQLiteDatabase db, String columnName) {
        // Unlike checkColumnExists this has no catch, so a failed query aborts the upgrade step;
        // the cursor is closed in either case.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_album_backup_filter_set LIMIT 0", null);
        try {
            return cursor.getColumnIndex(columnName) != -1;
        } finally {
            cursor.close();
        }
    }

    public final void applyVersionUpgrade(SQLiteDatabase db, int version) {
        // Covers versions 7 to 15; any other value only logs a warning and changes nothing.
        switch (version) {
            case 7:
                upgradeToVersion7(db);
                break;
            case 8:
                upgradeToVersion8(db);
                break;
            case 9:
                upgradeToVersion9(db);
                break;
            case 10:
                upgradeToVersion10(db);
                break;
            case 11:
                upgradeToVersion11(db);
                break;
            case 12:
                upgradeToVersion12(db);
                break;
            case 13:
                upgradeToVersion13(db);
                break;
            case 14:
                upgradeToVersion14(db);
                break;
            case 15:
                upgradeToVersion15(db);
                break;
            default:
                LogUtils.logWarn("BackupDatabase", "error db version");
                break;
        }
    }
}
