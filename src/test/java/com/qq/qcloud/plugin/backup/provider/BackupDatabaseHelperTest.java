/*
 * Builds an old database by hand, with the two backup tables and one filter row, and stamps it as
 * version 6. It then opens the database through `BackupDatabaseHelper`, whose upgrade must lift it
 * to version 15, keep the row, and add the `is_success` and `task_id` columns.
 */
package com.qq.qcloud.plugin.backup.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A backup database left by app version 6 opens after the update, with every step up to the
 * current schema applied.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupDatabaseHelperTest {

    @Test
    public void aVersion6DatabaseOpensAfterTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting first means no earlier database of the same name changes the starting schema.
        app.deleteDatabase("album_backup.db");
        SQLiteDatabase old = app.openOrCreateDatabase("album_backup.db", 0, null);
        old.execSQL("CREATE TABLE tbl_album_backup(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER, path TEXT, status INTEGER)");
        old.execSQL("CREATE TABLE tbl_album_backup_filter_set(_id INTEGER PRIMARY KEY AUTOINCREMENT, uin INTEGER,"
                + " bucket_id TEXT, file_id TEXT, img_id INTEGER, added_time INTEGER)");
        old.execSQL("INSERT INTO tbl_album_backup_filter_set(uin, bucket_id, file_id, img_id, added_time) VALUES (29005, 'b', 'f', 7, 1)");
        // Sets the stored user version that `SQLiteOpenHelper` reads to decide which upgrade steps
        // to run.
        old.setVersion(6);
        // Closed, so the helper opens the file itself and runs the upgrade on open.
        old.close();

        SQLiteDatabase db = new BackupDatabaseHelper(app).getWritableDatabase();
        assertEquals(15, db.getVersion());
        Cursor filters = db.rawQuery("SELECT * FROM tbl_album_backup_filter_set", null);
        assertEquals(1, filters.getCount());
        // `getColumnIndex` returns -1 for a missing column, so both assertions fail unless the
        // upgrade added the column.
        assertNotEquals(-1, filters.getColumnIndex("is_success"));
        assertNotEquals(-1, filters.getColumnIndex("task_id"));
        filters.close();
        db.close();
    }
}
