/*
 * Opens wifi_transfer.db at version 1. onCreate makes the wifi_transfer_file table, keyed by
 * file_uuid, so SQLite rejects a second row with the same uuid.
 */
package com.qq.qcloud.wt.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Wi-Fi transfer history: one row per file sent or received in table wifi_transfer_file.
 */
public class WifiTransferDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wifi_transfer.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing table
     * unchanged.
     */
    private static final int DB_VERSION = 1;

    public WifiTransferDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS wifi_transfer_file ("
                + "file_uuid TEXT PRIMARY KEY, uin INTEGER, transfer_type INTEGER, mime_type TEXT, "
                + "file_name TEXT, finish_time INTEGER, file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
