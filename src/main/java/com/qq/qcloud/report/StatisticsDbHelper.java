/*
 * Opens the "statistics" SQLite database at version 7 and creates four report tables: login,
 * click, request and mm. Any version change drops all four tables and recreates them, so stored
 * rows do not survive an upgrade. getReadableDatabase is overridden to point SQLite's temporary
 * storage at a "wy_tmp" directory beside the database file. This happens once per process, guarded
 * by a static flag shared by all instances. StatisticData depends on the column order of the
 * CREATE statements because it reads rows by position.
 */
package com.qq.qcloud.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.Logger2;

import java.io.File;

/**
 * 统计数据的数据库帮助类。
 */
public class StatisticsDbHelper extends SQLiteOpenHelper {

    public static volatile boolean tempDirReady = false;

    public StatisticsDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {

        if (!tempDirReady) {
            File dbfile = VelneliaApplication.getInstance().getDatabasePath(DATABASE_NAME);
            if (dbfile != null && dbfile.exists()) {
                String parent = dbfile.getParent();
                if (!TextUtils.isEmpty(parent)) {
                    // For example, a database at <dir>/statistics gets the temp directory
                    // <dir>/wy_tmp.
                    File temp = new File(parent + "/" + TEMP_DIR);
                    if (temp.exists() || temp.mkdir()) {
                        super.getReadableDatabase().execSQL(PRAGMA_TEMP_STORE_DIR + "'" + temp.getAbsolutePath() + "'");
                        tempDirReady = true;
                    }
                }
            }
        }
        return super.getReadableDatabase();
    }

    public final void createLoginTable(final SQLiteDatabase db) {
        db.execSQL(TABLE_LOGIN_CREATE_SQL);
    }

    public final void createClickTable(final SQLiteDatabase db) {
        db.execSQL(TABLE_CLICK_CREATE_SQL);
    }

    public final void createRequestTable(final SQLiteDatabase db) {
        db.execSQL(TABLE_REQUEST_CREATE_SQL);
    }

    public final void createMmTable(final SQLiteDatabase db) {
        db.execSQL(TABLE_MM_CREATE_SQL);
    }

    /**
     * SQLiteOpenHelper calls this when the database is first created, and onUpgrade calls it after
     * dropping the tables.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {

        this.createLoginTable(db);
        this.createClickTable(db);
        this.createRequestTable(db);
        this.createMmTable(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger2.logInfo("StatisticsDBHelper", "onUpgrade, old: " + oldVersion + ", new: " + newVersion);
        if (oldVersion == newVersion) {
            return;
        }

        /** 版本变化时直接drop table重新create */
        try {
            // A failed drop is only logged, and table creation still runs afterwards.
            db.execSQL(DROP_TABLE_LOGIN_SQL);
            db.execSQL(DROP_TABLE_CLICK_SQL);
            db.execSQL(DROP_TABLE_REQUEST_SQL);
            db.execSQL(DROP_TABLE_MM_SQL);
        } catch (Exception e) {
            Logger2.logWarn("StatisticsDBHelper", "drop table failed:" + e);
        }
        this.onCreate(db);
    }

    public static final String DATABASE_NAME = "statistics";

    /**
     * Changing this number triggers onUpgrade, which wipes all stored statistics rows.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String TEMP_DIR = "wy_tmp";

    public static final String TABLE_LOGIN_REPORT = "table_login_report";
    public static final String TABLE_CLICK_REPORT = "table_click_report";
    public static final String TABLE_REQUEST_REPORT = "table_request_report";
    public static final String TABLE_MM_REPORT = "table_mm_report";

    /**
     * This column order sets the cursor positions buildLoginItem reads. int_ext_5 and int_ext_6
     * are declared TEXT.
     */
    public static final String TABLE_LOGIN_CREATE_SQL = "CREATE TABLE " + TABLE_LOGIN_REPORT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uin INTEGER  NOT NULL, "
            + "net_type INTEGER, "
            + "is_across_day INTEGER NOT NULL DEFAULT 0, "
            + "int_ext_2 INTEGER, "
            + "int_ext_3 INTEGER, "
            + "dev_type TEXT, "
            + "int_ext_5 TEXT, "
            + "int_ext_6 TEXT "
            + ")";

    /**
     * Changing this order shifts the positions buildClickItem reads; int_ext_4 to int_ext_6 are
     * declared TEXT.
     */
    public static final String TABLE_CLICK_CREATE_SQL = "CREATE TABLE " + TABLE_CLICK_REPORT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uin INTEGER  NOT NULL, "
            + "action_type_id INTEGER, "
            + "sub_action_type_id INTEGER, "
            + "thr_action_type_id INTEGER, "
            + "net_type INTEGER, "
            + "int_ext_1 INTEGER, "
            + "int_ext_2 INTEGER, "
            + "int_ext_3 INTEGER, "
            + "int_ext_4 TEXT, "
            + "int_ext_5 TEXT, "
            + "int_ext_6 TEXT, "
            + "report_type INTEGER NOT NULL DEFAULT 0 "
            + ")";

    /**
     * Holds 44 columns at positions 0 to 43, which buildRequestItem reads by index. Adding columns
     * at the end keeps the existing positions valid.
     */
    private static final String TABLE_REQUEST_CREATE_SQL = "CREATE TABLE " + TABLE_REQUEST_REPORT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uin INTEGER  NOT NULL, "
            + "module_id INTEGER, "
            + "action_type_id INTEGER, "
            + "sub_action_type_id INTEGER, "
            + "thr_action_type_id INTEGER, "
            + "item_type INTEGER, "
            + "result_flag INTEGER, "
            + "second_upload_flag INTEGER, "
            + "batch_id TEXT, "
            + "package_id TEXT, "
            + "net_type INTEGER, "
            + "file_name TEXT, "
            + "file_size INTEGER, "
            + "file_extension TEXT, "
            + "file_id TEXT, "
            + "file_speed INTEGER, "
            + "op_time INTEGER, "
            + "file_info TEXT, "
            + "third_party_result INTEGER, "
            + "int_ext_1 INTEGER, "
            + "int_ext_2 INTEGER, "
            + "int_ext_3 INTEGER, "
            + "int_ext_4 INTEGER, "
            + "int_ext_5 INTEGER, "
            + "int_ext_6 INTEGER, "
            + "string_ext_7 TEXT, "
            + "string_ext_8 TEXT, "
            + "string_ext_9 TEXT, "
            + "string_ext_10 TEXT, "
            + "string_ext_11 TEXT, "
            + "string_ext_12 TEXT, "
            + "int_ext_13 INTEGER, "
            + "int_ext_14 INTEGER, "
            + "int_ext_15 INTEGER, "
            + "int_ext_16 INTEGER, "
            + "int_ext_17 INTEGER, "
            + "int_ext_18 INTEGER, "
            + "string_ext_19 TEXT,"
            + "string_ext_20 TEXT,"
            + "string_ext_21 TEXT,"
            + "string_ext_22 TEXT,"
            + "string_ext_23 TEXT,"
            + "string_ext_24 TEXT)";

    /**
     * uin, cmd_id and result_flag are NOT NULL, so any insert into this table has to supply them.
     */
    public static final String TABLE_MM_CREATE_SQL = "CREATE TABLE " + TABLE_MM_REPORT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uin INTEGER  NOT NULL, "
            + "cmd_id INTEGER  NOT NULL,"
            + "result_flag INTEGER  NOT NULL,"
            + "net_type INTEGER,"
            + "file_name TEXT,"
            + "file_speed INTEGER,"
            + "file_size INTEGER,"
            + "request_time INTEGER,"
            + "cost_time INTEGER,"
            + "req_package_size INTEGER,"
            + "rsp_package_size INTEGER,"
            + "cmd_detail_info TEXT"
            + ")";

    /**
     * IF EXISTS lets each drop succeed even when its table is absent.
     */
    public static final String DROP_TABLE_LOGIN_SQL = "DROP TABLE IF EXISTS " + TABLE_LOGIN_REPORT;
    public static final String DROP_TABLE_CLICK_SQL = "DROP TABLE IF EXISTS " + TABLE_CLICK_REPORT;
    public static final String DROP_TABLE_REQUEST_SQL = "DROP TABLE IF EXISTS " + TABLE_REQUEST_REPORT;
    public static final String DROP_TABLE_MM_SQL = "DROP TABLE IF EXISTS " + TABLE_MM_REPORT;

    /**
     * getReadableDatabase completes this statement with a quoted directory path.
     */
    private static final String PRAGMA_TEMP_STORE_DIR = "PRAGMA temp_store_directory = ";
}
