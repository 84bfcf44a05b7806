/*
 * Defines the SQLite schema for locally buffered statistics. One table holds operation records,
 * and its type column marks each row as TYPE_QUALITY or TYPE_OP. A second table holds MM request
 * records. Other code reads and writes rows through these column-name constants, so renaming one
 * changes the schema on disk. onCreate builds both tables from the SQL strings, and onUpgrade
 * drops both and rebuilds them, so any version change discards every stored row.
 */
package com.qq.qcloud.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatisticsDataDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "statistics_db";
	public static final int DB_VERSION = 1;

	/**
	 * This one table holds report items of both kinds, and COLUMN_TYPE tells them apart.
	 */
	public static final String DB_TABLE_NAME = "statistics_tb";
	public static final String COLUMNS_ID = "_id";
	public static final String COLUMNS_OP = "op";
	public static final String COLUMNS_SUBOP = "subop";
	public static final String COLUMNS_RST = "rst";
	public static final String COLUMNS_SERVICE_ID = "service_id";
	public static final String COLUMNS_FILE_TYPE = "file_type";
	public static final String COLUMNS_FILE_NUM = "file_num";
	public static final String COLUMNS_FILE_SIZE = "file_size";
	public static final String COLUMNS_AP_MAC = "ap_mac";
	public static final String COLUMNS_SPEED = "speed";
	public static final String COLUMNS_FILE_NAME = "file_name";
	public static final String COLUMNS_EXT_STR1 = "extString1";
	public static final String COLUMNS_EXT_STR2 = "extString2";
	public static final String COLUMNS_NET_TYPE = "net_type";
	public static final String COLUMN_TYPE = "type";
	
	/**
	 * The MM table has its own net_type column, with the same column name as COLUMNS_NET_TYPE in
	 * the op table.
	 */
	public static final String DB_MM_TABLE_NAME = "statistics_mm_tb";
	public static final String COLUMNS_MM_COMMAND_ID = "command_id";
	public static final String COLUMNS_MM_RESULT_CODE = "result_code";
	public static final String COLUMNS_MM_OPT_TIME = "opt_time";
	public static final String COLUMNS_MM_COST_TIME = "cost_time";
	public static final String COLUMNS_MM_NET_TYPE = "net_type";
	public static final String COLUMNS_MM_REQ_SIZE = "req_size";
	public static final String COLUMNS_MM_RSP_SIZE = "rsp_size";
	public static final String COLUMNS_MM_DETAIL = "detail";

	/**
	 * These are the values stored in COLUMN_TYPE. StatisticsDatas picks one for each item from its
	 * op code.
	 */
	public static final int TYPE_QUALITY = 1;
	public static final int TYPE_OP = 2;

	/**
	 * The string is built once per helper instance. Because _id is INTEGER PRIMARY KEY, SQLite
	 * assigns it as the rowid when an insert leaves it out. IF NOT EXISTS keeps a repeated create
	 * from failing.
	 */
	private final String CREATE_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
			.append(DB_TABLE_NAME).append(" (").append(COLUMNS_ID)
			.append(" INTEGER PRIMARY KEY,").append(COLUMNS_OP)
			.append(" INTEGER,").append(COLUMNS_SUBOP).append(" INTEGER,")
			.append(COLUMNS_RST).append(" INTEGER,").append(COLUMNS_SERVICE_ID)
			.append(" INTEGER,").append(COLUMNS_FILE_TYPE).append(" TEXT,")
			.append(COLUMNS_FILE_NUM).append(" INTEGER,")
			.append(COLUMNS_FILE_SIZE).append(" INTEGER,")
			.append(COLUMNS_AP_MAC).append(" TEXT,").append(COLUMNS_SPEED)
			.append(" INTEGER,")
			.append(COLUMNS_FILE_NAME).append(" TEXT,")
			.append(COLUMNS_EXT_STR1).append(" TEXT,").append(COLUMNS_EXT_STR2)
			.append(" TEXT,").append(COLUMNS_NET_TYPE).append(" INTEGER,")
			.append(COLUMN_TYPE).append(" INTEGER")
			.append(");").toString();
	/**
	 * command_id and result_code are declared TEXT here, so the numeric result codes from report
	 * items are stored with text affinity.
	 */
	private final String CREATE_MM_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS ")
			.append(DB_MM_TABLE_NAME).append(" (").append(COLUMNS_ID)
			.append(" INTEGER PRIMARY KEY,").append(COLUMNS_MM_COMMAND_ID)
			.append(" TEXT,").append(COLUMNS_MM_RESULT_CODE).append(" TEXT,")
			.append(COLUMNS_MM_OPT_TIME).append(" INTEGER,")
			.append(COLUMNS_MM_COST_TIME).append(" INTEGER,")
			.append(COLUMNS_MM_NET_TYPE).append(" INTEGER,")
			.append(COLUMNS_MM_REQ_SIZE).append(" INTEGER,")
			.append(COLUMNS_MM_RSP_SIZE).append(" INTEGER,")
			.append(COLUMNS_MM_DETAIL).append(" TEXT")
			.append(");").toString();

	public StatisticsDataDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public StatisticsDataDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SQL);
		db.execSQL(CREATE_MM_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// DB_VERSION is 1, so any change to it drops the buffered statistics instead of migrating
		// them.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DB_MM_TABLE_NAME);
			// Both tables are rebuilt empty after the drops.
			onCreate(db);
		}
	}

}
