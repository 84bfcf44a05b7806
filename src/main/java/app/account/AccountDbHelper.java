/*
 * Manages a local SQLite database holding account, login, ticket, IP and push-record tables. Table
 * creation goes through initTables, which runs both when the file is created and on every open, so
 * each CREATE statement uses IF NOT EXISTS and leaves existing tables untouched. onUpgrade
 * migrates older schemas step by step with ALTER TABLE. Downgrades, versions below 6 and failed
 * migrations instead drop the tables and rebuild them empty. getDatabase lazily opens a writable
 * handle and keeps it in the public database field, which initTables also sets.
 */
package app.account;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import debug.DebugLog;

public class AccountDbHelper extends SQLiteOpenHelper {

    /**
     * Database version : this value should be incremented each time you modify the database schema.
     */
    private static final int DB_VERSION = 19;

    /**
     * Column name shared by A2Tickets, LoginInfo and UserInfo; COL_NAME_ROWID below names the
     * autoincrement primary key of every table.
     */
    private static final String COL_NAME_ACCOUNT = "account";
    private static final String COL_NAME_ROWID = "_id";
    /**
     * Passed to the superclass at construction, so changing it afterwards does not affect a helper
     * that already exists.
     */
    public static String DB_NAME = "WnsDBHelper";
    /**
     * Cached handle set by getDatabase and by initTables; it stays null until one of them
     * succeeds.
     */
    public SQLiteDatabase database;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns true only when the table exists and has the column. A LIMIT 0 query returns no rows,
     * yet its cursor still lists the column names, so getColumnIndex gives -1 for a missing
     * column. A missing table makes rawQuery throw, which is logged and reported as false. The
     * table name is concatenated into the SQL unquoted, so it must be a plain table name.
     */
    public final boolean hasColumn(SQLiteDatabase db, String tablename, String wantedColumn) {
        boolean flag = false;
        try {
            String sql = "SELECT * FROM " + tablename + " LIMIT 0";
            Cursor c = db.rawQuery(sql, null);
            if (c != null) {
                int columnIndex = c.getColumnIndex(wantedColumn);
                if (columnIndex != -1) {
                    flag = true;
                }
            }

        } catch (Throwable e) {
            DebugLog.log(4, "db", "", e);
        }
        return flag;
    }

    /**
     * Each create method returns without action on a null db and logs an SQLException rather than
     * throwing it, so one failing table does not stop initTables from creating the rest.
     */
    public void createA2TicketsTable(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
		/*
         * _id : row id, account : account name, a2 : A2 ticket, skey : s_key
		 */
        try {
            String createString =
                    "CREATE TABLE IF NOT EXISTS A2Tickets(" + COL_NAME_ROWID + " INTEGER PRIMARY KEY autoincrement," + COL_NAME_ACCOUNT + " TEXT," + "a2 BLOB,"
                                    + "skey BLOB," + "vkey BLOB," + "openid BLOB," + "version TEXT," + "openkey BLOB" + ");";
            db.execSQL(createString);
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "Database createA2InfoTable exception", e);
        }
    }

    public void createLoginInfoTable(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
		/*
         * _id : row id, account : user account, UID : user id
		 */
        try {
            // VERSION, A2Hash and LOGIN_TYPE are also added by onUpgrade for older files, so a
            // fresh table and a migrated one end up with the same column names.
            String createString =
                    "CREATE TABLE IF NOT EXISTS LoginInfo(" + COL_NAME_ROWID + " INTEGER PRIMARY KEY autoincrement," + COL_NAME_ACCOUNT + " TEXT , UID BLOB , B2_KEY BLOB , GTKEY_B2 BLOB , VERSION INTEGER "
                                    + ", A2Hash INTEGER , LOGIN_TYPE INTEGER " + ");";
            db.execSQL(createString);
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "Database createB2TicketListTable exception", e);
        }
    }

    public void createIpInfoTable(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
		/*
         * _id : row id, ip, port, type, mccmnc
		 */
        try {
            // IpInfo is not among the tables dropAllTables removes, so its rows survive every
            // rebuild.
            String createString =
                    "CREATE TABLE IF NOT EXISTS IpInfo(" + COL_NAME_ROWID + " INTEGER PRIMARY KEY autoincrement," + "ip BLOB," + "port INTEGER,"
                                    + "type INTEGER," + "mccmnc INTEGER " + ");";
            db.execSQL(createString);
        } catch (SQLException e) {

            DebugLog.log(16, "Ticket/Account", "Database createIpInfoTable exception", e);

        }
    }

    public void createPushDataTable(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            // add_time and src are also added by onUpgrade for older files; a new column here
            // needs a matching ALTER step there.
            String createString =
                    "CREATE TABLE IF NOT EXISTS push_data(" + COL_NAME_ROWID + " INTEGER PRIMARY KEY autoincrement," + "time INTEGER," + "data BLOB, uin INTEGER, add_time INTEGER, src INTEGER " + ");";
            db.execSQL(createString);
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "", e);
        }
    }

    public void createUserInfoTable(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
		/*
         * _id : row id, account, uin, age, faceId, gender, nickName, sig : signature of
		 * user, skey : skey of user
		 */
        try {
            // REGISTER through OPEN_ID, uid and local_loginType are added by the version 15
            // migration in onUpgrade; keep this list and that migration in step when adding a
            // column.
            String createString =
                    "CREATE TABLE IF NOT EXISTS UserInfo(" + COL_NAME_ROWID + " INTEGER PRIMARY KEY autoincrement," + COL_NAME_ACCOUNT + " TEXT," + "uin TEXT,"
                                    + "loginType INTEGER," + "age INTEGER," + "faceId INTEGER," + "gender INTEGER," + "sig BLOB," + "skey BLOB,"
                                    + "longinTime INTEGER," + "nickName TEXT," + "uid  TEXT, local_loginType  INTEGER" + ",REGISTER INTEGER,CITY TEXT,COUNTRY TEXT"
                                    + ",CLOSED INTEGER,LOGO TEXT,PROVINCE TEXT,OPEN_ID TEXT " + ");";

            db.execSQL(createString);
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "Database createUserInfoTable exception", e);
        }
    }

    /**
     * Drop the UserInfo, LoginInfo, A2Tickets and push_data tables. ATTENTION: this method deletes the data inside these tables.
     */
    public final void dropAllTables(SQLiteDatabase db) {
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }

        try {
            // The four drops run in one transaction: if any throws, setTransactionSuccessful is
            // skipped and endTransaction rolls all of them back. The exception is logged here, so
            // callers such as onUpgrade never see it.
            db.beginTransaction();
            String drop = "DROP TABLE IF EXISTS UserInfo";
            db.execSQL(drop);
            drop = "DROP TABLE IF EXISTS LoginInfo";
            db.execSQL(drop);
            drop = "DROP TABLE IF EXISTS A2Tickets";
            db.execSQL(drop);
            drop = "DROP TABLE IF EXISTS push_data";
            db.execSQL(drop);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "Database deleteAllTable exception", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens the handle on first use and returns the cached one afterwards. The first
     * getWritableDatabase call can run onCreate, onUpgrade or onDowngrade and then onOpen, which
     * also assigns database through initTables. If opening throws, the error is logged, null is
     * returned and the next call tries again.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            // lock database instance
            synchronized (this) {

                try {
                    // Checked again under the lock so that threads which waited reuse the handle
                    // opened by the first one instead of opening another.
                    if (database == null) {
                        // obtain writable database if not exist
                        database = getWritableDatabase();
                    }
                } catch (Throwable e) {
                    DebugLog.log(16, "Ticket/Account", "Database getWritableDatabase exception", e);
                }
            }
        }
        return database;
    }

    /**
     * Does nothing for a null or read-only handle, since CREATE TABLE cannot run on it; otherwise
     * caches the handle and creates any missing table in a fixed order.
     */
    public final void initTables(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (db.isReadOnly()) {
            return;
        }
        database = db;
        createLoginInfoTable(db);
        createUserInfoTable(db);
        createA2TicketsTable(db);
        createIpInfoTable(db);
        createPushDataTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets no separate schema path; creation and later opens share initTables.
        initTables(db);
    }

    /**
     * The superclass throws on a downgrade by default. Here the tables are instead dropped and
     * rebuilt empty, losing stored accounts and tickets while IpInfo keeps its rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.log(16, "Ticket/Account", "Downgrade database from version " + oldVersion + " to " + newVersion, null);
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        try {
            dropAllTables(db);
            onCreate(db);
        } catch (SQLException e) {
            DebugLog.log(16, "Ticket/Account", "Database onDowngrade exception", e);
        }
    }

    /**
     * Runs on every open, after any create or upgrade step, so a table that is missing at that
     * point is recreated here.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        initTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.log(16, "Ticket/Account", "Upgrading database from version " + oldVersion + " to " + newVersion, null);
        if (db == null) {
            DebugLog.log(16, "Ticket/Account", "Database Object is NULL", null);
            return;
        }
        // Rebuilds through onDowngrade when the versions arrive in reverse order, passing the two
        // versions swapped.
        if (oldVersion > newVersion) {
            onDowngrade(db, newVersion, oldVersion);
        } else {

            try {
                // Files older than version 6 are not migrated: all tables except IpInfo are
                // rebuilt empty.
                if (oldVersion < 6) {// too old to migrate, recreate everything
                    dropAllTables(db);
                    onCreate(db);
                    return;
                }

				/*
                 * version >= 7
				 */
                if (oldVersion < 7) {
                    // The steps are cumulative. A file at version 6 passes through every block
                    // below in order, while one at 16 passes only through the LOGIN_TYPE and src
                    // steps.
                    String sql = "ALTER TABLE LoginInfo ADD COLUMN VERSION INTEGER(6)";
                    db.execSQL(sql);
                }

				/*
                 * version >= 10
				 */
                if (oldVersion < 10) {
                    String sql = "ALTER TABLE LoginInfo ADD COLUMN A2Hash INTEGER";
                    db.execSQL(sql);
                }
                if (oldVersion < 15) {
                    // These seven ALTER statements have no hasColumn guard, so if any column
                    // already exists the SQLException reaches the outer catch, which drops and
                    // rebuilds the tables.
                    String sql = "ALTER TABLE UserInfo ADD COLUMN REGISTER INTEGER ";
                    db.execSQL(sql);
                    sql = "ALTER TABLE UserInfo ADD COLUMN CITY TEXT ";
                    db.execSQL(sql);

                    sql = "ALTER TABLE UserInfo ADD COLUMN COUNTRY TEXT ";
                    db.execSQL(sql);
                    sql = "ALTER TABLE UserInfo ADD COLUMN CLOSED INTEGER ";
                    db.execSQL(sql);

                    sql = "ALTER TABLE UserInfo ADD COLUMN LOGO TEXT ";
                    db.execSQL(sql);
                    sql = "ALTER TABLE UserInfo ADD COLUMN PROVINCE TEXT ";
                    db.execSQL(sql);
                    sql = "ALTER TABLE UserInfo ADD COLUMN OPEN_ID TEXT ";
                    db.execSQL(sql);

                    // uid and local_loginType are checked first because a file may already have
                    // them, and ALTER TABLE ADD COLUMN fails on an existing column.
                    if (!hasColumn(db, "UserInfo", "uid")) {
                        sql = "ALTER TABLE UserInfo ADD COLUMN uid  TEXT";
                        db.execSQL(sql);
                    }
                    if (!hasColumn(db, "UserInfo", "local_loginType")) {
                        sql = "ALTER TABLE UserInfo ADD COLUMN local_loginType  INTEGER";
                        db.execSQL(sql);
                    }
                }

                if (oldVersion < 17) {
                    if (!hasColumn(db, "LoginInfo", "LOGIN_TYPE")) {
                        String sql = "ALTER TABLE LoginInfo ADD COLUMN LOGIN_TYPE   INTEGER";
                        db.execSQL(sql);
                    }

                }
                try {
                    // add_time is added only when upgrading from exactly 17. Failures here, as in
                    // the src step below, are caught as Throwable and only logged, so they do not
                    // trigger the rebuild in the outer catch.
                    if (oldVersion == 17) {
                        if (!hasColumn(db, "push_data", "add_time")) {
                            String sql = "ALTER TABLE push_data ADD COLUMN add_time   INTEGER";
                            db.execSQL(sql);
                        }
                    }
                }catch (Throwable e){
                    DebugLog.log(4, "db", "", e);
                }

				try{
				    // Applies to every old version from 6 up to 18; hasColumn keeps it from
				    // failing when src already exists.
				    if(oldVersion <= 18){
				    	if(!hasColumn(db, "push_data", "src")){
							String sql = "ALTER TABLE push_data ADD COLUMN src   INTEGER";
							db.execSQL(sql);
						}
					}
				}catch (Throwable e){
					DebugLog.log(4, "db", "", e);
				}
            } catch (SQLException e) {
                // Any SQLException from the unguarded ALTER steps lands here: the tables are
                // dropped and recreated empty, and a second failure is only logged.
                DebugLog.log(16, "Ticket/Account", "Database Exception : ", e);
                try {
                    dropAllTables(db);
                    onCreate(db);
                } catch (SQLException e2) {
                    DebugLog.log(16, "Ticket/Account", "WTF...", e2);
                }
            }
        }
    }
}
