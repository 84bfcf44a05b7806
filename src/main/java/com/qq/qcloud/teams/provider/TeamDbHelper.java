/*
 * Creates and migrates the SQLite table that stores teams for each user. A fresh database gets the
 * current version 7 schema from createTable. An existing database is brought forward by onUpgrade,
 * which runs upgradeStep once for each version after the old one, in increasing order. Each step
 * applies only the change for its own version, so the steps must stay in sequence.
 */
package com.qq.qcloud.teams.provider;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.qq.qcloud.utils.LogUtils;
import com.velnelia.database.sqlite.SQLiteDatabase;
import com.velnelia.database.sqlite.SQLiteOpenHelper;

public final class TeamDbHelper extends SQLiteOpenHelper {

	public TeamDbHelper(Context context) {
		super(context, "teams.db", null, 7);
	}

	public final void createTable(SQLiteDatabase db) {
		// Full current schema, which must match what running the upgrade steps produces. UNIQUE
		// (uin,team_uin) ON CONFLICT REPLACE makes a second insert for the same user and team
		// replace the earlier row instead of failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS teams (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "uin INTEGER NOT NULL,"
			+ "team_uin INTEGER NOT NULL,"
			+ "team_name TEXT,"
			+ "p_dir_key TEXT,"
			+ "dir_key TEXT,"
			+ "create_time INTEGER NOT NULL,"
			+ "dir_count INTEGER,"
			+ "auth_level INTEGER,"
			+ "total_space INTEGER NOT NULL,"
			+ "used_space INTEGER NOT NULL,"
			+ "is_expired INTEGER NOT NULL," // 是否已过期： 0：未过期  1：已过期
			+ "record_name TEXT,"
			+ "share_water_mark INTEGER,"
			+ "preview_water_mark INTEGER,"
			+ "can_change_water_mark INTEGER"
		    + ", UNIQUE (uin,team_uin) ON CONFLICT REPLACE)");
	}

	public final void upgradeStep(SQLiteDatabase db, int curVersion) {
		// A version with no case here, such as 1, changes nothing.
		switch (curVersion) {
			case 2:
				upgradeToVersion2(db);
				break;
			case 3:
				upgradeToVersion3(db);
				break;
			case 4:
				upgradeToVersion4(db);
				break;
			case 5:
				upgradeToVersion5(db);
				break;
			case 6:
				upgradeToVersion6(db);
				break;
			case 7:
				upgradeToVersion7(db);
				break;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, moving from version 4 to 7 calls steps 5, 6 and 7. These add record_name,
		// then the two water-mark columns, then can_change_water_mark.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			upgradeStep(db, i);
		}
	}

	public final void upgradeToVersion2(SQLiteDatabase db) {
	}

	public final void upgradeToVersion3(SQLiteDatabase db) {
		// Drops every stored team row and recreates the table empty, unique on team_uin alone.
		db.execSQL("DROP TABLE IF EXISTS teams");
		db.execSQL("CREATE TABLE IF NOT EXISTS teams (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "uin INTEGER NOT NULL,"
				+ "team_uin INTEGER NOT NULL,"
				+ "team_name TEXT,"
				+ "p_dir_key TEXT,"
				+ "dir_key TEXT,"
				+ "create_time INTEGER NOT NULL,"
				+ "dir_count INTEGER,"
				+ "auth_level INTEGER,"
				+ "total_space INTEGER NOT NULL,"
				+ "used_space INTEGER NOT NULL,"
				+ "is_expired INTEGER NOT NULL" // 是否已过期： 0：未过期  1：已过期
				+ ", UNIQUE (team_uin) ON CONFLICT REPLACE)");
	}

	public final void upgradeToVersion4(SQLiteDatabase db) {
		// Drops all rows again and recreates the table unique on the pair of uin and team_uin, so
		// one team can be stored for several users.
		db.execSQL("DROP TABLE IF EXISTS teams");
		db.execSQL("CREATE TABLE IF NOT EXISTS teams (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "uin INTEGER NOT NULL,"
				+ "team_uin INTEGER NOT NULL,"
				+ "team_name TEXT,"
				+ "p_dir_key TEXT,"
				+ "dir_key TEXT,"
				+ "create_time INTEGER NOT NULL,"
				+ "dir_count INTEGER,"
				+ "auth_level INTEGER,"
				+ "total_space INTEGER NOT NULL,"
				+ "used_space INTEGER NOT NULL,"
				+ "is_expired INTEGER NOT NULL" // 是否已过期： 0：未过期  1：已过期
				+ ", UNIQUE (uin,team_uin) ON CONFLICT REPLACE)");
	}

	public final void upgradeToVersion5(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE teams ADD COLUMN record_name TEXT ");
	}

	public final void upgradeToVersion6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE teams ADD COLUMN share_water_mark INTEGER ");
        db.execSQL("ALTER TABLE teams ADD COLUMN preview_water_mark INTEGER ");
    }

    public final void upgradeToVersion7(SQLiteDatabase db) {
        // An SQLiteException from this ALTER is logged instead of thrown, so onUpgrade still
        // returns normally.
        try {
            db.execSQL("ALTER TABLE teams ADD COLUMN can_change_water_mark INTEGER ");
        } catch (SQLiteException e) {
            LogUtils.logErrorThrowable("TeamDbHelper", "upgrade7 error", e);
        }
    }
}
