/*
 * Defines and migrates the SQLite schema of the group database, a file named group.db at schema
 * version 7, through Android's SQLiteOpenHelper. A fresh install goes through onCreate, which
 * builds every table directly in its version-7 layout, then adds the indexes and the basic_meta
 * triggers, and finally calls HistoryPorter.copyToGroupAsync(false). An existing database goes
 * through onUpgrade, which walks applyUpgradeSteps and applyUpgradeStep one version at a time, so
 * each step can rely on the layout the step before it left. The create methods and the upgrade
 * steps share table layouts only by repeating the same SQL, so a column change has to be written
 * in both places.
 */
package com.qq.qcloud.provider.group;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.localized.HistoryPorter;

import com.qq.qcloud.meta.model.Category;

/**
 * Holds no fields of its own; every method takes the open SQLiteDatabase and runs DDL on it. The
 * unique constraints throughout use ON CONFLICT REPLACE, so an insert that collides with a stored
 * key deletes the old row and stores the new one instead of failing.
 */
public class GroupDbHelper extends SQLiteOpenHelper {

    public GroupDbHelper(Context context) {
        // SQLiteOpenHelper compares this 7 with the version stored in group.db: a missing file
        // leads to onCreate, and a lower stored version leads to onUpgrade.
        super(context, "group.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before createIndexes and createBasicMetaTriggers because the indexes
        // and triggers name tables that must already exist.
        createGroupsTable(db);
        createUsersTable(db);
        createBasicMetaTable(db);
        createGroupMetaVersionTable(db);
        createGroupFeedVersionTable(db);
        createGroupFeedTable(db);
        createRefGroupFeedFileTable(db);
        createGroupVersionTable(db);
        createIndexes(db);
        createBasicMetaTriggers(db);
        // The localized table is built in its version-6 layout, with an integer _id and UNIQUE
        // (file_id,uin), so a fresh database needs none of the LOCALIZED_TABLE upgrade steps.
        createLocalizedTable(db);
        // Called only after all tables, indexes and triggers exist; recreateLocalizedTable makes
        // the same call with true instead of false.
        HistoryPorter.copyToGroupAsync(false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than 7 are migrated. A stored version of 7 or higher runs no step,
        // even if newVersion is raised later, so a new step also needs this bound moved.
        if (oldVersion < 7) {
            applyUpgradeSteps(db, oldVersion, newVersion);
        }
    }

    public final void applyUpgradeSteps(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs every version from oldVersion + 1 through newVersion inclusive, in rising order.
        // For example, oldVersion 4 and newVersion 7 apply steps 5, 6 and 7, so the localized
        // table is rebuilt twice before the doc columns are added.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            applyUpgradeStep(db, version);
        }
    }

    public final void applyUpgradeStep(SQLiteDatabase db, int version) {
        // Each case turns the schema of the previous version into that of this version. Version 1
        // and any number above 7 fall to default and change nothing.
        switch (version) {
            case 2:
                addGroupTopFlagColumn(db);
                return;
            case 3:
                // Version 3 only adds the basic_meta triggers. A database from version 1 or 2 gets
                // them here, while a fresh one gets them in onCreate. CREATE TRIGGER is used
                // without IF NOT EXISTS, so running this where the triggers already exist throws.
                migrateToV3(db);
                return;
            case 4:
                recreateLocalizedTable(db);
                return;
            case 5:
                rebuildLocalizedTableWithFileId(db);
                return;
            case 6:
                rebuildLocalizedTableWithUniqueKey(db);
                return;
            case 7:
                addDocColumns(db);
                return;
            default:
                return;
        }
    }

    public final void addGroupTopFlagColumn(SQLiteDatabase db) {
        // Existing rows get NULL in group_top_flag, since the column has no default.
        db.execSQL("ALTER TABLE groups ADD COLUMN group_top_flag INTEGER");
    }

    public final void migrateToV3(SQLiteDatabase db) {
        createBasicMetaTriggers(db);
    }

    public final void recreateLocalizedTable(SQLiteDatabase db) {
        // Any rows already in LOCALIZED_TABLE are discarded. The new table keys rows by a TEXT _id
        // rather than by an autoincrement integer.
        db.execSQL("DROP TABLE IF EXISTS LOCALIZED_TABLE");
        db.execSQL("CREATE TABLE LOCALIZED_TABLE("
                + "_id TEXT PRIMARY KEY,"
                + "uin INTEGER, type INTEGER, "
                + "cmd_type INTEGER, "
                + "file_path TEXT, "
                + "file_size INTEGER NOT NULL DEFAULT 0, "
                + "file_time INTEGER NOT NULL DEFAULT 0, "
                + "category_type INTEGER, "
                + "file_sha TEXT COLLATE NOCASE, "
                + "thumb TEXT, "
                + "video_duration INTEGER NOT NULL DEFAULT 0"
                + ")");
        HistoryPorter.copyToGroupAsync(true);
    }

    public final void rebuildLocalizedTableWithFileId(SQLiteDatabase db) {
        // The suffix from System.currentTimeMillis gives the old table a name distinct from
        // LOCALIZED_TABLE, so both can exist while the rows are copied.
        String tmpTable = "LOCALIZED_TABLE" + System.currentTimeMillis();
        // Renaming keeps the old rows while a table of the same name is created in the new layout,
        // because SQLite cannot change a primary key with ALTER TABLE.
        db.execSQL("ALTER TABLE LOCALIZED_TABLE RENAME TO " + tmpTable);
        db.execSQL("CREATE TABLE LOCALIZED_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_id TEXT,"
                + "uin INTEGER, type INTEGER, "
                + "cmd_type INTEGER, "
                + "file_path TEXT, "
                + "file_size INTEGER NOT NULL DEFAULT 0, "
                + "file_time INTEGER NOT NULL DEFAULT 0, "
                + "category_type INTEGER, "
                + "file_sha TEXT COLLATE NOCASE, "
                + "thumb TEXT, "
                + "video_duration INTEGER NOT NULL DEFAULT 0" + ")");
        // The old TEXT _id is copied into file_id. The new integer _id is left out of the column
        // list, so AUTOINCREMENT assigns fresh numbers to the copied rows.
        db.execSQL("INSERT INTO LOCALIZED_TABLE"
                + "(file_id,uin,type,cmd_type,file_path,file_size,file_time,category_type,file_sha,thumb,video_duration) "
                + "SELECT _id,uin,type,cmd_type,file_path,file_size,file_time,category_type,file_sha,thumb,video_duration "
                + "FROM " + tmpTable);
        // The renamed table is dropped only after its rows have been copied into the new table.
        db.execSQL("DROP TABLE IF EXISTS " + tmpTable);
    }

    /**
     * Repeats the rename, create, copy and drop sequence of the version-5 step, and adds UNIQUE
     * (file_id,uin) ON CONFLICT REPLACE to the new table.
     */
    public final void rebuildLocalizedTableWithUniqueKey(SQLiteDatabase db) {
        String tmpTable = "LOCALIZED_TABLE" + System.currentTimeMillis();
        db.execSQL("ALTER TABLE LOCALIZED_TABLE RENAME TO " + tmpTable);
        db.execSQL("CREATE TABLE LOCALIZED_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_id TEXT,"
                + "uin INTEGER, type INTEGER, "
                + "cmd_type INTEGER, "
                + "file_path TEXT, "
                + "file_size INTEGER NOT NULL DEFAULT 0, "
                + "file_time INTEGER NOT NULL DEFAULT 0, "
                + "category_type INTEGER, "
                + "file_sha TEXT COLLATE NOCASE, "
                + "thumb TEXT, "
                + "video_duration INTEGER NOT NULL DEFAULT 0, "
                + " UNIQUE (file_id,uin) ON CONFLICT REPLACE" + ")");
        // Under the new constraint, old rows that share a file_id and uin collapse into one: each
        // later insert replaces the earlier row, so of two rows with file_id f1 and uin 10 only
        // the one copied second remains. Rows with a NULL file_id never conflict, because SQLite
        // treats NULLs in a unique key as distinct.
        db.execSQL("INSERT INTO LOCALIZED_TABLE"
                + "(file_id,uin,type,cmd_type,file_path,file_size,file_time,category_type,file_sha,thumb,video_duration) "
                + "SELECT file_id,uin,type,cmd_type,file_path,file_size,file_time,category_type,file_sha,thumb,video_duration "
                + "FROM " + tmpTable);
        db.execSQL("DROP TABLE IF EXISTS " + tmpTable);
    }

    // 增加文档相关字段
    public final void addDocColumns(SQLiteDatabase db) {
        // SQLite allows a NOT NULL column to be added only with a non-null default. Every existing
        // basic_meta row therefore receives 0 in the flag columns and -1 in tencent_doc_type,
        // while the TEXT columns start as NULL.
        db.execSQL("ALTER TABLE basic_meta ADD COLUMN tencent_doc_is INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE basic_meta ADD COLUMN tencent_doc_id TEXT ");
        db.execSQL("ALTER TABLE basic_meta ADD COLUMN tencent_doc_type INTEGER NOT NULL DEFAULT -1 ");
        db.execSQL("ALTER TABLE basic_meta ADD COLUMN tencent_doc_title TEXT ");
        db.execSQL("ALTER TABLE basic_meta ADD COLUMN tencent_doc_is_creator INTEGER NOT NULL DEFAULT 0 ");
    }

    public final void createGroupsTable(SQLiteDatabase db) {
        // Dropping groups first discards any stored group rows, so this method belongs only in
        // onCreate, where it runs first.
        db.execSQL("DROP TABLE IF EXISTS groups");
        // Because of UNIQUE (group_key) ON CONFLICT REPLACE, saving a group whose group_key is
        // already stored deletes the old row and inserts the new one.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_count INTEGER NOT NULL DEFAULT 0,"
                + "group_desc TEXT,"
                + "group_feed_desc TEXT,"
                + "group_type INTEGER,"
                + "user_count INTEGER,"
                + "conver_file_id TEXT,"
                + "create_user_id INTEGER NOT NULL,"
                + "latest_feed_user_id INTEGER,"
                + "group_ctime INTEGER,"
                + "group_mtime INTEGER,"
                + "group_key TEXT,"
                + "group_name TEXT,"
                + "group_parent_key TEXT,"
                + "group_parent_name TEXT,"
                + "group_trend INTEGER,"
                + "group_top_flag INTEGER,"
                + "uin INTEGER NOT NULL,"
                + " UNIQUE (group_key)ON CONFLICT REPLACE )");
    }

    public final void createUsersTable(SQLiteDatabase db) {
        // A user row is unique per pair of uin and group_key, so the same uin can appear once in
        // each group; a repeat for the same group replaces the earlier row.
        db.execSQL("CREATE TABLE IF NOT EXISTS users("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_count INTEGER NOT NULL DEFAULT 0,"
                + "invite_nick_name TEXT NOT NULL,"
                + "join_time INTEGER,"
                + "logo TEXT,"
                + "nick_name TEXT NOT NULL,"
                + "uin INTEGER,"
                + "group_key TEXT,"
                + " UNIQUE (uin,group_key)ON CONFLICT REPLACE)");
    }

    public final void createBasicMetaTable(SQLiteDatabase db) {
        // CREATE TABLE has no IF NOT EXISTS here, so calling this on a database that already has
        // basic_meta throws. dir_count and file_count have no default; the triggers from
        // createBasicMetaTriggers keep them up to date.
        db.execSQL("CREATE TABLE basic_meta("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id INTEGER, "
                + "uin INTEGER NOT NULL, "
                + "cloud_key TEXT, "
                + "parent_key TEXT, "
                + "name TEXT NOT NULL, "

                + "create_time INTEGER NOT NULL, "
                + "modify_time INTEGER NOT NULL, "
                + "favorite INTEGER NOT NULL DEFAULT 0, "
                + "favorite_time INTEGER NOT NULL DEFAULT 0, "
                + "category_key INTEGER, "
                + "grandpa_dir_key TEXT,"
                + "version TEXT, "
                + "size INTEGER NOT NULL DEFAULT 0, "
                + "permission INTEGER NOT NULL DEFAULT "
                + 31 + ", "
                + "valid INTEGER NOT NULL DEFAULT 1, "
                + "rank_az TEXT NOT NULL, "
                + "note TEXT, "
                + "sha TEXT, "
                + "md5 TEXT, "
                + "org_file_sha TEXT, "
                + "org_file_size INTEGER DEFAULT 0, "

                + "group_id INTEGER, "
                + "group_key INTEGER, "
                + "taken_time INTEGER, "
                + "taken_latitude REAL, "
                + "taken_longitude REAL, "
                + "is_pic_backup INTEGER NOT NULL DEFAULT 0, "

                + "city_id INTEGER, "
                + "city_name TEXT, "
                + "nation_name TEXT, "
                + "location_type INTEGER, "
                + "geo_name TEXT, "
                + "address TEXT, "

                + "event_id TEXT, "
                + "cover_thumb TEXT, "

                + "duration INTEGER, "
                + "artist TEXT, "
                + "title TEXT, "
                + "album TEXT, "
                + "year INTEGER, "
                + "play_online INTEGER NOT NULL DEFAULT 0, "

                + "play_progress INTEGER NOT NULL DEFAULT 0, "

                + "batch_id INTEGER NOT NULL DEFAULT 0,"
                + "peer_index INTEGER NOT NULL DEFAULT 0,"
                + "total_num INTEGER NOT NULL DEFAULT 0,"

                + "album_owner_uin INTEGER ,"
                + "upload_nick_name TEXT ,"
                + "upload_uin INTEGER ,"


                + "dir_count INTEGER, "
                + "file_count INTEGER, "
                + "is_complete INTEGER NOT NULL DEFAULT 0, "
                + "is_hide INTEGER NOT NULL DEFAULT 0, "

                + "group_owenr_uin INTEGER ,"

                + "owner_nickname TEXT ,"
                + "onwer_uin INTEGER,"
                + "dir_permission INTEGER NOT NULL DEFAULT 3, "

                // 增加文档相关属性
                + "tencent_doc_is INTEGER NOT NULL DEFAULT 0, "
                + "tencent_doc_id TEXT, "
                + "tencent_doc_type INTEGER NOT NULL DEFAULT -1, "
                + "tencent_doc_title TEXT, "
                + "tencent_doc_is_creator INTEGER NOT NULL DEFAULT 0,"

                + "UNIQUE (cloud_key)ON CONFLICT REPLACE "
                + ")");
    }

    public final void createGroupMetaVersionTable(SQLiteDatabase db) {
        // Keeps one meta_version per dir_key; storing a version for a dir_key that already has one
        // replaces the old row.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_meta_version("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dir_key TEXT NOT NULL,"
                + "meta_version TEXT,"
                + " UNIQUE (dir_key)ON CONFLICT REPLACE )");
    }

    public final void createGroupVersionTable(SQLiteDatabase db) {
        // Keeps one group_version per uin, replaced on each write for that uin.
        db.execSQL("CREATE TABLE IF NOT EXISTS  group_version("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "group_version TEXT,"
                            + "uin INTEGER,"
                            + " UNIQUE (uin)ON CONFLICT REPLACE )");

    }

    public final void createGroupFeedVersionTable(SQLiteDatabase db) {
        // Keeps one feed_version per uin; uin must be non-null, and a second write for the same
        // uin replaces the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_feed_version("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "feed_version TEXT,"
                + "uin INTEGER NOT NULL,"
                + " UNIQUE (uin)ON CONFLICT REPLACE )");
    }

    public final void createGroupFeedTable(SQLiteDatabase db) {
        // A feed is unique per pair of uin and feed_id, so the same feed_id can be stored once for
        // each uin. abstract_max_file_count is 5 when an insert gives no value.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_feed("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "create_time INTEGER NOT NULL,"
                + "feed_desc TEXT,"
                + "feed_id TEXT NOT NULL,"
                + "feed_status TEXT,"
                + "feed_type INTEGER,"
                + "feed_uin INTEGER NOT NULL,"
                + "feed_user_logo TEXT,"
                + "feed_username TEXT NOT NULL,"
                + "uin INTEGER NOT NULL,"
                + "abstract_max_file_count INTEGER NOT NULL DEFAULT 5,"
                + "dir_total_num INTEGER NOT NULL DEFAULT 0,"
                + "file_total_num INTEGER NOT NULL DEFAULT 0,"
                + "group_key TEXT NOT NULL,"
                + " UNIQUE (uin,feed_id)ON CONFLICT REPLACE )");
    }

    public final void createRefGroupFeedFileTable(SQLiteDatabase db) {
        // Links feeds to files, one row per pair of feed_id and file_id. feed_id is TEXT here, as
        // it is in group_feed, while file_id is INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS ref_group_feed_file("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "feed_id TEXT,"
                        + "file_id INTEGER NOT NULL,"
                        + "uin INTEGER NOT NULL,"
                        + " UNIQUE (feed_id,file_id)ON CONFLICT REPLACE )");
    }

    public final void createIndexes(SQLiteDatabase db) {
        // Plain CREATE INDEX without IF NOT EXISTS, so this runs once, from onCreate, after the
        // indexed tables exist.
        db.execSQL("CREATE INDEX " + "index_group_key"
                + " ON groups(group_key)");
        db.execSQL("CREATE INDEX " + "index_file_key"
                + " ON basic_meta(cloud_key)");
        db.execSQL("CREATE INDEX " + "index_group_uin"
                + " ON users(uin)");
        db.execSQL("CREATE INDEX " + "index_ref_group_key"
                + " ON users(group_key)");


    }

    public final void createBasicMetaTriggers(SQLiteDatabase db) {
        // The key of Category.CategoryKey.DIR is spliced into each trigger as a literal. A row
        // counts as a folder only when its category_key equals that value; any other value, NULL
        // included, counts as a file.
        final Category.CategoryKey dirCategory = Category.CategoryKey.DIR;
        //添加触发器触发更新父文件夹下文件夹数与文件数
        final String INSERT_TRIGGER = "CREATE TRIGGER " + "group_basic_meta_AINS" + " AFTER INSERT ON " +
                "basic_meta" + " FOR EACH ROW" +
                " BEGIN" +
                " UPDATE basic_meta SET " +
                "dir_count = dir_count + ( CASE NEW.category_key WHEN " +
                dirCategory.getKey() + " THEN 1 ELSE 0 END ),"
                + "file_count = file_count + ( CASE NEW.category_key WHEN " +
                dirCategory.getKey() + " THEN 0 ELSE 1 END ) WHERE " +
                "cloud_key= NEW.parent_key;" +
                "END";

        // After an insert, the row whose cloud_key equals the new row's parent_key gains 1 in
        // dir_count if the new row is a folder, and 1 in file_count otherwise. For example, adding
        // a file under parent P turns P's counts from 2 and 5 into 2 and 6. Nothing changes when
        // parent_key is NULL or matches no row, and a parent count that is NULL stays NULL, since
        // NULL plus 1 is NULL.
        db.execSQL(INSERT_TRIGGER);

        //添加触发器触发更新父文件夹下文件夹数与文件数
        final String DELETE_TRIGGER = "CREATE TRIGGER " + "group_basic_meta_ADEL" + " AFTER DELETE ON " +
                "basic_meta" + " FOR EACH ROW" +
                " BEGIN" +
                " UPDATE basic_meta SET " +
                "dir_count = dir_count - ( CASE OLD.category_key WHEN " +
                dirCategory.getKey() + " THEN 1 ELSE 0 END ),"
                + "file_count = file_count - ( CASE OLD.category_key WHEN " +
                dirCategory.getKey() + " THEN 0 ELSE 1 END ) WHERE " +
                "cloud_key= OLD.parent_key;" +
                "END";

        // Works like the insert trigger in reverse: deleting a row subtracts 1 from its parent's
        // dir_count or file_count, chosen by OLD.category_key.
        db.execSQL(DELETE_TRIGGER);

        //添加触发器触发更新父文件夹下文件夹数与文件数
        final String UPDATE_TRIGGER = "CREATE TRIGGER " + "group_basic_meta_AUPD" + " AFTER UPDATE OF parent_key" +
                " ON basic_meta" + " FOR EACH ROW" +
                " BEGIN" +
                " UPDATE basic_meta SET " +
                "dir_count = dir_count + ( CASE NEW.category_key WHEN " +
                dirCategory.getKey() + " THEN 1 ELSE 0 END ),"
                + "file_count = file_count + ( CASE NEW.category_key WHEN " +
                dirCategory.getKey() + " THEN 0 ELSE 1 END ) WHERE " +
                "cloud_key= NEW.parent_key;" +
                "UPDATE basic_meta SET " +
                "dir_count = dir_count - ( CASE OLD.category_key WHEN " +
                dirCategory.getKey() + " THEN 1 ELSE 0 END ),"
                + "file_count = file_count - ( CASE OLD.category_key WHEN " +
                dirCategory.getKey() + " THEN 0 ELSE 1 END ) WHERE " +
                "cloud_key= OLD.parent_key;" +
                "END";

        // Fires only when parent_key is written. It adds the row to the counts of NEW.parent_key
        // and removes it from those of OLD.parent_key, so moving a folder from P to Q gives Q one
        // more dir_count and P one fewer. Writing the same parent_key back runs both statements on
        // one parent and leaves its counts unchanged. A change to category_key alone does not fire
        // it.
        db.execSQL(UPDATE_TRIGGER);
    }

    public final void createLocalizedTable(SQLiteDatabase db) {
        // This is the same layout that rebuildLocalizedTableWithUniqueKey leaves after an upgrade,
        // so fresh and migrated databases end up with the same LOCALIZED_TABLE definition.
        db.execSQL("CREATE TABLE LOCALIZED_TABLE(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "file_id TEXT,"
            + "uin INTEGER, type INTEGER, "
            + "cmd_type INTEGER, "
            + "file_path TEXT, "
            + "file_size INTEGER NOT NULL DEFAULT 0, "
            + "file_time INTEGER NOT NULL DEFAULT 0, "
            + "category_type INTEGER, "
            + "file_sha TEXT COLLATE NOCASE, "
            + "thumb TEXT, "
            + "video_duration INTEGER NOT NULL DEFAULT 0, "
            + " UNIQUE (file_id,uin) ON CONFLICT REPLACE" + ")");
    }
}
