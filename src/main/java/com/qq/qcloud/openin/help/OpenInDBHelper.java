/*
 * Manages the SQLite table table_open_in_file_info, which holds file and folder records keyed by
 * parent id, uin and keys. onCreate builds the table. On any version change, onUpgrade drops it
 * and rebuilds it empty, so stored rows do not survive an upgrade.
 */
package com.qq.qcloud.openin.help;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.utils.AppLog;

public class OpenInDBHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.info("OpeninDBHelper", "onUpgrade, old: " + oldVersion + ", new: " + newVersion);
        // A failed DROP, for example when the table does not exist, is only logged; createTable
        // still runs afterwards.
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE table_open_in_file_info");
            } catch (Exception e) {
                AppLog.error("OpeninDBHelper", "drop table failed:" + e);
            }
            createTable(db);
        }
    }

    private void createTable(SQLiteDatabase db) {
        // is_complete defaults to 0 when an insert omits it; an insert missing any other NOT NULL
        // column fails.
        db.execSQL("CREATE TABLE table_open_in_file_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER  NOT NULL,uin INTEGER  NOT NULL, share_key TEXT  NOT NULL, cloud_key TEXT  NOT NULL, pdir_key TEXT, name TEXT  NOT NULL, create_time INTEGER, modify_time INTEGER, version INTEGER, file_size INTEGER, dir_count INTEGER, file_count INTEGER, is_complete INTEGER NOT NULL DEFAULT 0, data_type INTEGER )");
    }

    protected OpenInDBHelper() {
        // Passes a null context, name and cursor factory and version 1 to SQLiteOpenHelper, which
        // refuses a version below 1.
        super(null, null, null, 1);
    }

    public static enum DATA_TYPE {
        DIR,
        FILE;
    }

}
