/*
 * Creates and migrates the SQLite database behind the picker's recent records: four tables for
 * image, music, video and document, each with an autoincrement _id and a uin and file_mark pair
 * that must be unique. onCreate builds all four through the create methods, which onUpgrade also
 * reuses when it rebuilds tables. Every table declares UNIQUE(uin, file_mark) ON CONFLICT IGNORE,
 * so inserting a pair that already exists is skipped without an error.
 */
package app.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.utils.LogUtils;

/**
 * 必备选择器最近分享记录获取
 */
public class PickerRecordsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "PickerRecordsDbHelper";

    private static final String DB_NAME = "Picker_Records_Db";
    /**
     * Raising this runs onUpgrade on devices with an older file; its branches act only when the
     * old version is below 3.
     */
    private static final int DB_VERSION = 3;

    public PickerRecordsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createImageTable(db);
        createMusicTable(db);
        createVideoTable(db);
        createDocumentTable(db);
    }

    public final void createImageTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS makes this a no-op on an existing table, which is why onUpgrade renames
        // the old table away before calling it. Example: a second insert of uin "1" with file_mark
        // "a" is ignored.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("table_image")
                .append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" TEXT NOT NULL, ")
                .append("file_mark").append(" TEXT NOT NULL")
                .append(", UNIQUE(").append("uin").append(", ")
                .append("file_mark").append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug(TAG, builder.toString());
        db.execSQL(builder.toString());
    }

    /**
     * Same schema as table_image; only the table name differs, as in the video and document
     * tables.
     */
    public final void createMusicTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("table_music")
                .append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" TEXT NOT NULL, ")
                .append("file_mark").append(" TEXT NOT NULL")
                .append(", UNIQUE(").append("uin").append(", ")
                .append("file_mark").append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug(TAG, builder.toString());
        db.execSQL(builder.toString());
    }

    public final void createVideoTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("table_video")
                .append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" TEXT NOT NULL, ")
                .append("file_mark").append(" TEXT NOT NULL")
                .append(", UNIQUE(").append("uin").append(", ")
                .append("file_mark").append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug(TAG, builder.toString());
        db.execSQL(builder.toString());
    }

    public final void createDocumentTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("table_document").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" TEXT NOT NULL, ")
                .append("file_mark").append(" TEXT NOT NULL")
                .append(", UNIQUE(").append("uin").append(", ")
                .append("file_mark").append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug(TAG, builder.toString());
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds every table from version 2 to 3 while keeping its rows: rename to the name plus
        // _tmp, create the table afresh, copy _id, uin and file_mark across so ids survive, then
        // drop the temp table. Rows whose uin and file_mark repeat in the old table collapse to
        // one, because the new UNIQUE constraint ignores the rest.
        if (2 == oldVersion && 3 == newVersion) {
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ")
                    .append("table_music").append(" RENAME TO ")
                    .append("table_music").append("_tmp");
            StringBuilder insert = new StringBuilder();
            insert.append("INSERT INTO ")
                    .append("table_music").append("(")
                    .append("_id").append(", ")
                    .append("uin").append(", ")
                    .append("file_mark")
                    .append(") ")
                    .append("SELECT ")
                    .append("_id").append(", ")
                    .append("uin").append(", ")
                    .append("file_mark").append(" ")
                    .append("FROM ")
                    .append("table_music").append("_tmp");
            StringBuilder delete = new StringBuilder();
            delete.append("DROP TABLE ").append("table_music").append("_tmp");
            // The statements are written for table_music and the other tables get them through
            // String.replace, which rewrites every occurrence, so table_music_tmp becomes
            // table_image_tmp and so on.
            String sqlAlter = builder.toString();
            String sqlInsert = insert.toString();
            String sqlDelete = delete.toString();

            // alter
            db.execSQL(sqlAlter);
            createMusicTable(db);
            db.execSQL(sqlInsert);
            db.execSQL(sqlDelete);

            db.execSQL(sqlAlter.replace("table_music", "table_image"));
            createImageTable(db);
            db.execSQL(sqlInsert.replace("table_music", "table_image"));
            db.execSQL(sqlDelete.replace("table_music", "table_image"));

            db.execSQL(sqlAlter.replace("table_music", "table_video"));
            createVideoTable(db);
            db.execSQL(sqlInsert.replace("table_music", "table_video"));
            db.execSQL(sqlDelete.replace("table_music", "table_video"));

            db.execSQL(sqlAlter.replace("table_music", "table_document"));
            createDocumentTable(db);
            db.execSQL(sqlInsert.replace("table_music", "table_document"));
            db.execSQL(sqlDelete.replace("table_music", "table_document"));
        } else if (oldVersion < 3) {
            db.execSQL("DROP TABLE table_document");
            db.execSQL("DROP TABLE table_image");
            db.execSQL("DROP TABLE table_music");
            db.execSQL("DROP TABLE table_video");
            onCreate(db);
        }
    }
}
