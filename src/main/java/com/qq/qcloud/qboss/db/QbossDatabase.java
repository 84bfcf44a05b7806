/*
 * SQLite helper for one table of ad rows per app id, with show, click and shut counts. query reads
 * an app id's rows into QbossData objects, and replace swaps them all for a new list in one
 * transaction.
 */
package com.qq.qcloud.qboss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.qboss.model.QbossData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the qboss ads of each app id with their exposure counts, so they survive a restart.
 */
public class QbossDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "qboss.db";
    /**
     * Raising this version runs onUpgrade, which drops the table and with it every stored count.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "qboss_data";

    public QbossDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or uniqueness constraint, so an app id may hold several rows, even with
        // the same ad id.
        db.execSQL("CREATE TABLE " + TABLE + " (app_id INTEGER NOT NULL, ad_id TEXT, show_count INTEGER,"
                + " click_count INTEGER, shut_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** The stored ads of an app id, in the order they were saved. */
    public List<QbossData> query(int appId) {
        List<QbossData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"ad_id", "show_count", "click_count", "shut_count"},
                "app_id = ?", new String[]{String.valueOf(appId)}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Column indices follow the projection order above: ad id, then shows, clicks and
                // shuts.
                QbossData data = new QbossData(appId, cursor.getString(0));
                data.showCount = cursor.getInt(1);
                data.clickCount = cursor.getInt(2);
                data.shutCount = cursor.getInt(3);
                list.add(data);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** Replaces the stored ads of an app id with the given ones. */
    public void replace(int appId, List<QbossData> list) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE, "app_id = ?", new String[]{String.valueOf(appId)});
            // A null list only clears the app id's rows.
            if (list != null) {
                for (QbossData data : list) {
                    ContentValues values = new ContentValues();
                    values.put("app_id", appId);
                    values.put("ad_id", data.adId);
                    values.put("show_count", data.showCount);
                    values.put("click_count", data.clickCount);
                    values.put("shut_count", data.shutCount);
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction must run after every beginTransaction, hence the finally.
            db.endTransaction();
        }
    }
}
