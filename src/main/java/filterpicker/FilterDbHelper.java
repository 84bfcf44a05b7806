/*
 * Creates the SQLite database that FilterDao uses. It has two tables with the same layout: an
 * autoincrement _id plus non-null uin and file_path, where each (uin, file_path) pair is unique
 * and conflicting inserts are ignored. onCreate builds both tables, and onUpgrade drops and
 * rebuilds them, which discards every stored path.
 */
package filterpicker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.utils.LogUtils;

public class FilterDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Image_Filter_Db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Table and column names must match the constants in FilterDao, which uses them in its
     * queries.
     */
    private static final String TABLE_NAME_SCREENSHOT = "table_screenshot";
    private static final String TABLE_NAME_SMALLSIZE = "table_smallsize";

    private static final String UIN = "uin";
    private static final String FILE_PATH = "file_path";

    public FilterDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void createScreenshotTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME_SCREENSHOT).append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(UIN).append(" TEXT NOT NULL, ")
                .append(FILE_PATH).append(" TEXT NOT NULL, ")

                .append("UNIQUE(").append(UIN).append(", ").append(FILE_PATH).append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug("ImageFilterDBHelper",sql.toString());
        db.execSQL(sql.toString());
    }

    public void createSmallSizeTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME_SMALLSIZE).append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(UIN).append(" TEXT NOT NULL, ")
                .append(FILE_PATH).append(" TEXT NOT NULL, ")

                .append("UNIQUE(").append(UIN).append(", ").append(FILE_PATH).append(") ON CONFLICT IGNORE")
                .append(")");
        LogUtils.logDebug("ImageFilterDBHelper",sql.toString());
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createScreenshotTable(db);
        createSmallSizeTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase wipes both tables, with no data migration.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SCREENSHOT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SMALLSIZE);
            onCreate(db);
        }
    }


}
