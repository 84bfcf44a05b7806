/*
 * Opens the SQLite database for the file store and creates its single table, which has the same
 * name as the database and holds an autoincrement id, a file extension and a file path.
 */
package app.filestore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.qcloud.utils.Logger2;

public class FilesStoreHelper extends SQLiteOpenHelper {

	
	final static String DATABASE_NAME = "files_store";

	private final static int DATABASE_VERSION = 1;

	public FilesStoreHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public final void createTable(SQLiteDatabase db) {
		// 建表
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(DATABASE_NAME).append("(").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("file_ext_name")
				.append(" TEXT NOT NULL, ").append("file_path").append(" TEXT NOT NULL ")
				.append(")");
		Logger2.logDebug("FileStoreDataHelper", sb.toString());
		db.execSQL(sb.toString());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade to a version above 1 drops and recreates the table, so all stored rows are
		// lost. At the current version 1 this never runs.
		if (newVersion > 1) {
			db.execSQL("DROP TABLE " + DATABASE_NAME);
			onCreate(db);
		}
	}
}
