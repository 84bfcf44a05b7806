/*
 * Builds and evolves the local SQLite schema that holds cloud file metadata, notes, feeds,
 * transfer tasks and related caches, and asks the helper base class for schema version 70. A fresh
 * database goes through onCreate, which runs every create method and installs triggers that keep
 * child counts for folders on work_basic_meta_big. An existing database at version 37 or above is
 * walked one version at a time through upgradeVersions and applyVersionUpgrade. Older databases,
 * and any downgrade, have their tables dropped and onCreate run again. onOpen turns on foreign key
 * enforcement, which the ON DELETE CASCADE clauses of the child tables depend on.
 */
package com.qq.qcloud.provider;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.LiteModeHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.database.sqlite.SQLiteDatabase;
import com.velnelia.database.sqlite.SQLiteOpenHelper;

import app.data.DirSyncTaskSynchronizer;
import app.localized.HistoryPorter;

public class FileSystemDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "FileSystemDatabase";
    public long lastRowId = -1L;

    /**
     * Each instance takes its own database file name, so several helpers can manage separate files
     * that share this schema.
     */
    public FileSystemDbHelper(Context context, String database_name) {
        // Schema version 70 is handed to the base class here. The bound in onUpgrade and the last
        // case of applyVersionUpgrade also use 70, so raising the schema means changing all three
        // together and adding a case for the new number; otherwise the new step never runs.
        super(context, database_name, null, 70);
    }

    public static FileSystemDbHelper create(String database_name) {
        // Uses the application instance as the context, so this can be called where no Context is
        // at hand. Each call builds a new helper, so callers that want to share one must keep the
        // result.
        return new FileSystemDbHelper(VelneliaApplication.getInstance(), database_name);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on an empty database, and onUpgrade (below version 37) and onDowngrade run it again
        // after their drop lists. Each step must therefore succeed on a database where its table
        // is absent. Steps with a plain CREATE TABLE rely on those callers having dropped the
        // table, and the other steps either drop first or use IF NOT EXISTS.
        LogUtils.logInfo(TAG, "db create");
        createCategory(db);
        createExtension(db);
        createWorkBasicMetaBigTable(db);
        createBaseBasicMeta(db);
        createBaseNoteExtra(db);
        createUploadDownloadTable(db);
        createWorkPhotoGroupTable(db);
        createWorkNoteExtraTable(db);
        createNoteHttpFile(db);
        createNoteAttachmentFile(db);
        createRecents(db);
        createFeedShareLink(db);
        createDayFeed(db);
        createFeedDetail(db);
        createFeedVersion(db);
        createOfflineMarkTable(db);
        createCommonHttpFile(db);
        createFtnErrItems(db);
        createDiskSyncTask(db);
        createPoiLocalName(db);
        createReuploadTask(db);
        createOfflineTable(db);
        createLocalizedTable(db);
        createExifExtraInfo(db);
        // The count triggers must come after work_basic_meta_big exists. They have no IF NOT
        // EXISTS, so a rerun works only because createWorkBasicMetaBigTable drops the table first,
        // and SQLite drops a table's triggers along with it.
        createDirFileCountTriggers(db);
        createBtDownloadTask(db);
        createWorkNoteGroupTable(db);
        createActionOutbox(db);
        createCommonSerialize(db);
        createZalraRixTable(db);
        // onCreate uses the variant that includes pdir_key. On the upgrade path, step 64 builds
        // UNZIP_TASK without that column and step 66 adds it, so both paths end with the same
        // columns.
        recreateUnzipTaskTable(db);
        createTeamNotice(db);
        createTeamNoticeVersion(db);
    }

    /**
     * Creates image_similarity only if it is missing. UNIQUE (uin,file_id) ON CONFLICT REPLACE
     * makes an insert for a pair already present delete the old row and store the new one under a
     * fresh _id. For example, inserting uin 5 with file_id 'a' twice leaves one row that holds the
     * second insert's values. While foreign keys are on, a row is deleted when the
     * work_basic_meta_big row named by its meta_id is deleted.
     */
    public final void createZalraRixTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS image_similarity(" +
                       "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "uin INTEGER, " +
                       "file_id TEXT, " +
                       "meta_id INTEGER, " +
                       "group_id INTEGER NOT NULL DEFAULT -1, " +
                       "score REAL NOT NULL DEFAULT 0, " +
                       "feature TEXT, " +
                       "UNIQUE (uin,file_id)ON CONFLICT REPLACE, " +
                       "FOREIGN KEY(meta_id) REFERENCES work_basic_meta_big(_id) on delete cascade)");
    }

    // 重建BT下载任务表
    public final void createBtDownloadTask(SQLiteDatabase db) {

        // Dropping first makes every call a reset. This includes the call from upgrade step 51,
        // which discards all existing task rows before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS BTDOWNLOAD_TASK");
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out again the id of
        // a deleted highest row.
        db.execSQL("CREATE TABLE BTDOWNLOAD_TASK("
                           + "_id INTEGER PRIMARY KEY , "
                           + "uin INTEGER, "
                           + "taskid INTEGER, "
                           + "task_name TEXT, "
                           + "task_size INTEGER, "
                           + "cur_size INTEGER, "
                           + "status INTEGER, "
                           + "errcode INTEGER, "
                           + "insert_time INTEGER, "
                           + "errmsg TEXT, "
                           + "dir_path TEXT, "
                           + "fileid TEXT, "
                           + "pdirkey TEXT, "
                           + "status_desc TEXT "
                           + ")");
    }

    /**
     * The counts are computed from the parent's current values. In SQLite NULL plus 1 stays NULL,
     * so a parent row needs non-NULL dir_count and file_count for these triggers to yield numbers.
     * parent_id holds the parent's _id, so the triggers update the row whose _id equals that
     * value.
     */
    public final void createDirFileCountTriggers(SQLiteDatabase db) {
        // 创建用于之后维护dir_count和file_count的触发器
        Category.CategoryKey dir_category_key = Category.CategoryKey.DIR;
        // After each insert, the parent row gains 1 in dir_count when the new row's category_key
        // equals the DIR key, and otherwise gains 1 in file_count. A NULL category_key falls to
        // ELSE and is counted as a file. A NULL or unmatched parent_id updates nothing. Example:
        // inserting one folder and two files under parent 10 moves row 10 from counts 0 and 0 to
        // dir_count 1 and file_count 2.
        StringBuilder insert_trigger = new StringBuilder()
                .append("CREATE TRIGGER ").append("work_basic_meta_big").append("_AINS")
                .append(" AFTER INSERT")
                .append(" ON ").append("work_basic_meta_big")
                .append(" FOR EACH ROW BEGIN")
                .append(" UPDATE ").append("work_basic_meta_big")
                .append(" SET dir_count = dir_count + (")
                .append(" CASE NEW.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 1 ELSE 0 END")
                .append(" ),file_count = file_count + (")
                .append(" CASE NEW.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 0 ELSE 1 END")
                .append(" ) WHERE ").append("_id").append("= NEW.").append("parent_id")
                .append(";END");
        db.execSQL(insert_trigger.toString());

        // Mirrors the insert trigger using OLD: deleting a row takes 1 off its parent's dir_count
        // or file_count by the same category test. parent_id is not a foreign key, so deleting a
        // folder does not remove its children here. Example: deleting one file under parent 10
        // turns its file_count from 2 into 1.
        StringBuilder delete_trigger = new StringBuilder()
                .append("CREATE TRIGGER ").append("work_basic_meta_big").append("_ADEL")
                .append(" AFTER DELETE")
                .append(" ON ").append("work_basic_meta_big")
                .append(" FOR EACH ROW BEGIN")
                .append(" UPDATE ").append("work_basic_meta_big")
                .append(" SET dir_count = dir_count - (")
                .append(" CASE OLD.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 1 ELSE 0 END")
                .append(" ),file_count = file_count - (")
                .append(" CASE OLD.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 0 ELSE 1 END")
                .append(" ) WHERE ").append("_id")
                .append("= OLD.").append("parent_id")
                .append(";END");

        db.execSQL(delete_trigger.toString());

        // Fires only when an UPDATE names parent_id in its SET list, so moves are counted and
        // edits to other columns are not. The first statement credits the new parent using
        // NEW.category_key, and the second debits the old parent using OLD.category_key. Example:
        // moving a file from parent 10 to parent 20 gives 20 one more file and 10 one fewer.
        // Setting parent_id to its current value adds and subtracts on the same row, which leaves
        // it unchanged.
        StringBuilder update_trigger = new StringBuilder()
                .append("CREATE TRIGGER ").append("work_basic_meta_big").append("_AUPD")
                .append(" AFTER UPDATE OF ").append("parent_id")
                .append(" ON ").append("work_basic_meta_big")
                .append(" FOR EACH ROW BEGIN")
                .append(" UPDATE ").append("work_basic_meta_big")
                .append(" SET dir_count = dir_count + (")
                .append(" CASE NEW.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 1 ELSE 0 END")
                .append(" ),file_count = file_count + (")
                .append(" CASE NEW.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 0 ELSE 1 END")
                .append(" ) WHERE ").append("_id").append("= NEW.").append("parent_id")
                .append(";")
                .append("UPDATE ").append("work_basic_meta_big")
                .append(" SET dir_count = dir_count - (")
                .append(" CASE OLD.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 1 ELSE 0 END")
                .append(" ),file_count = file_count - (")
                .append(" CASE OLD.").append("category_key")
                .append(" WHEN ").append(dir_category_key.getKey())
                .append(" THEN 0 ELSE 1 END")
                .append(" ) WHERE ").append("_id")
                .append("= OLD.").append("parent_id")
                .append(";END");

        db.execSQL(update_trigger.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logInfo(TAG, "onUpgrade, old: " + oldVersion + ", new: " + newVersion);
        // Only versions below 70 are handled. When oldVersion is already 70 or more, nothing runs.
        if (oldVersion < 70) {
            // From version 37 on, each intermediate version has its own step, so existing data is
            // migrated in place rather than discarded.
            if (oldVersion >= 37) {
                upgradeVersions(db, oldVersion, newVersion);
            } else {
                // Schemas older than 37 are not migrated. Every listed table is dropped and
                // onCreate rebuilds the schema empty. Each table that onCreate builds with a plain
                // CREATE TABLE appears in this list; without it, that create would fail on the
                // leftover table.
                String[] tables_to_delete = {"base_note_extra", "work_basic_meta", "category",
                                             "extension", "upload_download", "work_basic_meta_big", "work_basic_meta",
                                             "exif_extra_info", "work_note_extra", "work_photo_group", "POI_LOCALNAME",
                                             "OFFLINE_TABLE_NEW", "REUPLOAD_TASK", "BTDOWNLOAD_TASK", "base_basic_meta",
                                             "note_http_file", "recents", "note_attachment_file", "feed_detail",
                                             "feed_share_link", "common_http_file", "table_ftn_err_items", "offline_mark",
                                             "disk_sync_task", "POI_LOCALNAME", "feed_version", "LOCALIZED_TABLE"};
                for (String table : tables_to_delete) {
                    // Each drop is guarded on its own, so a failure is logged and the loop still
                    // tries the remaining tables. A table left behind can still make a later plain
                    // CREATE in onCreate throw.
                    try {
                        db.execSQL("DROP TABLE IF EXISTS " + table);
                    } catch (Exception e) {
                        LogUtils.logWarn(TAG, "drop table failed:" + table);
                    }
                }
                onCreate(db);
                // Preferences are cleared only outside team mode, and only after the tables have
                // been rebuilt.
                if (!VelneliaApplication.getInstance().isTeamMode()) {
                    VelneliaApplication.getInstance().clearPreferences(false);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logInfo(TAG, "onDowngrade, old: " + oldVersion + ", new: " + newVersion);
        // A downgrade is never migrated: the listed tables are dropped, losing their rows, and
        // onCreate rebuilds the schema. Unlisted tables survive only where their create method
        // drops them itself or uses IF NOT EXISTS. Every table that onCreate creates with a plain
        // CREATE TABLE is named in this list.
        String[] old_tables = {"base_note_extra", "category", "extension", "upload_download", "work_basic_meta_big",
                               "work_note_extra", "work_photo_group", "OFFLINE_TABLE_NEW", "LOCALIZED_TABLE",
                               "base_basic_meta", "note_http_file", "recents", "feed_version", "feed_share_link",
                               "day_feed", "feed_detail", "note_attachment_file", "common_http_file",
                               "table_ftn_err_items", "offline_mark", "disk_sync_task", "POI_LOCALNAME",
                               "image_similarity"};
        for (String table : old_tables) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            } catch (Exception e) {
                LogUtils.logWarn(TAG, "drop table failed:" + table);
            }
        }

        // The stored directory change timestamp is reset to an empty string along with the dropped
        // tables, before the schema is rebuilt.
        DirSyncTaskSynchronizer.setDirChangeTimestamp("");

        onCreate(db);
    }

    public final void upgradeVersions(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies every step from oldVersion + 1 up to and including newVersion in ascending
        // order, since each step assumes the schema left by the steps before it. Example: going
        // from 60 to 70 makes ten calls, for steps 61 through 70. If newVersion is not above
        // oldVersion, the loop body never runs.
        int version = oldVersion + 1;
        while (version <= newVersion) {
            applyVersionUpgrade(db, version);
            version++;
        }
    }

    public final void applyVersionUpgrade(SQLiteDatabase db, int version) {
        // Maps one target version to its migration. A version with no case, such as 49 or anything
        // above 70, falls to default and changes nothing. If a step throws, for example on a
        // column that already exists, the exception leaves the loop in upgradeVersions and no
        // later step runs.
        switch (version) {
            case 38:
                addEventIdColumn(db);
                break;
            case 39:
                addUploadThumbnailUrlColumn(db);
                break;
            case 40:
                addUploadCheckCloudColumn(db);
                break;
            case 41:
                createCategoryIndexes(db);
                break;
            case 42:
                createParentKeyModifyTimeIndex(db);
                break;
            case 43:
                resetRecentsAndFeedDetailA(db);
                break;
            case 44:
                recreateFeedVersionOnly(db);
                break;
            case 45:
                resetRecentsAndFeedDetailB(db);
                break;
            case 46:
                resetRecents(db);
                break;
            case 47:
                resetFeedDetail(db);
                break;
            case 48:
                resetReuploadAndRecents(db);
                break;
            // Step 50 also starts an asynchronous migration from inside the upgrade; see
            // resetOfflineTable.
            case 50:
                resetOfflineTable(db);
                break;
            case 51:
                addMusicColumns(db);
                break;
            case 52:
                createDayFeedAndRecents(db);
                break;
            case 53:
                addContentSubTypeColumn(db);
                break;
            case 54:
                recreateRecentsAndShareLink(db);
                break;
            case 55:
                applyNoteCleanup(db);
                break;
            case 56:
                addNoteGroupIdColumn(db);
                break;
            case 57:
                addBaseNoteGroupIdColumn(db);
                break;
            case 58:
                // Step 58 deletes most non-note metadata as well as adding columns; see
                // migrateWorkBasicMeta before changing it.
                migrateWorkBasicMeta(db);
                break;
            case 59:
                recreateLocalizedTable(db);
                break;
            case 60:
                addImageSizeColumns(db);
                break;
            case 61:
                migrateLocalizedTableV1(db);
                break;
            case 62:
                recreateZalraRixTable(db);
                break;
            case 63:
                migrateLocalizedTableV2(db);
                break;
            case 64:
                recreateUnzipTask(db);
                break;
            case 65:
                createTeamNoticeTables(db);
                break;
            case 66:
                addWorkBasicMetaColumns(db);
                break;
            case 67:
                resetCategoryVersion(db);
                break;
            case 68:
                addThumbListColumn(db);
                break;
            case 69:
                addTencentDocColumns(db);
                break;
            case 70:
                clearPoiLocalName(db);
                break;
            default:
                break;
        }
    }

    /**
     * 添加在线文档相关字段
     * @param db 数据库
     */
    public final void addTencentDocColumns(SQLiteDatabase db) {
        // SQLite accepts NOT NULL in ALTER TABLE ADD COLUMN only with a non-NULL default, which is
        // why the flag and type columns carry DEFAULT 0 and -1. Existing rows read those defaults.
        // The same five columns, with the same types and defaults, are in the create statements of
        // both tables, so fresh and upgraded databases match.
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN tencent_doc_is INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN tencent_doc_id TEXT ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN tencent_doc_type INTEGER NOT NULL DEFAULT -1 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN tencent_doc_title TEXT ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN tencent_doc_is_creator INTEGER NOT NULL DEFAULT 0 ");

        db.execSQL("ALTER TABLE upload_download ADD COLUMN tencent_doc_is INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE upload_download ADD COLUMN tencent_doc_id TEXT ");
        db.execSQL("ALTER TABLE upload_download ADD COLUMN tencent_doc_type INTEGER NOT NULL DEFAULT -1 ");
        db.execSQL("ALTER TABLE upload_download ADD COLUMN tencent_doc_title TEXT ");
        db.execSQL("ALTER TABLE upload_download ADD COLUMN tencent_doc_is_creator INTEGER NOT NULL DEFAULT 0 ");
    }

    /**
     * 创建分享链接表
     * @param db 数据库
     */
    public final void createFeedShareLink(SQLiteDatabase db) {
        // Dropping first lets upgrade step 54 call this on an existing database and get an empty
        // table with the current columns.
        db.execSQL("DROP TABLE IF EXISTS feed_share_link");
        // UNIQUE (feed_id,key) ON CONFLICT IGNORE keeps the first row for a pair. A second insert
        // with feed_id 'f' and key 'k' is silently skipped, and none of its fields are stored. key
        // and feed_id are NOT NULL with no default, so every insert must supply both.
        StringBuilder share_link = new StringBuilder()
                .append("CREATE TABLE ").append("feed_share_link").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("key").append(" TEXT NOT NULL, ")
                .append("feed_id").append(" TEXT NOT NULL, ")
                .append("type").append(" INTEGER, ")
                .append("result").append(" INTEGER, ")
                .append("uin").append(" INTEGER, ")
                .append("create_time").append(" INTEGER, ")
                .append("name").append(" TEXT, ")
                .append("raw_url").append(" TEXT, ")
                .append("short_url").append(" TEXT, ")
                .append("thumb_url").append(" TEXT, ")
                .append("icon_url").append(" TEXT, ")
                .append("down_count").append(" INTEGER, ")
                .append("view_count").append(" INTEGER, ")
                .append("store_count").append(" INTEGER, ")
                .append("dir_count").append(" INTEGER, ")
                .append("file_count").append(" INTEGER, ")
                .append("share_pwd").append(" TEXT, ")
                .append("store_flag").append(" INTEGER, ")
                .append(" UNIQUE (")
                .append("feed_id")
                .append(',')
                .append("key")
                .append(")")
                .append(" ON CONFLICT IGNORE)");
        db.execSQL(share_link.toString());
    }

    /**
     * 创建recents表
     * @param db 数据库
     */
    public final void createRecents(SQLiteDatabase db) {
        // Dropping first makes this a reset. Upgrade steps 43, 45, 46, 48, 52 and 54 all reach it,
        // and each one loses every recents row.
        db.execSQL("DROP TABLE IF EXISTS recents");
        // has_more is NOT NULL with no default, so every insert must give it a value. The count
        // columns may stay NULL.
        StringBuilder feed_table = new StringBuilder()
                .append("CREATE TABLE ").append("recents").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" INTEGER, ")
                .append("file_id").append(" TEXT, ")
                .append("feed_id").append(" TEXT NOT NULL, ")
                .append("day_id").append(" INTEGER, ")
                .append("version").append(" TEXT, ")
                .append("feed_type").append(" TEXT, ")
                .append("create_time").append(" INTEGER, ")
                .append("modify_time").append(" INTEGER, ")
                .append("source").append(" TEXT, ")
                .append("feed_desc").append(" TEXT, ")
                .append("has_more").append(" INTEGER NOT NULL, ")
                .append("max_show_num").append(" INTEGER, ")
                .append("file_total_num").append(" INTEGER, ")
                .append("file_pic_num").append(" INTEGER, ")
                .append("file_video_num").append(" INTEGER, ")
                .append("note_total_num").append(" INTEGER, ")
                .append("dir_total_num").append(" INTEGER")
                .append(")");
        db.execSQL(feed_table.toString());
    }

    /**
     * 创建poi本地名表
     * @param db 数据库
     */
    public final void createPoiLocalName(SQLiteDatabase db) {
        // IF NOT EXISTS makes this harmless when POI_LOCALNAME already exists, as it may when
        // upgrade step 38 calls it. _id is a TEXT primary key, so each string id holds at most one
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS POI_LOCALNAME(_id" +
                           " TEXT PRIMARY KEY, location_type INTEGER, city_name TEXT, nation_name TEXT, " +
                           "location_name TEXT, nation_letter TEXT, city_letter TEXT, location_letter TEXT, " +
                           "addr TEXT " + ")");
    }

    /**
     * 创建离线文件表
     * @param db 数据库
     */
    public final void createOfflineTable(SQLiteDatabase db) {
        // A plain CREATE TABLE fails if OFFLINE_TABLE_NEW exists, so it runs only after a drop: in
        // resetOfflineTable, after the drop lists of onUpgrade or onDowngrade, or on an empty
        // database. file_sha uses COLLATE NOCASE, so 'ABC' and 'abc' compare equal in comparisons
        // on that column.
        db.execSQL("CREATE TABLE OFFLINE_TABLE_NEW(cloud_key" +
                           " TEXT PRIMARY KEY," + "type INTEGER, " + "uin" +
                           " INTEGER, " + "file_sha TEXT COLLATE NOCASE, " +
                           "file_path TEXT, " + "file_version TEXT " + ")");
    }

    /**
     * 创建feed详情表
     * @param db 数据库
     */
    public final void createFeedDetail(SQLiteDatabase db) {
        // UNIQUE (feed_id,file_cloud_key) ON CONFLICT IGNORE keeps one row per file per feed.
        // Inserting the same pair again is skipped rather than failing.
        db.execSQL("CREATE TABLE feed_detail(" + "_id" + " " +
                           "INTEGER PRIMARY KEY AUTOINCREMENT, " + "uin" + " INTEGER, " +
                           "feed_id" + " TEXT NOT NULL, " + "file_cloud_key" + " " +
                           "TEXT NOT NULL, " + "thumbnail_info" + " INTEGER, " +
                           "pdir_name" + " TEXT, " + " UNIQUE (" + "feed_id" + "," +
                           "file_cloud_key" + ")" + " ON CONFLICT IGNORE)");
        // The index name is fixed and has no IF NOT EXISTS, so this fails if the index already
        // exists. Resetting callers therefore drop feed_detail first, which removes its index with
        // it.
        db.execSQL("CREATE INDEX index_feed_id ON feed_detail(feed_id)");
    }

    /**
     * 创建feed版本表
     * @param db 数据库
     */
    public final void createFeedVersion(SQLiteDatabase db) {
        // UNIQUE (uin,feed_id) ON CONFLICT REPLACE keeps one version per user and feed. Writing
        // feed 'f' for uin 1 a second time deletes the first row and stores the new feed_version
        // under a new _id.
        db.execSQL("CREATE TABLE feed_version(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "uin INTEGER, " +
                           "feed_id TEXT," +
                           "feed_version TEXT, " +
                           "UNIQUE (" +
                           "uin," +
                           "feed_id)" +
                           " ON CONFLICT REPLACE)");
    }

    /**
     * 创建天feed表
     * @param db 数据库
     */
    public final void createDayFeed(SQLiteDatabase db) {
        // Dropped first, so both upgrade step 52 and onCreate end with an empty table. Each row
        // stores day_feed_data as a single BLOB per uin entry.
        db.execSQL("DROP TABLE IF EXISTS day_feed");
        db.execSQL("CREATE TABLE day_feed(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "uin INTEGER, " +
                           "day_feed_data BLOB" +
                           ")");
    }

    /**
     * 创建笔记扩展属性表
     * @param db 数据库
     */
    public final void createWorkNoteExtraTable(SQLiteDatabase db) {
        // _id is both the primary key and a foreign key to work_basic_meta_big. Each note extra
        // row therefore shares its id with one metadata row and, while foreign keys are on, is
        // deleted with it. dirty starts at 1 for new rows. content_sub_type, group_id and
        // thumb_list are also added by upgrade steps 53, 56 and 68, so both paths give the same
        // columns.
        db.execSQL("CREATE TABLE work_note_extra(" +
                           "_id INTEGER PRIMARY KEY, " +
                           "summary TEXT, " +
                           "icon_url TEXT, " +
                           "comment TEXT, " +
                           "content TEXT, " +
                           "source_url TEXT, " +
                           "server_url TEXT, " +
                           "content_type INTEGER, " +
                           "dirty INTEGER NOT NULL DEFAULT 1, " +
                           "has_attach INTEGER NOT NULL DEFAULT 0, " +
                           "content_sub_type INTEGER NOT NULL DEFAULT 0, " +
                           "group_id INTEGER NOT NULL DEFAULT 0, " +
                           "thumb_list TEXT, " +
                           "FOREIGN KEY(_id) REFERENCES work_basic_meta_big(" +
                           "_id) ON DELETE CASCADE)");
    }

    /**
     * 创建笔记分组信息表
     * @param db 数据库
     */
    public final void createWorkNoteGroupTable(SQLiteDatabase db) {
        // Dropped first, so upgrade step 56 and onCreate both get an empty table. The named UNIQUE
        // (uin,group_id) constraint replaces an existing row for the same user and group_id
        // instead of failing.
        db.execSQL("DROP TABLE IF EXISTS work_note_group");
        db.execSQL("CREATE TABLE work_note_group(" +
                           "_id INTEGER PRIMARY KEY, " +
                           "uin INTEGER NOT NULL, " +
                           "group_id INTEGER, " +
                           "group_name TEXT NOT NULL, " +
                           "create_time INTEGER NOT NULL DEFAULT 0, " +
                           "modify_time INTEGER NOT NULL DEFAULT 0, " +
                           "note_count INTEGER NOT NULL DEFAULT 0, " +
                           "enable_operate INTEGER NOT NULL DEFAULT 0, " +
                           "CONSTRAINT uin_group_id UNIQUE (uin," +
                           "group_id)" + " ON CONFLICT REPLACE )");
    }

    /**
     * 创建笔记http地址表
     * @param db 数据库
     */
    public final void createNoteHttpFile(SQLiteDatabase db) {
        // note_id references work_note_extra, which itself references work_basic_meta_big.
        // Deleting a metadata row therefore cascades through its note extra row down to these http
        // file rows.
        db.execSQL("CREATE TABLE note_http_file(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "note_id INTEGER, " +
                           "http_url TEXT, " +
                           "file_url TEXT, " +
                           "FOREIGN KEY(note_id) REFERENCES work_note_extra(" +
                           "_id) ON DELETE CASCADE)");
    }

    /**
     * 创建笔记附件表
     * @param db 数据库
     */
    public final void createNoteAttachmentFile(SQLiteDatabase db) {
        // Cascades the same way as note_http_file: attachment rows go when their note extra row is
        // deleted, either directly or through its metadata row.
        db.execSQL("CREATE TABLE note_attachment_file(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "note_id INTEGER, " +
                           "file_key TEXT, " +
                           "file_name TEXT, " +
                           "file_size INTEGER, " +
                           "file_create_time INTEGER, " +
                           "FOREIGN KEY(note_id) REFERENCES " +
                           "work_note_extra(_id) ON DELETE CASCADE)");
    }

    /**
     * uin, size, path and task_name are NOT NULL with no default, so every insert must supply
     * them, while the status and counter columns start at 0. thumbnail_url, is_check_cloud and the
     * last five columns are also added by upgrade steps 39, 40 and 69, so fresh and upgraded
     * tables match.
     */
    public final void createUploadDownloadTable(SQLiteDatabase db) {
        StringBuilder upload_builder = new StringBuilder()
                .append("CREATE TABLE ").append("upload_download").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" INTEGER NOT NULL, ")
                .append("size").append(" INTEGER NOT NULL, ")
                .append("cur_size").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("md5").append(" TEXT, ")
                .append("sha").append(" TEXT, ")
                .append("modify_time").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("file_last_modify_time").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("path").append(" TEXT NOT NULL, ")
                .append("snapshot_cloud_path").append(" TEXT, ")
                .append("status").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("type").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("error_code").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("error_msg").append(" TEXT DEFAULT NULL, ")
                .append("tp_key").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("cloud_key").append(" TEXT, ")
                .append("task_name").append(" TEXT NOT NULL,")
                .append("category_key").append(" TEXT,")
                .append("parent_key").append(" TEXT,")
                .append("grandpa_key").append(" TEXT,")
                .append("sub_state").append(" INTEGER,")
                .append("thumbnail_url").append(" TEXT,")
                .append("is_check_cloud").append(" INTEGER,")
                .append("hd_upload").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("tencent_doc_is").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("tencent_doc_id").append(" TEXT, ")
                .append("tencent_doc_type").append(" INTEGER NOT NULL DEFAULT -1, ")
                .append("tencent_doc_title").append(" TEXT, ")
                .append("tencent_doc_is_creator").append(" INTEGER NOT NULL DEFAULT 0")
                .append(") ");
        db.execSQL(upload_builder.toString());
    }

    public final void createBaseNoteExtra(SQLiteDatabase db) {
        // cloud_key is both the key and a foreign key to base_basic_meta, so each row belongs to
        // one base metadata row and, while foreign keys are on, is removed with it. group_id is
        // also added by upgrade step 57.
        db.execSQL("CREATE TABLE base_note_extra(" +
                           "cloud_key TEXT NOT NULL PRIMARY KEY, " +
                           "comment TEXT, " +
                           "group_id INTEGER NOT NULL DEFAULT 0, " +
                           "FOREIGN KEY(cloud_key) REFERENCES " +
                           "base_basic_meta(cloud_key) ON DELETE CASCADE)");
    }

    public final void createWorkBasicMetaBigTable(SQLiteDatabase db) {
        // Dropping the table also drops its triggers and indexes, which lets
        // createDirFileCountTriggers and the CREATE INDEX statements below run again without IF
        // NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS work_basic_meta_big");

        // parent_id links rows into the tree that the count triggers follow, and category_key
        // decides whether a row counts as a folder or a file. dir_count and file_count hold the
        // counts the triggers keep. The columns added by upgrade steps 38, 51, 58, 60, 66 and 69
        // are declared here too, so a fresh database matches an upgraded one. permission defaults
        // to 31 and dir_permission to 3.
        StringBuilder sql = new StringBuilder()
                .append("CREATE TABLE ").append("work_basic_meta_big").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("parent_id").append(" INTEGER, ")
                .append("uin").append(" INTEGER NOT NULL, ")
                .append("cloud_key").append(" TEXT, ")
                .append("parent_key").append(" TEXT, ")
                .append("name").append(" TEXT NOT NULL, ")
                .append("create_time").append(" INTEGER NOT NULL, ")
                .append("modify_time").append(" INTEGER NOT NULL, ")
                .append("favorite").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("favorite_time").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("category_key").append(" INTEGER, ")
                .append("version").append(" TEXT, ")
                .append("size").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("permission").append(" INTEGER NOT NULL DEFAULT ").append(31).append(", ")
                .append("valid").append(" INTEGER NOT NULL DEFAULT 1, ")
                .append("home_path").append(" TEXT NOT NULL DEFAULT 0, ")
                .append("full_path").append(" TEXT , ")
                .append("rank_az").append(" TEXT NOT NULL, ")
                .append("note").append(" TEXT, ")
                .append("sha").append(" TEXT, ")
                .append("md5").append(" TEXT, ")
                .append("org_file_sha").append(" TEXT, ")
                .append("org_file_size").append(" INTEGER DEFAULT 0, ")
                .append("height").append(" INTEGER,")
                .append("width").append(" INTEGER,")
                .append("from_source").append(" INTEGER DEFAULT 0,")
                .append("upload_uin").append(" INTEGER ,")
                .append("upload_nickname").append(" TEXT,")
                .append("upload_nickname_az").append(" TEXT,")
                .append("group_id").append(" INTEGER, ")
                .append("group_key").append(" INTEGER, ")
                .append("taken_time").append(" INTEGER, ")
                .append("taken_latitude").append(" REAL, ")
                .append("taken_longitude").append(" REAL, ")
                .append("is_pic_backup").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("city_id").append(" INTEGER, ")
                .append("city_name").append(" TEXT, ")
                .append("nation_name").append(" TEXT, ")
                .append("location_type").append(" INTEGER, ")
                .append("geo_name").append(" TEXT, ")
                .append("address").append(" TEXT, ")
                .append("event_id").append(" TEXT, ")
                .append("cover_thumb").append(" TEXT, ")
                .append("singer_name").append(" TEXT, ")
                .append("singer_logo").append(" TEXT, ")
                .append("album_name").append(" TEXT, ")
                .append("album_logo").append(" TEXT,")
                .append("singer_rank_az").append(" TEXT,")
                .append("album_rank_az").append(" TEXT,")
                .append("duration").append(" INTEGER, ")
                .append("artist").append(" TEXT, ")
                .append("title").append(" TEXT, ")
                .append("album").append(" TEXT, ")
                .append("year").append(" INTEGER, ")
                .append("play_online").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("play_progress").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("dir_count").append(" INTEGER, ")
                .append("file_count").append(" INTEGER, ")
                .append("is_complete").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("is_hide").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("dir_permission").append(" INTEGER NOT NULL DEFAULT 3 ,")
                .append("dir_flag").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("is_user_close_inbox").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("expired_time").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("upload_user_cnt").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("inbox_key").append(" TEXT,")
                .append("auth_level").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("tencent_doc_is").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("tencent_doc_id").append(" TEXT, ")
                .append("tencent_doc_type").append(" INTEGER NOT NULL DEFAULT -1, ")
                .append("tencent_doc_title").append(" TEXT, ")
                .append("tencent_doc_is_creator").append(" INTEGER NOT NULL DEFAULT 0")
                .append(")");
        db.execSQL(sql.toString());
        // index_modify_time, index_parent_key_and_modifytime and index_auth_level carry the same
        // names as the indexes made by upgrade steps 41, 42 and 66, so both paths end with those
        // indexes.
        sql = new StringBuilder()
                .append("CREATE INDEX ").append("index_wbm_big_cloud_key")
                .append(" ON ").append("work_basic_meta_big")
                .append("(").append("cloud_key").append(")");
        db.execSQL(sql.toString());
        sql = new StringBuilder()
                .append("CREATE INDEX ").append("index_modify_time")
                .append(" ON ").append("work_basic_meta_big")
                .append("(").append("modify_time").append(")");
        db.execSQL(sql.toString());
        sql = new StringBuilder()
                .append("CREATE INDEX ").append("index_auth_level")
                .append(" ON ").append("work_basic_meta_big")
                .append("(").append("auth_level").append(")");
        db.execSQL(sql.toString());
        // The composite index serves queries that filter on parent_key and sort or range on
        // modify_time. Filters on modify_time alone use index_modify_time.
        sql = new StringBuilder()
                .append("CREATE INDEX ").append("index_parent_key_and_modifytime")
                .append(" ON ").append("work_basic_meta_big")
                .append("(").append("parent_key")
                .append(",").append("modify_time").append(")");
        db.execSQL(sql.toString());
    }

    public final void createWorkPhotoGroupTable(SQLiteDatabase db) {
        // UNIQUE (uin,cloud_key) ON CONFLICT REPLACE keeps one group row per user and cloud_key,
        // and a newer insert replaces the old row. top_time, modify_time, pic_count and
        // video_count are also added by upgrade step 58.
        db.execSQL("CREATE TABLE work_photo_group(" +
                           "_id INTEGER PRIMARY KEY, " +
                           "uin INTEGER NOT NULL, " +
                           "cloud_key INTEGER, " +
                           "name TEXT NOT NULL, " +
                           "photo_count INTEGER NOT NULL DEFAULT 0, " +
                           "create_time INTEGER NOT NULL DEFAULT 0, " +
                           "version TEXT, " +
                           "valid INTEGER NOT NULL DEFAULT 1, " +
                           "cover_cloud_key TEXT, " +
                           "top_time INTEGER NOT NULL DEFAULT 0, " +
                           "modify_time INTEGER NOT NULL DEFAULT 0, " +
                           "pic_count INTEGER NOT NULL DEFAULT 0, " +
                           "video_count INTEGER NOT NULL DEFAULT 0, " +
                           "CONSTRAINT uin_cloud_key UNIQUE (uin,cloud_key)" + " ON CONFLICT REPLACE )");
    }

    /**
     * 重建相册分组表
     * @param db 数据库
     */
    public final void recreateWorkPhotoGroupTable(SQLiteDatabase db) {
        // DROP TABLE here has no IF EXISTS, so this may only run on a database that has
        // work_photo_group, as in upgrade step 59. All group rows are discarded.
        db.execSQL("DROP TABLE work_photo_group");
        createWorkPhotoGroupTable(db);
    }

    public final void createBaseBasicMeta(SQLiteDatabase db) {
        // cloud_key is the TEXT primary key that base_note_extra refers to. Every other column
        // except note is NOT NULL with no default, so inserts must supply them all.
        db.execSQL("CREATE TABLE base_basic_meta(" +
                           "cloud_key TEXT NOT NULL PRIMARY KEY, " +
                           "uin INTEGER NOT NULL, " +
                           "parent_key INTEGER NOT NULL, " +
                           "name TEXT NOT NULL, " +
                           "create_time INTEGER NOT NULL, " +
                           "modify_time INTEGER NOT NULL, " +
                           "favorite INTEGER NOT NULL, " +
                           "favorite_time INTEGER NOT NULL, " +
                           "version INTEGER NOT NULL, " +
                           "size INTEGER NOT NULL, " +
                           "note TEXT " + ")");
    }

    public final void createCategory(SQLiteDatabase db) {
        // Two REPLACE constraints apply: an insert that clashes on (uin,cloud_key) or on
        // (uin,name) first deletes every clashing row. Example: with rows (1,10,'a') and
        // (1,11,'b'), inserting (1,10,'b') removes both and leaves only the new row.
        db.execSQL("CREATE TABLE category(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "uin INTEGER NOT NULL, " +
                           "cloud_key INTEGER NOT NULL, " +
                           "name TEXT, " +
                           "total INTEGER NOT NULL DEFAULT 0, " +
                           "version TEXT, " +
                           " CONSTRAINT uin_cloud_key UNIQUE (uin,cloud_key)" +
                           " ON CONFLICT REPLACE, " +
                           "CONSTRAINT uin_name UNIQUE (uin,name)" +
                           " ON CONFLICT REPLACE )");
    }

    public final void createExtension(SQLiteDatabase db) {
        // There is no key or unique constraint, so the same category_key and ext_name pair can be
        // stored many times.
        db.execSQL("CREATE TABLE extension(" +
                           "category_key INTEGER NOT NULL, " +
                           "ext_name TEXT NOT NULL " + ")");
    }

    public final void createCommonHttpFile(SQLiteDatabase db) {
        // Rows are removed with the metadata row their item_id names while foreign keys are on.
        // type defaults to 0.
        db.execSQL("CREATE TABLE common_http_file(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "item_id INTEGER, " +
                           "type INTEGER NOT NULL DEFAULT 0, " +
                           "http_url TEXT, " +
                           "file_url TEXT, " +
                           "reserved TEXT, " +
                           "FOREIGN KEY(item_id) REFERENCES " +
                           "work_basic_meta_big(_id) ON DELETE CASCADE)");
    }

    public final void createFtnErrItems(SQLiteDatabase db) {
        // Holds only metadata row ids, and each row is removed along with the metadata row it
        // names.
        db.execSQL("CREATE TABLE table_ftn_err_items(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "item_id INTEGER, " +
                           "FOREIGN KEY(item_id) REFERENCES " +
                           "work_basic_meta_big(_id) ON DELETE CASCADE)");
    }

    public final void createOfflineMarkTable(SQLiteDatabase db) {
        // _id is the metadata row's own id, so each metadata row has at most one mark. mark
        // defaults to 1, and the mark row is removed with its metadata row.
        db.execSQL("CREATE TABLE offline_mark(" +
                           "_id INTEGER PRIMARY KEY, " +
                           "mark INTEGER NOT NULL DEFAULT 1, " +
                           "FOREIGN KEY(_id) REFERENCES " +
                           "work_basic_meta_big(_id) ON DELETE CASCADE)");
    }

    public final void createDiskSyncTask(SQLiteDatabase db) {
        // There is no unique constraint, so the same cloud_key can be stored more than once for a
        // uin.
        db.execSQL("CREATE TABLE disk_sync_task(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "cloud_key TEXT, " +
                           "uin INTEGER )");
    }

    /**
     * 创建重传任务表
     * @param db 数据库
     */
    public final void createReuploadTask(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows in place. resetReuploadAndRecents
        // drops the table first when it needs an empty one.
        db.execSQL("CREATE TABLE IF NOT EXISTS REUPLOAD_TASK(" +
                           "_id INTEGER PRIMARY KEY , " +
                           "uin INTEGER NOT NULL, " +
                           "cloudkey TEXT, " +
                           "path TEXT, " +
                           "sha TEXT, " +
                           "old_sha TEXT, " +
                           "taskid INTEGER, " +
                           "file_version INTEGER, " +
                           "size TEXT )");
    }

    /**
     * 重建解压缩任务表
     * @param db 数据库
     */
    public final void recreateUnzipTask(SQLiteDatabase db) {
        // This is the version 64 layout without pdir_key, which step 66 adds later; onCreate uses
        // recreateUnzipTaskTable instead. UNIQUE (uin,cloud_key) with REPLACE keeps one task per
        // user and file.
        db.execSQL("DROP TABLE IF EXISTS UNZIP_TASK");
        db.execSQL("CREATE TABLE UNZIP_TASK(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "uin INTEGER, " +
                           "cloud_key TEXT,  " +
                           "task_id TEXT, " +
                           "task_stage INTEGER NOT NULL DEFAULT 0, " +
                           " UNIQUE (uin,cloud_key)" +
                           " ON CONFLICT REPLACE)");
    }

    /**
     * 解压缩任务表重建
     * @param db 数据库
     */
    public final void recreateUnzipTaskTable(SQLiteDatabase db) {
        // Like the step 64 builder, this drops first, so each call empties UNZIP_TASK. The layout
        // matches what steps 64 and 66 produce together.
        db.execSQL("DROP TABLE IF EXISTS UNZIP_TASK");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append("UNZIP_TASK").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("uin").append(" INTEGER, ")
                .append("cloud_key").append(" TEXT,  ")
                .append("task_id").append(" TEXT, ")
                .append("task_stage").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("pdir_key").append(" TEXT, ")
                .append(" UNIQUE (").append("uin").append(",").append("cloud_key").append(")")
                .append(" ON CONFLICT REPLACE)");
        db.execSQL(sql.toString());
    }

    /**
     * 创建本地化表
     * @param db 数据库
     */
    public final void createLocalizedTable(SQLiteDatabase db) {
        // This is the final shape of LOCALIZED_TABLE, equal to what upgrade step 63 produces: an
        // integer _id, file_id as TEXT, and UNIQUE (file_id,uin) with REPLACE, giving one row per
        // user and file_id.
        db.execSQL("CREATE TABLE LOCALIZED_TABLE(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "file_id TEXT," +
                           "uin INTEGER, " +
                           "type INTEGER, " +
                           "cmd_type INTEGER, " +
                           "file_path TEXT, " +
                           "file_size INTEGER NOT NULL DEFAULT 0, " +
                           "file_time INTEGER NOT NULL DEFAULT 0, " +
                           "category_type INTEGER, " +
                           "file_sha TEXT COLLATE NOCASE, " +
                           "thumb TEXT, " +
                           "video_duration INTEGER NOT NULL DEFAULT 0, " +
                           " UNIQUE (file_id,uin)" +
                           " ON CONFLICT REPLACE)");
    }

    public final void createExifExtraInfo(final SQLiteDatabase db) {
        // IF NOT EXISTS lets step 51 call this on a database that already has the table. UNIQUE
        // (cloud_key) ON CONFLICT REPLACE keeps one EXIF row per cloud_key.
        db.execSQL("CREATE TABLE IF NOT EXISTS exif_extra_info (" +
                           "_id INTEGER PRIMARY KEY , " +
                           "aperture_value TEXT," +
                           "dimension TEXT," +
                           "exposure_time TEXT," +
                           "iso INTEGER," +
                           "focal_length TEXT," +
                           "model TEXT," +
                           "size TEXT," +
                           "cloud_key TEXT," +
                           "latitude INTEGER," +
                           "longitude INTEGER," +
                           "poi_id TEXT," +
                           "location TEXT," +
                           "taken_time TEXT, " +
                           "UNIQUE (cloud_key)" +
                           " ON CONFLICT REPLACE)");
    }

    public final void createTeamNotice(final SQLiteDatabase db) {
        // IF NOT EXISTS lets both step 65 and onCreate call this. UNIQUE (uin,team_uin,notice_id)
        // with REPLACE means writing a notice again overwrites the stored row under a new _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS team_notice(" +
                           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                           "uin INTEGER NOT NULL," +
                           "team_uin INTEGER NOT NULL," +
                           "team_name TEXT," +
                           "group_id INTEGER," +
                           "group_name TEXT," +
                           "notice_id TEXT NOT NULL," +
                           "notice_version TEXT," +
                           "notice_type INTEGER," +
                           "notice_subtype INTEGER," +
                           "notice_ctime INTEGER," +
                           "notice_mtime INTEGER," +
                           "notice_desc TEXT," +
                           "to_be_processed INTEGER," +
                           "processed_result INTEGER," +
                           "processed_desc TEXT," +
                           "notice_uin INTEGER," +
                           "notice_nickname TEXT," +
                           "notice_logo TEXT," +
                           "auth_level INTEGER," +
                           "process_uin INTEGER," +
                           "process_nickname TEXT," +
                           "process_logo TEXT, " +
                           "UNIQUE (uin" +
                           ",team_uin" +
                           ",notice_id)" +
                           " ON CONFLICT REPLACE)");
    }

    public final void createTeamNoticeVersion(final SQLiteDatabase db) {
        // There is no unique constraint, so each insert adds a row even when the uin and team_uin
        // pair is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS team_notice_version(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uin INTEGER NOT NULL," +
                "team_uin INTEGER NOT NULL," +
                "notice_version TEXT NOT NULL)");
    }

    /**
     * 创建团队通知相关表
     * @param db 数据库
     */
    public final void createTeamNoticeTables(SQLiteDatabase db) {
        // Used by step 65. Both creates use IF NOT EXISTS and neither table references the other,
        // so the order and repeated calls do not matter.
        createTeamNoticeVersion(db);
        createTeamNotice(db);
    }

    public final void recreateLocalizedTable(SQLiteDatabase db) {
        // In step 59, LOCALIZED_TABLE is rebuilt empty with a TEXT _id. Steps 61 and 63 reshape it
        // again, so this layout exists only between those steps.
        db.execSQL("DROP TABLE IF EXISTS LOCALIZED_TABLE");
        StringBuilder local_builder = new StringBuilder()
                .append("CREATE TABLE ").append("LOCALIZED_TABLE").append("(")
                .append("_id").append(" TEXT PRIMARY KEY,")
                .append("uin").append(" INTEGER, ")
                .append("type").append(" INTEGER, ")
                .append("cmd_type").append(" INTEGER, ")
                .append("file_path").append(" TEXT, ")
                .append("file_size").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("file_time").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("category_type").append(" INTEGER, ")
                .append("file_sha").append(" TEXT COLLATE NOCASE, ")
                .append("thumb").append(" TEXT, ")
                .append("video_duration").append(" INTEGER NOT NULL DEFAULT 0")
                .append(")");
        db.execSQL(local_builder.toString());
        // Started as soon as the empty table exists, while the upgrade is still running; this
        // method does not wait for it to finish.
        HistoryPorter.syncLocalizedAsync();
        // The same step also empties work_photo_group and POI_LOCALNAME by recreating them.
        recreateWorkPhotoGroupTable(db);
        db.execSQL("DROP TABLE IF EXISTS POI_LOCALNAME");
        db.execSQL("CREATE TABLE IF NOT EXISTS POI_LOCALNAME(_id" +
                           " TEXT PRIMARY KEY, location_type INTEGER, city_name TEXT, nation_name TEXT, " +
                           "location_name TEXT, nation_letter TEXT, city_letter TEXT, location_letter TEXT, " +
                           "addr TEXT " + ")");
    }

    public final void recreateZalraRixTable(SQLiteDatabase db) {
        // This is the step 62 form and holds the same SQL as createZalraRixTable. IF NOT EXISTS
        // keeps a table that already exists, together with its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS image_similarity(" +
                       "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "uin INTEGER, " +
                       "file_id TEXT, " +
                       "meta_id INTEGER, " +
                       "group_id INTEGER NOT NULL DEFAULT -1, " +
                       "score REAL NOT NULL DEFAULT 0, " +
                       "feature TEXT, " +
                       "UNIQUE (uin,file_id)ON CONFLICT REPLACE, " +
                       "FOREIGN KEY(meta_id) REFERENCES work_basic_meta_big(_id) on delete cascade)");
    }

    public final void recreateFeedVersionOnly(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS feed_version");
        createFeedVersion(db);
    }

    public final void createCommonSerialize(SQLiteDatabase db) {
        // Dropped first, so onCreate starts with no serialized entries. There is no unique
        // constraint on (uin,key), so the same key can appear in several rows.
        db.execSQL("DROP TABLE IF EXISTS common_serialize");
        db.execSQL("CREATE TABLE common_serialize("
                           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                           + "uin INTEGER,"
                           + "key TEXT,"
                           + "value BLOB"
                           + ")");
    }

    public final void createActionOutbox(SQLiteDatabase db) {
        // Dropped first, so both step 58 and onCreate start with an empty outbox. The rows carry
        // no unique constraint.
        db.execSQL("DROP TABLE IF EXISTS action_outbox");
        db.execSQL("CREATE TABLE action_outbox("
                           + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                           + "uin INTEGER, "
                           + "action INTEGER,"
                           + "retry_time INTEGER,"
                           + "send_time INTEGER,"
                           + "error_code INTEGER,"
                           + "error_msg TEXT,"
                           + "data BLOB"
                           + ")");
    }

    public final void resetRecentsAndFeedDetailA(SQLiteDatabase db) {
        // Steps 43 and 45 (resetRecentsAndFeedDetailB) run the same statements. feed_detail has to
        // be dropped before createFeedDetail, which uses a plain CREATE TABLE and a fixed index
        // name.
        db.execSQL("DROP TABLE IF EXISTS recents");
        db.execSQL("DROP TABLE IF EXISTS feed_detail");
        createRecents(db);
        createFeedDetail(db);
    }

    public final void resetRecentsAndFeedDetailB(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS recents");
        db.execSQL("DROP TABLE IF EXISTS feed_detail");
        createRecents(db);
        createFeedDetail(db);
    }

    public final void resetRecents(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS recents");
        createRecents(db);
    }

    public final void resetFeedDetail(SQLiteDatabase db) {
        // The drop is required because createFeedDetail has no IF NOT EXISTS and would fail on the
        // existing table or its index.
        db.execSQL("DROP TABLE IF EXISTS feed_detail");
        createFeedDetail(db);
    }

    public final void resetReuploadAndRecents(SQLiteDatabase db) {
        // reupload
        db.execSQL("DROP TABLE IF EXISTS REUPLOAD_TASK");
        // REUPLOAD_TASK is created with IF NOT EXISTS, so without the drop above its old rows
        // would remain.
        createReuploadTask(db);

        db.execSQL("DROP TABLE IF EXISTS recents");
        // feed_version keeps its table but loses every row, so both recents and the stored feed
        // versions start empty after step 48.
        db.execSQL("DELETE FROM feed_version");
        createRecents(db);
    }

    public final void resetOfflineTable(SQLiteDatabase db) {
        // OFFLINE_TABLE_NEW must be dropped because createOfflineTable has no IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS OFFLINE_TABLE_NEW");
        createOfflineTable(db);
        // Starts the lite-mode migration, which refills the new, empty offline table.
        LiteModeHelper.startMigrationAsync();
    }

    public final void addMusicColumns(SQLiteDatabase db) {
        // Before adding the six music columns, step 51 also resets BTDOWNLOAD_TASK (its creator
        // drops it) and adds exif_extra_info if missing. ALTER TABLE fails on a column that
        // already exists, so this step must run only once per database.
        createBtDownloadTask(db);
        createExifExtraInfo(db);

        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN singer_name TEXT");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN singer_logo TEXT");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN album_name TEXT");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN album_logo TEXT");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN singer_rank_az TEXT");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN album_rank_az TEXT");
    }

    public final void createDayFeedAndRecents(SQLiteDatabase db) {
        // createDayFeed and createRecents each drop their table first, so step 52 ends with both
        // tables empty.
        createDayFeed(db);
        createRecents(db);
    }

    public final void addContentSubTypeColumn(SQLiteDatabase db) {
        // NOT NULL is allowed in this ALTER because the default is not NULL, and existing notes
        // read 0.
        db.execSQL("ALTER TABLE work_note_extra ADD COLUMN content_sub_type " +
                           "INTEGER NOT NULL DEFAULT 0");
    }

    public final void recreateRecentsAndShareLink(SQLiteDatabase db) {
        // Both creates drop their table first, so step 54 empties recents and feed_share_link.
        createRecents(db);
        createFeedShareLink(db);
    }

    /**
     * 清理笔记数据
     * @param db 数据库
     */
    public final void deleteNoteData(SQLiteDatabase db) {
        // The note category's version is set to an empty string. Then the note metadata rows and
        // every row of the three note tables are deleted explicitly rather than left to cascades,
        // so the cleanup works whether or not foreign keys are on.
        db.execSQL("UPDATE category SET version = '' WHERE cloud_key = " + Category.CategoryKey.NOTE.getKey());
        db.execSQL("DELETE FROM work_basic_meta_big WHERE category_key = " + Category.CategoryKey.NOTE.getKey());
        db.execSQL("DELETE FROM work_note_extra");
        db.execSQL("DELETE FROM note_http_file");
        db.execSQL("DELETE FROM note_attachment_file");
    }

    public final void applyNoteCleanup(SQLiteDatabase db) {
        // Step 55 consists only of the note cleanup.
        deleteNoteData(db);
    }

    public final void addNoteGroupIdColumn(SQLiteDatabase db) {
        // Step 56 adds group_id to existing notes, rebuilds an empty work_note_group table and
        // then clears all note data.
        db.execSQL("ALTER TABLE work_note_extra ADD COLUMN group_id INTEGER NOT NULL DEFAULT 0");
        createWorkNoteGroupTable(db);
        deleteNoteData(db);
    }

    public final void addBaseNoteGroupIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE base_note_extra ADD COLUMN group_id  INTEGER NOT NULL DEFAULT 0 ");
    }

    /**
     * Step 58 keeps notes and the 'root' and 'home' rows, and deletes every other metadata row.
     * The tests treat NULL differently: note IS NOT 'root' is true for a NULL note, so such rows
     * are deleted, while category_key != NOTE is NULL for a NULL category_key, so those rows are
     * kept. Each deleted row also runs the _ADEL trigger if it is installed, and cascades to child
     * tables while foreign keys are on.
     */
    public final void migrateWorkBasicMeta(SQLiteDatabase db) {
        // 新建重试表
        createActionOutbox(db);
        // home_path is NOT NULL, so it needs a default, and existing rows read 0 until rewritten.
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN home_path TEXT NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN full_path TEXT ");
        // 清空非笔记数据
        db.execSQL("DELETE FROM work_basic_meta_big WHERE (category_key" +
                           " != " + Category.CategoryKey.NOTE.getKey() + ") " +
                           "AND (note IS NOT 'root') " +
                           "AND (note IS NOT 'home')");
        // 更新首页、根目录的版本
        db.execSQL("UPDATE work_basic_meta_big SET version='' WHERE note = 'root'");
        // Both special rows have their version set to an empty string, and every category except
        // notes is deleted.
        db.execSQL("UPDATE work_basic_meta_big SET version='' WHERE note = 'home'");
        db.execSQL("DELETE FROM category WHERE cloud_key != " + Category.CategoryKey.NOTE.getKey());

        // common_serialize is rebuilt with the same statements as createCommonSerialize, so it
        // starts empty.
        db.execSQL("DROP TABLE IF EXISTS common_serialize");
        db.execSQL("CREATE TABLE common_serialize("
                           + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                           + "uin INTEGER,"
                           + "key TEXT,"
                           + "value BLOB"
                           + ")");
        // SQLite accepts ADD without the COLUMN keyword. These four columns match those declared
        // by createWorkPhotoGroupTable.
        db.execSQL("ALTER TABLE work_photo_group ADD top_time INTEGER  NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE work_photo_group ADD modify_time INTEGER  NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE work_photo_group ADD pic_count INTEGER  NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE work_photo_group ADD video_count INTEGER  NOT NULL DEFAULT 0");
        // POI names, recents and feed versions are emptied, but their tables are kept.
        db.execSQL("DELETE FROM POI_LOCALNAME");
        db.execSQL("DELETE FROM  recents");
        db.execSQL("DELETE FROM  feed_version");
    }

    public final void addImageSizeColumns(SQLiteDatabase db) {
        // No default is given, so existing rows get NULL height and width.
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN height INTEGER ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN width INTEGER ");
    }

    /**
     * 本地化表升级V1
     */
    public final void migrateLocalizedTableV1(SQLiteDatabase db) {
        // Step 61. The temporary name appends the current millisecond clock value to
        // LOCALIZED_TABLE so it cannot clash with the new table. Rename, create, copy and drop
        // must run in this order: the new table can take the name only after the old one has moved
        // away.
        String table_name_tmp = "LOCALIZED_TABLE" + System.currentTimeMillis();
        // 重建本地化表
        db.execSQL("ALTER TABLE LOCALIZED_TABLE RENAME TO " + table_name_tmp);
        StringBuilder localized_builder = new StringBuilder()
                .append("CREATE TABLE ").append("LOCALIZED_TABLE").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("file_id").append(" TEXT,")
                .append("uin").append(" INTEGER, ")
                .append("type").append(" INTEGER, ")
                .append("cmd_type").append(" INTEGER, ")
                .append("file_path").append(" TEXT, ")
                .append("file_size").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("file_time").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("category_type").append(" INTEGER, ")
                .append("file_sha").append(" TEXT COLLATE NOCASE, ")
                .append("thumb").append(" TEXT, ")
                .append("video_duration").append(" INTEGER NOT NULL DEFAULT 0")
                .append(")");
        db.execSQL(localized_builder.toString());
        // The old TEXT _id is copied into file_id and every row gets a fresh integer _id. For
        // example, an old row with _id 'x1' arrives with file_id 'x1' and a new numeric _id.
        db.execSQL("INSERT INTO LOCALIZED_TABLE(file_id," +
                           "uin," +
                           "type," +
                           "cmd_type," +
                           "file_path," +
                           "file_size," +
                           "file_time," +
                           "category_type," +
                           "file_sha," +
                           "thumb," +
                           "video_duration) SELECT " +
                           "_id," +
                           "uin," +
                           "type," +
                           "cmd_type," +
                           "file_path," +
                           "file_size," +
                           "file_time," +
                           "category_type," +
                           "file_sha," +
                           "thumb," +
                           "video_duration FROM " + table_name_tmp);
        // The old table is dropped only after the copy has finished.
        db.execSQL("DROP TABLE IF EXISTS " + table_name_tmp);
    }

    /**
     * 本地化表升级V2
     */
    public final void migrateLocalizedTableV2(SQLiteDatabase db) {
        // Step 63 uses the same rename, rebuild and copy as V1, and the new table adds UNIQUE
        // (file_id,uin) ON CONFLICT REPLACE.
        String table_name_tmp = "LOCALIZED_TABLE" + System.currentTimeMillis();
        // 重建本地化表
        db.execSQL("ALTER TABLE LOCALIZED_TABLE RENAME TO " + table_name_tmp);
        StringBuilder localized_builder = new StringBuilder()
                .append("CREATE TABLE ").append("LOCALIZED_TABLE").append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("file_id").append(" TEXT,")
                .append("uin").append(" INTEGER, ")
                .append("type").append(" INTEGER, ")
                .append("cmd_type").append(" INTEGER, ")
                .append("file_path").append(" TEXT, ")
                .append("file_size").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("file_time").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append("category_type").append(" INTEGER, ")
                .append("file_sha").append(" TEXT COLLATE NOCASE, ")
                .append("thumb").append(" TEXT, ")
                .append("video_duration").append(" INTEGER NOT NULL DEFAULT 0, ")
                .append(" UNIQUE (").append("file_id").append(",")
                .append("uin").append(")")
                .append(" ON CONFLICT REPLACE)");
        db.execSQL(localized_builder.toString());
        // file_id is now copied as file_id. Because of REPLACE, old rows that share file_id and
        // uin collapse into one during the copy, and the row copied last wins.
        db.execSQL("INSERT INTO LOCALIZED_TABLE(file_id," +
                           "uin," +
                           "type," +
                           "cmd_type," +
                           "file_path," +
                           "file_size," +
                           "file_time," +
                           "category_type," +
                           "file_sha," +
                           "thumb," +
                           "video_duration) SELECT " +
                           "file_id," +
                           "uin," +
                           "type," +
                           "cmd_type," +
                           "file_path," +
                           "file_size," +
                           "file_time," +
                           "category_type," +
                           "file_sha," +
                           "thumb," +
                           "video_duration FROM " + table_name_tmp);
        // The temporary table is removed only once its rows are in the new table.
        db.execSQL("DROP TABLE IF EXISTS " + table_name_tmp);
    }

    /**
     * 添加事件id列
     * @param db 数据库
     */
    public final void addEventIdColumn(SQLiteDatabase db) {
        // Step 38: event_id starts as NULL for existing rows, and POI_LOCALNAME is created only if
        // missing.
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN event_id TEXT ");
        createPoiLocalName(db);
    }

    /**
     * 添加上传缩略图列
     * @param db 数据库
     */
    public final void addUploadThumbnailUrlColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE upload_download ADD COLUMN thumbnail_url TEXT ");
    }

    /**
     * 添加上传云盘查重
     * @param db 数据库
     */
    public final void addUploadCheckCloudColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE upload_download ADD COLUMN is_check_cloud INTEGER ");
    }

    /**
     * 创建种类索引
     * @param db 数据库
     */
    public final void createCategoryIndexes(SQLiteDatabase db) {
        // Step 41: the index names are fixed and have no IF NOT EXISTS, so this step throws if
        // either index already exists.
        db.execSQL("CREATE INDEX index_category_key ON work_basic_meta_big(category_key)");
        db.execSQL("CREATE INDEX index_modify_time ON work_basic_meta_big(modify_time)");
    }

    public final void createParentKeyModifyTimeIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX index_parent_key_and_modifytime ON " +
                           "work_basic_meta_big(parent_key,modify_time)");
    }

    /**
     * 为文件元数据表添加权限及收件箱相关列
     * @param db 数据库
     */
    public final void addWorkBasicMetaColumns(SQLiteDatabase db) {
        // Step 66 adds auth_level as a nullable column with no default, so existing rows hold
        // NULL, and then indexes it. from_source and the inbox columns take their NOT NULL default
        // of 0. The last statement adds pdir_key to UNZIP_TASK, which step 64 created without it.
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN auth_level INTEGER ");
        db.execSQL("CREATE INDEX index_auth_level ON work_basic_meta_big(auth_level)");

        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN from_source INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN upload_uin INTEGER ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN upload_nickname TEXT ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN upload_nickname_az TEXT ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN dir_flag INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN is_user_close_inbox INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN expired_time INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN upload_user_cnt INTEGER NOT NULL DEFAULT 0 ");
        db.execSQL("ALTER TABLE work_basic_meta_big ADD COLUMN inbox_key TEXT ");

        db.execSQL("ALTER TABLE UNZIP_TASK ADD COLUMN pdir_key TEXT ");
    }

    /**
     * 清空笔记种类的版本号
     * @param db 数据库
     */
    public final void resetCategoryVersion(SQLiteDatabase db) {
        // Step 67 applies the same version reset as deleteNoteData but deletes no note rows.
        db.execSQL("UPDATE category SET version = '' WHERE cloud_key = " + Category.CategoryKey.NOTE.getKey());
    }

    /**
     * 添加笔记缩略图列
     * @param db 数据库
     */
    public final void addThumbListColumn(SQLiteDatabase db) {
        LogUtils.logError("db_upgrade","升级数据库");
        // Step 68: existing notes get a NULL thumb_list.
        db.execSQL("ALTER TABLE work_note_extra ADD COLUMN thumb_list TEXT ");
    }

    /**
     * 清空poi本地名表
     * @param db 数据库
     */
    public final void clearPoiLocalName(SQLiteDatabase db){
        // Step 70 empties POI_LOCALNAME but keeps the table.
        db.execSQL("DELETE FROM POI_LOCALNAME");
    }
}
