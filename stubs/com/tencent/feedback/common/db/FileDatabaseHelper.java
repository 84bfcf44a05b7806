// Stand-in for the crash reporting SDK's database of stored report files: holds the "file" table FileDAO reads and writes.
package com.tencent.feedback.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "eup_file.db";
    private static final int DB_VERSION = 1;

    public FileDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS file (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_n TEXT, _sa TEXT, _sz INTEGER, _ut INTEGER, _t INTEGER, _ac TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS file");
        onCreate(db);
    }
}
