/*
 * Keeps per-uin sets of file marks in three SQLite tables (table_image, table_music and
 * table_video) opened through PickerRecordsDbHelper. Each mark is stored as its String.hashCode()
 * rather than as text, so queries return the stored hash numbers as strings. The single, batch and
 * query methods all get the database through the synchronized getDatabase, which logs and returns
 * null when opening fails; each caller then returns an empty list or set, 0, -1 or nothing. The
 * shared instance comes from the factory through getInstance.
 */
package app.picker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import core.SingletonFactory;
import app.collect.CursorUtils;

public class PickerRecordsManager {

	
	/**
	 * Creates the shared instance from the application object, whatever argument factory.get
	 * receives.
	 */
	public static SingletonFactory<PickerRecordsManager, Void> factory = new SingletonFactory<PickerRecordsManager, Void>() {

		@Override
		public PickerRecordsManager create(Void v) {
			return new PickerRecordsManager(VelneliaApplication.getInstance());
		}
		
	};
	
	/**
	 * Always returns the factory's shared instance; the passed context plays no part in creating
	 * it.
	 */
	public static PickerRecordsManager getInstance(Context ctx) {
		return factory.get(null);
	}

	public final PickerRecordsDbHelper helper;

	public PickerRecordsManager(Context ctx) {
		helper = new PickerRecordsDbHelper(ctx);
	}
	
	/**
	 * Mark a list of files in a single batch transaction.
	 * 
	 * @param fileMarks an array of pure file mark that doesn't include uin in
	 *            it
	 * @return an array of resulting rowIds for the inserted rows in the
	 *         corresponding table, a value of -1 will be present in the list if
	 *         the mark failed
	 */
	public final List<Long> markBatch(List<String> fileMarks, String uin, String tableName) {
		// When the database cannot be opened, the returned list is empty rather than holding -1
		// per mark.
		List<Long> markResults = new ArrayList<Long>(fileMarks.size());
		SQLiteDatabase db = getDatabase(true);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "batchMark: db is null.");
			return markResults;
		}
		
		// All inserts share one transaction; on SQLiteDatabaseLockedException it is not marked
		// successful, so endTransaction rolls back every insert, and the list holds only the
		// results gathered before the failure.
		db.beginTransaction();
		try {
			for (int i = 0; i < fileMarks.size(); ++i) {
				// insertMark catches its own lock exception and returns -1, so one locked insert
				// adds -1 to the list and the loop goes on.
				markResults.add(i, insertMark(db, fileMarks.get(i), uin, tableName));
			}
			db.setTransactionSuccessful();
		} catch (SQLiteDatabaseLockedException e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "batchMark error", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Throwable e) {
				LogUtils.logErrorThrowable("PickerRecordsManager", "batchMark error", e);
			}
		}
		
		return markResults;
	}
	
	public List<Long> markImageBatch(List<String> fileMarks, String uin) {
		return markBatch(fileMarks, uin, "table_image");
	}
	
	public List<Long> markMusicBatch(List<String> fileMarks, String uin) {
		return markBatch(fileMarks, uin, "table_music");
	}
	
	public List<Long> markVideoBatch(List<String> fileMarks, String uin) {
		return markBatch(fileMarks, uin, "table_video");
	}
	
	
	/**
	 * Deletes one uin's rows whose stored hash appears in an IN list and returns the count
	 * deleted, 0 on no database, empty input or a lock error.
	 */
	public final int unmarkBatch(List<String> fileMarks, String uin, String tableName) {
		int unmarkResult = 0;
		
		// WHERE uin=? AND file_mark IN (1,2,3,4)
		StringBuilder whereCaluse = new StringBuilder();
		boolean isFirst = true;
		for (String fileMark : fileMarks) {
			if (isFirst) {
				whereCaluse.append(" IN (");
				isFirst = false;
			} else {
				whereCaluse.append(',');
			}
			// Hash codes are ints, so they are inlined as bare numbers; for marks "a" and "b" the
			// clause becomes "uin=? AND file_mark IN (97,98)".
			whereCaluse.append(fileMark.hashCode());
		}
		// An empty list leaves the builder empty, so the method returns 0 without opening the
		// database.
		if (whereCaluse.length() > 0) {
			whereCaluse.append(')');
		} else {
			// no files for un-marking, just omit the operation as an optimization
			return unmarkResult;
		}
		
		SQLiteDatabase db = getDatabase(true);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "batchUnmark: db is null.");
			return unmarkResult;
		}
		
		db.beginTransaction();
		try {
			unmarkResult = db.delete(tableName,
					"uin=? AND file_mark" + whereCaluse,
					new String[] { uin });
			db.setTransactionSuccessful();
		} catch (SQLiteDatabaseLockedException e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "batchUnmark error", e);
		} finally {
			try {
				db.endTransaction();
			} catch (Throwable e) {
				LogUtils.logErrorThrowable("PickerRecordsManager", "batchUnmark error", e);
			}
		}
		
		return unmarkResult;
	}
	
	public int unmarkImageBatch(List<String> fileMarks, String uin) {
		return unmarkBatch(fileMarks, uin, "table_image");
	}
	
	public int unmarkVideoBatch(List<String> fileMarks, String uin) {
		return unmarkBatch(fileMarks, uin, "table_video");
	}

	public void clearMarks(String tableName, String uin) {
		SQLiteDatabase db = getDatabase(true);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "clearMarks: db is null.");
			return;
		}
		
		// DELETE FROM tableName WHERE uin=?
		try {
			// Deletes every row of the uin in one statement, without an explicit transaction.
			db.delete(tableName, "uin=?", new String[] { uin });
		} catch (SQLiteDatabaseLockedException e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "clearMarks error", e);
		}
	}
	
	/**
	 * Get the file marks which do NOT include uin prefix of a given uin.
	 */
	public HashSet<String> getImageMarks(String uin) {
		return queryMarks("table_image", uin);
	}
	
	public HashSet<String> getMusicMarks(String uin) {
		return queryMarks("table_music", uin);
	}
	
	public HashSet<String> getVideoMarks(String uin) {
		return queryMarks("table_video", uin);
	}
	
	/**
	 * Opens the readable database; any error is logged and the rows read so far are returned, and
	 * the cursor is closed in every case.
	 */
	public final HashSet<String> queryMarks(String tableName, String uin) {
		HashSet<String> fileMarks = new HashSet<String>();
		SQLiteDatabase db = getDatabase(false);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "getMarks: db is null.");
			return fileMarks;
		}
		
		String[] columns = new String[] { "file_mark" };
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, "uin=?", new String[] { uin }, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// The file_mark column holds hash codes, so each entry is a number in text
					// form, not the original mark.
					fileMarks.add(cursor.getString(0));
				}
			}
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "getMarks error", e);
		} finally {
			CursorUtils.closeQuietly(cursor);
		}
		
		return fileMarks;
	}
	
	public final long insertMark(SQLiteDatabase db, String fileMark, String uin, String tableName) {
		ContentValues cv = new ContentValues();
		cv.put("uin", uin);
		// Stores the mark's hash code, so two different marks with the same hash code get the same
		// file_mark value.
		cv.put("file_mark", Integer.valueOf(fileMark.hashCode()));
		
		long result = -1;
		try {
			// Returns the new row id, or -1 if the lock exception is caught.
			result = db.insert(tableName, null, cv);
		} catch (SQLiteDatabaseLockedException e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "mark error", e);
		}
		return result;
	}
	
	public final long mark(String fileMark, String uin, String tableName) {
		// Writes one row outside any transaction and returns -1 when no database is available.
		SQLiteDatabase db = getDatabase(true);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "mark: db is null.");
			return -1;
		}
		
		return insertMark(db, fileMark, uin, tableName);
	}
	
	public long markImage(String fileMark, String uin) {
		return mark(fileMark, uin, "table_image");
	}
	
	public long markMusic(String fileMark, String uin) {
		return mark(fileMark, uin, "table_music");
	}
	
	public long markVideo(String fileMark, String uin) {
		return mark(fileMark, uin, "table_video");
	}

	/**
	 * Synchronized so that concurrent callers open the helper's database one at a time; returns
	 * null instead of throwing.
	 */
	public final synchronized SQLiteDatabase getDatabase(boolean forWrite) {
		SQLiteDatabase db = null;
		
		try {
			db = forWrite ? helper.getWritableDatabase() : helper.getReadableDatabase();
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "openDatabase failed", e);
		}
		
		return db;
	}

	public final int removeMark(String fileMark, String uin, String tableName) {
		SQLiteDatabase db = getDatabase(true);
		if (db == null) {
			LogUtils.logError("PickerRecordsManager", "unmark: db is null.");
			return 0;
		}

		// The hash is passed as a text argument and matched together with the uin; the number of
		// deleted rows is returned, 0 on failure.
		String hashCode = String.valueOf(fileMark.hashCode());
		int result = 0;

		try {
			result = db.delete(tableName, "file_mark=? AND uin=?", new String[] {
					hashCode, uin });
		} catch (SQLiteDatabaseLockedException e) {
			LogUtils.logErrorThrowable("PickerRecordsManager", "unmark error", e);
		}

		return result;
	}
	
	public int unmarkImage(String fileMark, String uin) {
		return removeMark(fileMark, uin, "table_image");
	}
	
	public int unmarkMusic(String fileMark, String uin) {
		return removeMark(fileMark, uin, "table_music");
	}
	
	public int unmarkVideo(String fileMark, String uin) {
		return removeMark(fileMark, uin, "table_video");
	}
}
