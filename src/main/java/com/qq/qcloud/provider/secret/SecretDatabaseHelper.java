/*
 * Creates and migrates the SQLite database secret.db, which holds the safe-box metadata tables. A
 * fresh install goes through onCreate. It builds basic_meta with its cloud_key index and counting
 * triggers, then secret_meta_version, exif_extra_info, dir_sync_info and LOCALIZED_TABLE, and
 * finally calls HistoryPorter.copyToSecretAsync(false). An existing database goes through
 * onUpgrade, which runs upgradeStep once for each version after the stored one, so the chained
 * steps end at the shape onCreate builds. A downgrade drops the tables, resets the safe-box dir
 * change time and rebuilds through onCreate, discarding the stored rows.
 */
package com.qq.qcloud.provider.secret;

import android.content.Context;

import app.localized.HistoryPorter;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.database.sqlite.SQLiteDatabase;
import com.velnelia.database.sqlite.SQLiteOpenHelper;
import safebox.SafeBoxDirChangeTimeStGetAction;

/**
 * 功能，建表，添加索引，升级
 */
public class SecretDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version 6 must equal the highest case in upgradeStep. Raising it needs a matching upgradeToN
     * step and the same change in onCreate's statements, or new and upgraded databases will end up
     * with different schemas.
     */
    public SecretDatabaseHelper(Context context) {
        super(context, "secret.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // basic_meta must exist before createFileKeyIndex and createBasicMetaTriggers run, since
        // both refer to it. The other tables are independent, so their order does not matter.
        createBasicMetaTable(db);
        createSecretMetaVersionTable(db);
        createExifExtraInfoTable(db);
        createDirSyncInfoTable(db);
        createFileKeyIndex(db);
        createBasicMetaTriggers(db);
        createLocalizedTable(db);
        // Runs after every table exists, both on first creation and after a downgrade rebuild;
        // upgradeTo3 makes the same call but passes true.
        HistoryPorter.copyToSecretAsync(false);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logInfo("SecretDatabase", "onDowngrade, old: " + oldVersion + ", new: " + newVersion);
        // The list covers the five tables onCreate makes. In SQLite, dropping basic_meta also
        // removes its index and triggers, so onCreate can create them again without a name clash.
        final String[] dropTables = {"basic_meta", "LOCALIZED_TABLE",
                "basic_meta LEFT JOIN LOCALIZED_TABLE ON basic_meta.uin = LOCALIZED_TABLE.uin AND basic_meta.cloud_key = LOCALIZED_TABLE.file_id",
                "secret_meta_version", "exif_extra_info", "dir_sync_info"};
        for (String dropTable : dropTables) {
            // Each name is dropped in its own try block, so one failed drop is only logged and the
            // loop goes on to the remaining names.
            try {
                String sql = "DROP TABLE IF EXISTS "+dropTable;
                db.execSQL(sql);
            }catch (Exception e){
                LogUtils.logWarn("SecretDatabase","drop table failed:"+dropTable);
            }
        }
        //清空安全箱更新信息标记
        SafeBoxDirChangeTimeStGetAction.saveDirChangeTime("");
        // Rebuilds the current schema from nothing. The CREATE TABLE statements for basic_meta and
        // LOCALIZED_TABLE lack IF NOT EXISTS, so this only succeeds when their drops above worked.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, 
                          int newVersion) {
        // Each step is named by the version it produces: going from 3 to 6 runs upgradeStep for 4,
        // 5 and 6 in that order, each building on the schema the previous one left.
        for(int version=oldVersion + 1; version <= newVersion; version++) {
            upgradeStep(db, version);
        }
    }

    /**
     * UNIQUE(cloud_key) ON CONFLICT REPLACE means an insert with an existing cloud_key deletes the
     * old row and stores the new one, so writers can insert without checking first. Rows with NULL
     * cloud_key can coexist, since SQLite treats NULLs as distinct under UNIQUE. The columns equal
     * upgradeTo3's table plus the five tencent_doc_* columns from upgradeTo6.
     */
    public final void createBasicMetaTable(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE " + "basic_meta" + "("
                 + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id" + " INTEGER, " 
                + "uin" + " INTEGER NOT NULL, " 
                + "cloud_key" + " TEXT, "  
                + "parent_key" + " TEXT, " 
                + "name" + " TEXT NOT NULL, "
                + "create_time" + " INTEGER NOT NULL, "
                + "modify_time" + " INTEGER NOT NULL, "
                + "favorite" + " INTEGER NOT NULL DEFAULT 0, "
                + "favorite_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_key" + " INTEGER, "
                + "grandpa_dir_key" +" TEXT,"
                + "version"  + " TEXT, "
                + "size" + " INTEGER NOT NULL DEFAULT 0, " 
                + "permission" + " INTEGER NOT NULL DEFAULT " + 31 + ", " 
                + "valid" + " INTEGER NOT NULL DEFAULT 1, "
                + "rank_az" + " TEXT NOT NULL, "
                + "note" + " TEXT, "
                + "sha" + " TEXT, "
                + "md5" + " TEXT, "
                + "org_file_sha" + " TEXT, "
                + "org_file_size" + " INTEGER DEFAULT 0, "
                + "group_id" + " INTEGER, "
                + "group_key" + " INTEGER, "
                + "taken_time" + " INTEGER, "
                + "taken_latitude" + " REAL, "
                + "taken_longitude" + " REAL, "
                + "is_pic_backup" + " INTEGER NOT NULL DEFAULT 0, "
                + "city_id" + " INTEGER, "
                + "city_name" + " TEXT, "
                + "nation_name" + " TEXT, "
                + "location_type" + " INTEGER, "
                + "geo_name" + " TEXT, "
                + "address" + " TEXT, "
                + "event_id" + " TEXT, "
                + "cover_thumb" + " TEXT, "
                + "duration" + " INTEGER, "
                + "artist" + " TEXT, "
                + "title" + " TEXT, "
                + "album" + " TEXT, "
                + "year" + " INTEGER, "
                + "play_online" + " INTEGER NOT NULL DEFAULT 0, "
                + "play_progress" + " INTEGER NOT NULL DEFAULT 0, "
                + "dir_count" + " INTEGER, "
                + "file_count" + " INTEGER, "
                + "is_complete" + " INTEGER NOT NULL DEFAULT 0, "
                + "is_hide" + " INTEGER NOT NULL DEFAULT 0, "
                + "dir_permission" + " INTEGER NOT NULL DEFAULT 3, "
                + "tencent_doc_is" + " INTEGER NOT NULL DEFAULT 0, "
                + "tencent_doc_id" + " TEXT, "
                + "tencent_doc_type" + " INTEGER NOT NULL DEFAULT -1, "
                + "tencent_doc_title" + " TEXT, "
                + "tencent_doc_is_creator" + " INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE (" + "cloud_key" + ")" + "ON CONFLICT REPLACE" + " )";

        db.execSQL(createTableSql);
    }

    /**
     * Unique on uin with REPLACE, so each uin keeps at most one row and a new insert for that uin
     * replaces it. IF NOT EXISTS makes a repeated call harmless.
     */
    public final void createSecretMetaVersionTable(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + "secret_meta_version" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dir_key" + " TEXT,"
                + "parent_dir_key" + " TEXT,"
                + "meta_version" + " TEXT,"
                + "uin" + " INTEGER NOT NULL, "
                + "UNIQUE (" + "uin" + ")" + " ON CONFLICT REPLACE"
                + " )";
        db.execSQL(createTableSql);
    }

    /**
     * Unique on cloud_key with REPLACE, so there is one row per cloud_key. _id is a plain INTEGER
     * PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the ids of deleted rows.
     */
    public final void createExifExtraInfoTable(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + "exif_extra_info" + " ("
                + "_id" + " INTEGER PRIMARY KEY , "
                + "aperture_value" + " TEXT,"
                + "dimension" + " TEXT,"
                + "exposure_time" + " TEXT,"
                + "iso" + " INTEGER,"
                + "focal_length" + " TEXT,"
                + "model" + " TEXT,"
                + "size" + " TEXT,"
                + "cloud_key" + " TEXT,"
                + "latitude" + " INTEGER,"
                + "longitude" + " INTEGER,"
                + "poi_id" + " TEXT,"
                + "location" + " TEXT,"
                + "taken_time" + " TEXT, "
                + "UNIQUE (" + "cloud_key" +")"+ " ON CONFLICT REPLACE"+
                ")";
        db.execSQL(createTableSql);
    }

    /**
     * Unique on dir_key alone, not on dir_key and uin. A dir_key therefore keeps a single row,
     * holding whichever uin wrote it last.
     */
    public final void createDirSyncInfoTable(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE IF NOT EXISTS " + "dir_sync_info" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dir_key" + " TEXT,"
                + "load_type" + " INTEGER,"
                + "uin" + " INTEGER NOT NULL, "
                + "UNIQUE (" + "dir_key" + ")" + " ON CONFLICT REPLACE"
                + " )";
        db.execSQL(createTableSql);
    }

    /**
     * Plain CREATE INDEX without IF NOT EXISTS fails if index_file_key already exists, so it must
     * run exactly once per newly created basic_meta.
     */
    public final void createFileKeyIndex(SQLiteDatabase db){
        String createIndexSql = "CREATE INDEX " + "index_file_key" + " ON " + "basic_meta" + "(" +
                "cloud_key" + ")";
        db.execSQL(createIndexSql);
    }

    /**
     * Matches the table upgradeTo5 leaves: an autoincrement _id, a file_id column, and
     * UNIQUE(file_id, uin) ON CONFLICT REPLACE, which keeps one row per pair. file_sha comparisons
     * ignore case through COLLATE NOCASE.
     */
    public final void createLocalizedTable(SQLiteDatabase db) {
        String createTableSql = "CREATE TABLE " + "LOCALIZED_TABLE" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_id" + " TEXT,"
                + "uin" + " INTEGER, "
                + "type" + " INTEGER, "
                + "cmd_type" + " INTEGER, "
                + "file_path" + " TEXT, "
                + "file_size" + " INTEGER NOT NULL DEFAULT 0, "
                + "file_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_type" + " INTEGER, "
                + "file_sha" + " TEXT COLLATE NOCASE, "
                + "thumb" + " TEXT, "
                + "video_duration" + " INTEGER NOT NULL DEFAULT 0,  "
                + "UNIQUE (" + "file_id" + "," + "uin" + ")" + " ON CONFLICT REPLACE"
                + ")";
        db.execSQL(createTableSql);
    }

    /**
     * Keeps a parent row's child counts in step. Each trigger finds the row whose cloud_key equals
     * the child's parent_key, then changes dir_count if the child's category_key is the DIR key
     * and file_count otherwise. A NULL category_key matches no WHEN and counts as a file. A
     * parent_key that matches no cloud_key changes nothing.
     */
    public final void createBasicMetaTriggers(SQLiteDatabase db){
        String createInsertTrigger = "CREATE TRIGGER secret_basic_meta_AINS AFTER INSERT ON " + "basic_meta" + " FOR EACH ROW " +
                "BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= NEW." + "parent_key"  +";" +
                "END";
        // Inserting a folder under parent P adds 1 to P's dir_count and 0 to its file_count;
        // inserting a file does the reverse.
        db.execSQL(createInsertTrigger);

        String createDeleteTrigger = "CREATE TRIGGER secret_basic_meta_ADEL AFTER DELETE ON " + "basic_meta" + " FOR EACH ROW" +
                " BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= OLD." + "parent_key"  +";" +
                "END";
        // Deleting undoes the insert, subtracting from the old parent found through
        // OLD.parent_key.
        db.execSQL(createDeleteTrigger);

        // Fires only when parent_key is named in an UPDATE, so changing category_key alone leaves
        // the counts untouched. Moving a file from dir A to dir B adds 1 to B's file_count and
        // then subtracts 1 from A's. Setting parent_key to its current value hits one row twice,
        // and the two changes cancel out.
        String createUpdateTrigger = "CREATE TRIGGER secret_basic_meta_AUPD AFTER UPDATE OF "+"parent_key"+" ON " + "basic_meta" + " FOR EACH ROW " +
                "BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= NEW." + "parent_key"  +";" + 

                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= OLD." + "parent_key"  +";" +
                "END";
        db.execSQL(createUpdateTrigger);
    }

    /**
     * Dispatches one migration by target version. A version without a case, such as one above 6,
     * falls to the empty default and changes nothing.
     */
    public final void upgradeStep(SQLiteDatabase db, int version) {
        switch(version) {
            case 1: upgradeTo1(db); break;
            case 2: upgradeTo2(db); break;
            case 3: upgradeTo3(db); break;
            case 4: upgradeTo4(db); break;
            case 5: upgradeTo5(db); break;
            case 6: upgradeTo6(db);break;
            default:
        }
    }

    public final void upgradeTo1(SQLiteDatabase db){
    }

    /**
     * Adds the count triggers to a version 1 database, using the same CREATE TRIGGER statements
     * onCreate runs.
     */
    public final void upgradeTo2(SQLiteDatabase db) {
        createBasicMetaTriggers(db);
    }

    /**
     * Rebuilds both main tables instead of altering them, so any existing rows in LOCALIZED_TABLE
     * and basic_meta are discarded here.
     */
    public final void upgradeTo3(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "LOCALIZED_TABLE");
        // This interim shape keys rows by a TEXT _id; upgradeTo4 later moves that value into
        // file_id.
        String createTableSql = "CREATE TABLE " + "LOCALIZED_TABLE" + "("
                + "_id" + " TEXT PRIMARY KEY,"
                + "uin" + " INTEGER, "
                + "type" + " INTEGER, "
                + "cmd_type" + " INTEGER, "
                + "file_path" + " TEXT, "
                + "file_size" + " INTEGER NOT NULL DEFAULT 0, "
                + "file_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_type" + " INTEGER, "
                + "file_sha" + " TEXT COLLATE NOCASE, "
                + "thumb" + " TEXT, "
                + "video_duration" + " INTEGER NOT NULL DEFAULT 0"
                + ")";
        db.execSQL(createTableSql);

        // Passes true here, where onCreate passes false, and runs once the new LOCALIZED_TABLE
        // exists.
        HistoryPorter.copyToSecretAsync(true);

        // DROP without IF EXISTS, so basic_meta must already exist. The drop also removes its
        // index and triggers, which is why both are created again below.
        db.execSQL("drop table " + "basic_meta");
        // Same columns as createBasicMetaTable except the tencent_doc_* ones, which upgradeTo6
        // adds.
        String createTableSql2 = "CREATE TABLE " + "basic_meta" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id" + " INTEGER, "
                + "uin" + " INTEGER NOT NULL, "
                + "cloud_key" + " TEXT, "
                + "parent_key" + " TEXT, "
                + "name" + " TEXT NOT NULL, "
                + "create_time" + " INTEGER NOT NULL, "
                + "modify_time" + " INTEGER NOT NULL, "
                + "favorite" + " INTEGER NOT NULL DEFAULT 0, "
                + "favorite_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_key" + " INTEGER, "
                + "grandpa_dir_key" + " TEXT,"
                + "version" + " TEXT, "
                + "size" + " INTEGER NOT NULL DEFAULT 0, "
                + "permission" + " INTEGER NOT NULL DEFAULT " + 31 + ", "
                + "valid" + " INTEGER NOT NULL DEFAULT 1, "
                + "rank_az" + " TEXT NOT NULL, "
                + "note" + " TEXT, "
                + "sha" + " TEXT, "
                + "md5" + " TEXT, "
                + "org_file_sha" + " TEXT, "
                + "org_file_size" + " INTEGER DEFAULT 0, "
                + "group_id" + " INTEGER, "
                + "group_key" + " INTEGER, "
                + "taken_time" + " INTEGER, "
                + "taken_latitude" + " REAL, "
                + "taken_longitude" + " REAL, "
                + "is_pic_backup" + " INTEGER NOT NULL DEFAULT 0, "
                + "city_id" + " INTEGER, "
                + "city_name" + " TEXT, "
                + "nation_name" + " TEXT, "
                + "location_type" + " INTEGER, "
                + "geo_name" + " TEXT, "
                + "address" + " TEXT, "
                + "event_id" + " TEXT, "
                + "cover_thumb" + " TEXT, "
                + "duration" + " INTEGER, "
                + "artist" + " TEXT, "
                + "title" + " TEXT, "
                + "album" + " TEXT, "
                + "year" + " INTEGER, "
                + "play_online" + " INTEGER NOT NULL DEFAULT 0, "
                + "play_progress" + " INTEGER NOT NULL DEFAULT 0, "
                + "dir_count" + " INTEGER, "
                + "file_count" + " INTEGER, "
                + "is_complete" + " INTEGER NOT NULL DEFAULT 0, "
                + "is_hide" + " INTEGER NOT NULL DEFAULT 0, "
                + "dir_permission" + " INTEGER NOT NULL DEFAULT 3, "
                + "UNIQUE (" + "cloud_key" + ")ON CONFLICT REPLACE"
                + " )";
        db.execSQL(createTableSql2);

        String createIndexSql = "CREATE INDEX " + "index_file_key" + " ON " + "basic_meta" + "(" +
                "cloud_key" + ")";
        db.execSQL(createIndexSql);

        // Needed because the earlier triggers were removed with the dropped table.
        recreateBasicMetaTriggers(db);
    }

    /**
     * Issues the same three CREATE TRIGGER statements as createBasicMetaTriggers, with no DROP
     * TRIGGER first. It only works when basic_meta currently has none of them, as right after
     * upgradeTo3 recreates the table.
     */
    public final void recreateBasicMetaTriggers(SQLiteDatabase db) {
        String createInsertTrigger = "CREATE TRIGGER secret_basic_meta_AINS AFTER INSERT ON " + "basic_meta" + " FOR EACH ROW " +
                "BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= NEW." + "parent_key"  +";" +
                "END";
        db.execSQL(createInsertTrigger);

        String createDeleteTrigger = "CREATE TRIGGER secret_basic_meta_ADEL AFTER DELETE ON " + "basic_meta" + " FOR EACH ROW" +
                " BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= OLD." + "parent_key"  +";" +
                "END";
        db.execSQL(createDeleteTrigger);

        String createUpdateTrigger = "CREATE TRIGGER secret_basic_meta_AUPD AFTER UPDATE OF "+"parent_key"+" ON " + "basic_meta" + " FOR EACH ROW " +
                "BEGIN " +
                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " + ( CASE NEW." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= NEW." + "parent_key"  +";" +

                "UPDATE " + "basic_meta" + " SET " + "dir_count" + " = " + "dir_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 1 ELSE 0 END )," +
                "file_count" + " = " + "file_count" + " - ( CASE OLD." +
                "category_key" + " WHEN " + Category.CategoryKey.DIR.getKey() + " THEN 0 ELSE 1 END ) " +
                "WHERE " + "cloud_key" + "= OLD." + "parent_key"  +";" +
                "END";
        db.execSQL(createUpdateTrigger);
    }

    public final void upgradeTo4(SQLiteDatabase db){
        // Renames the old table to a name with a millisecond timestamp suffix, so the new
        // LOCALIZED_TABLE can take the name while the old rows stay readable.
        String tmpTable = "LOCALIZED_TABLE" + System.currentTimeMillis();
        db.execSQL("ALTER TABLE " + "LOCALIZED_TABLE" + " RENAME TO " + tmpTable);

        // Replaces the TEXT primary key with an autoincrement _id plus a separate file_id column.
        String createTableSql = "CREATE TABLE " + "LOCALIZED_TABLE" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_id" + " TEXT,"
                + "uin" + " INTEGER, "
                + "type" + " INTEGER, "
                + "cmd_type" + " INTEGER, "
                + "file_path" + " TEXT, "
                + "file_size" + " INTEGER NOT NULL DEFAULT 0, "
                + "file_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_type" + " INTEGER, "
                + "file_sha" + " TEXT COLLATE NOCASE, "
                + "thumb" + " TEXT, "
                + "video_duration" + " INTEGER NOT NULL DEFAULT 0"
                + ")";
        db.execSQL(createTableSql);

        // Moves each old row's _id into file_id and lets SQLite assign fresh _id values; the
        // remaining columns copy across by name.
        String sql = "INSERT INTO "
                + "LOCALIZED_TABLE" + "(" + "file_id" + "," + "uin" + "," + "type" + "," + "cmd_type" + "," + "file_path" + "," + "file_size" + "," + "file_time" + "," + "category_type" + "," + "file_sha" + "," + "thumb" + "," + "video_duration" + ")"
                + " SELECT " + "_id" + "," + "uin" + "," + "type" + "," + "cmd_type" + "," + "file_path" + "," + "file_size" + "," + "file_time" + "," + "category_type" + "," + "file_sha" + "," + "thumb" + "," + "video_duration"
                + " FROM " + tmpTable;
        db.execSQL(sql);

        String dropTmp = "DROP TABLE IF EXISTS " + tmpTable;
        // Runs after the copy, once the rows are in the new table.
        db.execSQL(dropTmp);
    }

    /**
     * Same rename, create and copy sequence as upgradeTo4, this time adding UNIQUE(file_id, uin)
     * ON CONFLICT REPLACE.
     */
    public final void upgradeTo5(SQLiteDatabase db) {
        String tmpTable = "LOCALIZED_TABLE" + System.currentTimeMillis();
        db.execSQL("ALTER TABLE " + "LOCALIZED_TABLE" + " RENAME TO " + tmpTable);

        String createTableSql = "CREATE TABLE " + "LOCALIZED_TABLE" + "("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "file_id" + " TEXT,"
                + "uin" + " INTEGER, "
                + "type" + " INTEGER, "
                + "cmd_type" + " INTEGER, "
                + "file_path" + " TEXT, "
                + "file_size" + " INTEGER NOT NULL DEFAULT 0, "
                + "file_time" + " INTEGER NOT NULL DEFAULT 0, "
                + "category_type" + " INTEGER, "
                + "file_sha" + " TEXT COLLATE NOCASE, "
                + "thumb" + " TEXT, "
                + "video_duration" + " INTEGER NOT NULL DEFAULT 0,  "
                + "UNIQUE (" + "file_id" + "," + "uin" + ")" + " ON CONFLICT REPLACE"
                + ")";
        db.execSQL(createTableSql);

        // Copies file_id directly. If the old table held two rows with the same file_id and uin,
        // one replaces the other during the copy, so duplicates collapse to a single row.
        String sql = "INSERT INTO "
                + "LOCALIZED_TABLE" + "(" + "file_id" + "," + "uin" + "," + "type" + "," + "cmd_type" + "," + "file_path" + "," + "file_size" + "," + "file_time" + "," + "category_type" + "," + "file_sha" + "," + "thumb" + "," + "video_duration" + ")"
                + " SELECT " + "file_id" + "," + "uin" + "," + "type" + "," + "cmd_type" + "," + "file_path" + "," + "file_size" + "," + "file_time" + "," + "category_type" + "," + "file_sha" + "," + "thumb" + "," + "video_duration"
                + " FROM " + tmpTable;
        db.execSQL(sql);

        String dropTmp = "DROP TABLE IF EXISTS " + tmpTable;
        db.execSQL(dropTmp);
    }
    /**
     * Adds the five tencent_doc_* columns in place. Existing rows are kept and take the defaults
     * 0, -1 and 0 for the NOT NULL columns and NULL for the text ones. SQLite accepts an added NOT
     * NULL column only when it has a non-NULL default, which each of these does.
     */
    public final void upgradeTo6(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "basic_meta" + " ADD COLUMN " + "tencent_doc_is" + " INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE " + "basic_meta" + " ADD COLUMN " + "tencent_doc_id" + " TEXT ");
        db.execSQL("ALTER TABLE " + "basic_meta" + " ADD COLUMN " + "tencent_doc_type" + " INTEGER NOT NULL DEFAULT -1 ");
        db.execSQL("ALTER TABLE " + "basic_meta" + " ADD COLUMN " + "tencent_doc_title" + " TEXT ");
        db.execSQL("ALTER TABLE " + "basic_meta" + " ADD COLUMN " + "tencent_doc_is_creator" + " INTEGER NOT NULL DEFAULT 0 ");
    }
}
