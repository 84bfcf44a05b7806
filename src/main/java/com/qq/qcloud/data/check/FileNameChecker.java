package com.qq.qcloud.data.check;

import android.database.Cursor;
import com.velnelia.database.sqlite.SQLiteDatabase;

/**
 * Tells whether a folder already holds an entry of a given name, as the local file database
 * knows it.
 */
public final class FileNameChecker {
    private FileNameChecker() {
    }

    /** uin: the owner; the database is the owner's own, so it is not part of the query. */
    public static boolean isNameExists(String name, long dirId, long uin, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM work_basic_meta_big WHERE parent_id = ? AND name = ? LIMIT 1",
                new String[] { String.valueOf(dirId), name });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
