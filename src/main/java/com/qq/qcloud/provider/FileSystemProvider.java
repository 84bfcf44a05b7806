/*
 * Serves per-user SQLite data through an Android ContentProvider: a static UriMatcher turns each
 * request path into an integer code, and query, insert, update and delete switch on that code.
 * Before each of those calls and before applyBatch, initDatabase rebinds the shared dbHelper field
 * to the database UserDbCache currently holds, so one provider instance follows whichever user
 * database is current. Plain table access goes through SelectionFastBuilder objects made by
 * buildSelectionForCode for reads and by buildSelectionForUri for updates and deletes. Joined
 * views come from JoinQueries, and transfer lists come from TransferCursorBuilder. Writes announce
 * changes through notifyUri so observers of the affected URIs can reload.
 */
package com.qq.qcloud.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.SelectionFastBuilder;
import com.velnelia.database.sqlite.SQLiteDatabase;

import app.config.UriParams;
import app.config.UserDbCache;
import app.localized.LocalizedUris;
import similarity.SimilarityColumns;
import app.transfer.db.TaskContract;
import app.transfer2.TransferCursorBuilder;

import java.util.ArrayList;

public class FileSystemProvider extends ContentProvider {

    /**
     * Shared by every entry point: onCreate sets it to UserDbCache's default database, and
     * initDatabase replaces it with the current one at the start of most calls, so its value can
     * change between calls on the same instance.
     */
    public FileSystemDbHelper dbHelper;

    // define an id for each uri
    public static final int BASIC_METAS = 100;
    /**
     * Several single-row codes such as this one are registered in the matcher but have no branch
     * in insert, query's selection builder or buildSelectionForUri, so requests on them reach a
     * default branch and throw UnsupportedOperationException.
     */
    public static final int BASIC_META = 101;
    public static final int BASIC_META_PHOTO_EXTRA_INFOS = 102;
    public static final int BASIC_META_MEDIA_EXTRA_INFOS = 103;
    public static final int BASE_BASIC_METAS = 200;
    public static final int BASE_BASIC_META = 201;
    public static final int DIR_EXTRA_INFOS = 300;
    public static final int DIR_EXTRA_INFO = 301;
    public static final int FILE_EXTRA_INFOS = 1800;
    public static final int FILE_EXTRA_INFO = 1801;
    public static final int FILE_EXTRA_INFOS_FILE_META = 1802;
    public static final int PHOTO_GROUPS = 400;
    public static final int PHOTO_GROUP = 401;
    public static final int UPDATE_PHOTO_GROUP_COUNT = 402;
    public static final int UPDATE_PHOTO_GROUP_TOP = 403;
    /**
     * The data-source codes are read-only views: query answers them with JoinQueries joins, while
     * insert, update and delete have no branch for them and throw.
     */
    public static final int DATASOURCE_PHOTOGROUP = 4201;
    public static final int DATASOURCE_PHOTOGROUP_COVER = 4202;
    public static final int DATA_SOURCE_SCAN_SIMILARITY = 4203;
    
    /**
     * PHOTO_EXTRA_INFOS and the codes after it up to BASE_PHOTO_EXTRA_INFOS are matched but
     * handled by none of the switches, so any call on them throws UnsupportedOperationException.
     */
    public static final int PHOTO_EXTRA_INFOS = 500;
    public static final int PHOTO_EXTRA_INFO = 501;
    public static final int PHOTO_EXTRA_INFOS_PHOTO_META = 502;
    public static final int BASE_PHOTO_EXTRA_INFOS = 2000;
    public static final int MEDIA_EXTRA_INFOS = 600;
    public static final int MEDIA_EXTRA_INFO = 601;
    public static final int MEDIA_EXTRA_INFOS_VIDEO_META = 602;

    public static final int NOTE_EXTRA_INFOS = 700;
    public static final int NOTE_EXTRA_INFO = 701;
    public static final int NOTE_GROUP = 702;

    public static final int NOTE_HTTP_FILES = 800;
    public static final int NOTE_HTTP_FILE = 801;
    public static final int NOTE_ATTACH_FILES = 900;
    public static final int NOTE_ATTACH_FILE = 901;
    public static final int CATEGORIES = 1000;
    public static final int CATEGORY = 1001;
    public static final int EXTENSIONS = 1100;
    public static final int EXTENSION = 1101;

    public static final int BASE_NOTE_EXTRA_INFOS = 1200;
    public static final int BASE_NOTE_EXTRA_INFO = 1201;

    public static final int RECENTS = 1300;
    public static final int RECENT = 1301;
    public static final int FEED_METAS = 1302;
    public static final int FEED_META = 1303;
    public static final int FEEDS_VERSION = 1304;
    public static final int FEEDS_VERSION_ITEM = 1305;
    public static final int DAY_FEED = 1306;
    public static final int MIXED_FEED_META = 1307;
    public static final int COMMON_SERIALIZE = 1308;

    public static final int OFFLINE_MARKS = 1400;
    public static final int OFFLINE_MARK = 1401;

    public static final int FEED_DETAIL = 1500;
    public static final int FEED_DETAIL_ID = 1501;
    public static final int FEED_VERSION_ID = 1502;
    public static final int FEED_SHARE_LINKS = 1503;
    public static final int FEED_SHARE_LINK_FEED_ID = 1504;
    public static final int FEED_SHARE_LINK_KEY = 1505;

    public static final int COMMON_HTTP_FILES = 1600;
    public static final int COMMON_HTTP_FILE = 1601;

    /**
     * The transfer codes split one upload_download table into views: UPLOAD_DOWNLOAD and
     * ALL_USER_TRANSFERS list every task, while the group codes below select subsets through
     * TransferCursorBuilder.
     */
    public static final int UPLOAD_DOWNLOAD = 1900;
    public static final int ALL_USER_TRANSFERS = 1901;
    public static final int UPLOAD_TRANSFER = 1902;
    public static final int DOWNLOAD_TRANSFER = 1903;
    public static final int TASK_ON_FILE_UPLOAD = 1904;
    public static final int TASK_ON_FILE_DOWNLOAD = 1906;
    public static final int TASK_ON_FILE_UPLOAD_ALL = 1907;
    public static final int TASK_ON_FILE_UPLOAD_REVERSE = 1905;
    public static final int TASK_ON_FILE_UPLOAD_BY_CLOUDKEY = 1908;
    public static final int TASK_ON_FILE_UPLOAD_BY_CLOUDKEY_REVERSE = 1909;

    /**
     * These five group codes are read through TransferCursorBuilder in query, and a delete on any
     * of them only clears that builder's caches for the uid; no rows are removed.
     */
    public static final int ALL_COMMON_TRANSFERS = 1910;
    public static final int ALL_TEAMS_TRANSFERS = 1914;
    public static final int ALL_PIC_BACKUP_TRANSFERS = 1911;
    public static final int ALL_GROUP_SHARE_TRANSFERS = 1912;
    public static final int ALL_SAFE_BOX_TRANSFERS = 1913;
    public static final int DISK_SYNC_TASK = 2200;
    public static final int POI_LOCATION_NAME = 7001;
    public static final int REUPLOAD_TASK=2300;
    public static final int OFFLINE_TABLE = 2400;
    public static final int OFFLINE_META = 2401;
    public static final int OFFLINE_GROUP = 2402;
    public static final int LOCALIZED_TABLE=10001;

    public static final int IMAGE_SIMILARITY = 10002;
    public static final int BTDOWNLOAD_TASK = 2500;

    // data source
    public static final int DATASOURCE_FAVORITE = 4000;
    public static final int DATASOURCE_RECENT = 4001;
    public static final int DATASOURCE_SEARCH = 4002;
    public static final int DATASOURCE_CATEGORY_DOC = 4003;
    public static final int DATASOURCE_CATEGORY_PHOTO = 4004;
    public static final int DATASOURCE_CATEGORY_AUDIO = 4006;
    public static final int DATASOURCE_CATEGORY_VIDEO = 4005;
    public static final int DATASOURCE_CATEGORY_NOTE = 4007;
    public static final int DATASOURCE_CATEGORY_PHOTO_VIDEO = 4008;
    public static final int DATASOURCE_CATEGORY_PHOTO_VIDEO_FASTBROWSERTHUMB = 4009;
    public static final int DATASOURCE_DIRECTORY_NAME = 4100;
    
    // WORK PATH
    public static final int WORK_FILE_PATH = 5000;
    /**
     * The WORK path codes, like the data-source codes, exist only for query, where each picks a
     * JoinQueries join; other operations on them throw.
     */
    public static final int WORK_DIR_PATH = 5001;
    public static final int WORK_PHOTO_PATH = 5002;
    public static final int WORK_AUDIO_PATH = 5003;
    public static final int WORK_VIDEO_PATH = 5004;
    public static final int WORK_NOTE_PATH = 5005;
    public static final int WORK_TASK_PATH = 5007;
    public static final int WORK_NOTE_GROUP_PATH = 9001;
    public static final int BASE_WORK_PATH = 6001;
    public static final int NOTE_WORK_PATH = 6002;
    public static final int ACTION_OUTBOX = 2600;
    public static final int ACTION_OUTBOX_BY_ID = 2601;
    public static final int ACTION_OUTBOX_BY_ACTION = 2602;

    public static final int UD_WORK_PATH = 5006;
    public static final int UNZIP_TASK = 2700;
    public static final int UNZIP_TASK_BY_ID = 2701;
    public static final int EXIF_EXTRA_INFO = 8001;
    public static final int EXIF_EXTRA_INFO_CLOUD_KEY = 8002;

    /**
     * A query on OPEN_HELPER probes whether the current database is open, and a delete on
     * CLEAR_DATABASE removes a user's whole database through clearDatabase.
     */
    public static final int OPEN_HELPER = 2100;
    public static final int CLEAR_DATABASE = 2101;
    
    // Team notices URIs
    private static final int TEAM_NOTICE = 11001;
    /**
     * Unlike the other codes these team notice codes are private, so only this class can compare
     * against them.
     */
    private static final int TEAM_NOTICE_ID = 11002;
    private static final int NOTICES_VERSION = 11003;
    private static final int NOTICES_VERSION_ID = 11004;

    /**
     * Built once when the class loads and shared by every instance; each entry point and both
     * selection builders call match on it to get the request code.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Registers every path pattern under one authority; "#" matches a single all-digit segment and
     * "*" matches any single segment, so "offline_marks/12" gives OFFLINE_MARK while
     * "offline_marks" alone gives OFFLINE_MARKS.
     */
    public static UriMatcher buildUriMatcher() {
        // The root code is NO_MATCH (-1), so a path fitting no pattern gives -1 and falls into the
        // default branch of whichever switch handles it.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // All patterns share this single authority, so a URI with any other authority also gives
        // NO_MATCH.
        final String auth = "com.qq.qcloud.main";
        
        // 数据库管理
        matcher.addURI(auth, "database", OPEN_HELPER);
        // "database/clear" is one segment deeper than "database", so the two paths map to
        // different codes.
        matcher.addURI(auth, "database/clear", CLEAR_DATABASE);
        
        matcher.addURI(auth, "basic_metas", BASIC_METAS);
        matcher.addURI(auth, "basic_meta", BASIC_META);
        // The numeric middle segment lets a row id sit between the table name and the child table
        // name.
        matcher.addURI(auth, "basic_metas/#/photo_extra_infos", BASIC_META_PHOTO_EXTRA_INFOS);
        matcher.addURI(auth, "basic_metas/#/media_extra_infos", BASIC_META_MEDIA_EXTRA_INFOS);

        matcher.addURI(auth, "base_basic_metas", BASE_BASIC_METAS);
        matcher.addURI(auth, "base_basic_meta", BASE_BASIC_META);

        matcher.addURI(auth, "dir_extra_infos", DIR_EXTRA_INFOS);
        matcher.addURI(auth, "dir_extra_info", DIR_EXTRA_INFO);

        matcher.addURI(auth, "file_extra_infos", FILE_EXTRA_INFOS);
        matcher.addURI(auth, "file_extra_info", FILE_EXTRA_INFO);
        // A fixed sub-path under file_extra_infos names a joined variant instead of a row id.
        matcher.addURI(auth, "file_extra_infos/file_and_meta_infos", FILE_EXTRA_INFOS_FILE_META);
        matcher.addURI(auth, "photo_groups", PHOTO_GROUPS);
        matcher.addURI(auth, "photo_group", PHOTO_GROUP);
        matcher.addURI(auth, "update_photo_group_count", UPDATE_PHOTO_GROUP_COUNT);
        matcher.addURI(auth, "update_photo_group_top", UPDATE_PHOTO_GROUP_TOP);
        matcher.addURI(auth, "photo_extra_infos", PHOTO_EXTRA_INFOS);
        matcher.addURI(auth, "photo_extra_info", PHOTO_EXTRA_INFO);
        matcher.addURI(auth, "photo_extra_infos/photo_meta", PHOTO_EXTRA_INFOS_PHOTO_META);
        matcher.addURI(auth, "base_photo_extra_infos", BASE_PHOTO_EXTRA_INFOS);
        matcher.addURI(auth, "media_extra_infos", MEDIA_EXTRA_INFOS);
        matcher.addURI(auth, "media_extra_info", MEDIA_EXTRA_INFO);
        matcher.addURI(auth, "media_extra_infos/video_meta", MEDIA_EXTRA_INFOS_VIDEO_META);

        matcher.addURI(auth, "note_extra_infos", NOTE_EXTRA_INFOS);
        matcher.addURI(auth, "note_extra_info", NOTE_EXTRA_INFO);
        matcher.addURI(auth, "note_group", NOTE_GROUP);

        matcher.addURI(auth, "note_http_files", NOTE_HTTP_FILES);
        matcher.addURI(auth, "note_http_file", NOTE_HTTP_FILE);
        matcher.addURI(auth, "note_attach_files", NOTE_ATTACH_FILES);
        matcher.addURI(auth, "note_attach_file", NOTE_ATTACH_FILE);
        matcher.addURI(auth, "categories", CATEGORIES);
        matcher.addURI(auth, "category", CATEGORY);

        matcher.addURI(auth, "extensions", EXTENSIONS);
        matcher.addURI(auth, "extension", EXTENSION);

        matcher.addURI(auth, "base_note_extra_infos", BASE_NOTE_EXTRA_INFOS);
        matcher.addURI(auth, "base_note_extra_info", BASE_NOTE_EXTRA_INFO);

        matcher.addURI(auth, "recents", RECENTS);
        matcher.addURI(auth, "recent", RECENT);
        // The two fixed children of "recents" come before the wildcard pattern;
        // "recents/feed_metas/abc" gives FEED_META, while "recents/feed_metas" alone gives
        // FEED_METAS.
        matcher.addURI(auth, "recents/feed_group_by", MIXED_FEED_META);
        matcher.addURI(auth, "recents/feed_metas", FEED_METAS);
        matcher.addURI(auth, "recents/feed_metas/*", FEED_META);
        matcher.addURI(auth, "feed_detail", FEED_DETAIL);
        matcher.addURI(auth, "feed_share_link", FEED_SHARE_LINKS);
        // The "feed" and "item" segments keep the two wildcard forms apart: a feed id goes after
        // "feed", and a share key goes after "item".
        matcher.addURI(auth, "feed_share_link/feed/*", FEED_SHARE_LINK_FEED_ID);
        matcher.addURI(auth, "feed_share_link/item/*", FEED_SHARE_LINK_KEY);
        // The feed id is the last segment; the selection builders read it back through
        // FileSystemContract helpers.
        matcher.addURI(auth, "feed_detail/feed_id/*", FEED_DETAIL_ID);
        matcher.addURI(auth, "feeds_version", FEEDS_VERSION);
        matcher.addURI(auth, "feeds_version/item", FEEDS_VERSION_ITEM);
        matcher.addURI(auth, "feeds_version/feed_id/*", FEED_VERSION_ID);
        matcher.addURI(auth, "day_feed", DAY_FEED);

        matcher.addURI(auth, "offline_marks", OFFLINE_MARKS);
        // The row id must be all digits to match; a non-numeric last segment gives NO_MATCH.
        matcher.addURI(auth, "offline_marks/#", OFFLINE_MARK);

        matcher.addURI(auth, "common_http_files", COMMON_HTTP_FILES);
        matcher.addURI(auth, "common_http_file", COMMON_HTTP_FILE);

        // 下载列表相关命令
        matcher.addURI(auth, "upload_download", UPLOAD_DOWNLOAD);
        matcher.addURI(auth, "upload_download/all_tasks", ALL_USER_TRANSFERS);//查找uid的所有的task
        // Upload and download are fixed children of "all_tasks"; with a further numeric segment
        // they become the single-task codes registered below.
        matcher.addURI(auth, "upload_download/all_tasks/upload", UPLOAD_TRANSFER);
        matcher.addURI(auth, "upload_download/all_tasks/download", DOWNLOAD_TRANSFER);
        matcher.addURI(auth, "upload_download/all_tasks/common_tasks", ALL_COMMON_TRANSFERS);
        matcher.addURI(auth, "upload_download/all_tasks/team_tasks", ALL_TEAMS_TRANSFERS);
        matcher.addURI(auth, "upload_download/all_tasks/manual_backup_tasks", ALL_PIC_BACKUP_TRANSFERS);
        matcher.addURI(auth, "upload_download/all_tasks/group_tasks", ALL_GROUP_SHARE_TRANSFERS);
        matcher.addURI(auth, "upload_download/all_tasks/secret_tasks", ALL_SAFE_BOX_TRANSFERS);
        // Both wildcard segments are read back by TaskContract helpers when the selection is
        // built; the "/reverse" form is one segment longer and selects tasks whose path differs.
        matcher.addURI(auth, "upload_download/cloud_key/*/task_on_file/file_path/*", TASK_ON_FILE_UPLOAD_BY_CLOUDKEY);
        matcher.addURI(auth, "upload_download/cloud_key/*/task_on_file/file_path/*/reverse",
                TASK_ON_FILE_UPLOAD_BY_CLOUDKEY_REVERSE);
        // Same shape as the cloud-key form, but the first segment must be numeric and the wildcard
        // holds the path.
        matcher.addURI(auth, "upload_download/#/task_on_file/file_path/*", TASK_ON_FILE_UPLOAD);
        matcher.addURI(auth, "upload_download/#/task_on_file/file_path/*/reverse", TASK_ON_FILE_UPLOAD_REVERSE);
        // A trailing number turns the upload or download listing into a single-row code that
        // buildSelectionForUri resolves to an upload_download _id.
        matcher.addURI(auth, "upload_download/all_tasks/upload/#", TASK_ON_FILE_UPLOAD_ALL);
        matcher.addURI(auth, "upload_download/all_tasks/download/#", TASK_ON_FILE_DOWNLOAD);

        matcher.addURI(auth, "disk_sync_task", DISK_SYNC_TASK);
        matcher.addURI(auth, "poi_location_name", POI_LOCATION_NAME);
        
        matcher.addURI(auth, "reupload_task", REUPLOAD_TASK);
        
        // The meta and group sub-paths are read-only joins of OFFLINE_TABLE_NEW; only the bare
        // path takes inserts.
        matcher.addURI(auth, "offline_table" ,OFFLINE_TABLE);
        matcher.addURI(auth, "offline_table/meta", OFFLINE_META);
        matcher.addURI(auth, "offline_table/group", OFFLINE_GROUP);
        
        matcher.addURI(auth, "localized_table",LOCALIZED_TABLE);
        
        matcher.addURI(auth, "image_similarity", IMAGE_SIMILARITY);
        
        matcher.addURI(auth, "btdownload_task",BTDOWNLOAD_TASK);

        //ActionOutbox action
        matcher.addURI(auth, "outbox" ,ACTION_OUTBOX);
        // "outbox/action/#" does not clash with "outbox/#" because "action" is not numeric, so
        // "outbox/7" selects by _id and "outbox/action/7" by action.
        matcher.addURI(auth, "outbox/#" ,ACTION_OUTBOX_BY_ID);
        matcher.addURI(auth, "outbox/action/#" ,ACTION_OUTBOX_BY_ACTION);

        matcher.addURI(auth, "unzip", UNZIP_TASK);
        // The wildcard carries the task id, which buildSelectionForUri matches against task_id.
        matcher.addURI(auth, "unzip/*", UNZIP_TASK_BY_ID);
        
        /**
         *  数据容器
         */
        matcher.addURI(auth, "datasource_favorite", DATASOURCE_FAVORITE);
        // The six data-source paths below map to codes that query handles with JoinQueries
        // builders rather than single tables.
        matcher.addURI(auth, "datasource_recent", DATASOURCE_RECENT);
        matcher.addURI(auth, "datasource_search", DATASOURCE_SEARCH);
        matcher.addURI(auth, "datasource_category_doc", DATASOURCE_CATEGORY_DOC);
        matcher.addURI(auth, "datasource_category_photo", DATASOURCE_CATEGORY_PHOTO);
        matcher.addURI(auth, "datasource_category_audio", DATASOURCE_CATEGORY_AUDIO);
        matcher.addURI(auth, "datasource_category_video", DATASOURCE_CATEGORY_VIDEO);
        matcher.addURI(auth, "datasource_category_note", DATASOURCE_CATEGORY_NOTE);
        matcher.addURI(auth, "datasource_category_photovideo", DATASOURCE_CATEGORY_PHOTO_VIDEO);
        matcher.addURI(auth, "datasource_category_photovideo_fast",
                DATASOURCE_CATEGORY_PHOTO_VIDEO_FASTBROWSERTHUMB);
        matcher.addURI(auth, "datasource_dir_name", DATASOURCE_DIRECTORY_NAME);
        matcher.addURI(auth, "datasource_photogroup", DATASOURCE_PHOTOGROUP);
        matcher.addURI(auth, "datasource_photogroup_cover", DATASOURCE_PHOTOGROUP_COVER);
        matcher.addURI(auth, "data_source_scan_similarity", DATA_SOURCE_SCAN_SIMILARITY);


        /**
         * 与路径相关
         */
        matcher.addURI(auth, "workbase_file_path", WORK_FILE_PATH);
        // The work-path patterns are for reads only; insert, update and delete have no branch for
        // them.
        matcher.addURI(auth, "workbase_dir_path", WORK_DIR_PATH);
        matcher.addURI(auth, "workbase_photo_path", WORK_PHOTO_PATH);
        matcher.addURI(auth, "workbase_audio_path", WORK_AUDIO_PATH);
        matcher.addURI(auth, "workbase_video_path", WORK_VIDEO_PATH);
        matcher.addURI(auth, "workbase_note_path", WORK_NOTE_PATH);
        matcher.addURI(auth, "workbase_note_group_path", WORK_NOTE_GROUP_PATH);
        matcher.addURI(auth, "workbase_task_path", WORK_TASK_PATH);
        matcher.addURI(auth, "ud_workbase_path", UD_WORK_PATH);
        matcher.addURI(auth, "note_work_base_path", NOTE_WORK_PATH);
        matcher.addURI(auth, "base_work_path", BASE_WORK_PATH);
        
        /**
         * with exif
         */
        matcher.addURI(auth, "exif", EXIF_EXTRA_INFO);
        // The cloud key rides in the last segment and becomes the cloud_key filter.
        matcher.addURI(auth, "exif/key/*", EXIF_EXTRA_INFO_CLOUD_KEY);

        matcher.addURI(auth, "common_serialize", COMMON_SERIALIZE);

        // Team notices
        matcher.addURI(auth, "team_notice", TEAM_NOTICE);
        // The notice id is the last segment; uin and team uin come from the query parameters
        // through UriParams.
        matcher.addURI(auth, "team_notice/*", TEAM_NOTICE_ID);
        matcher.addURI(auth, "notices_version", NOTICES_VERSION);
        matcher.addURI(auth, "notices_version/*", NOTICES_VERSION_ID);
        // Returning the filled matcher lets the static field hold it without any later mutation in
        // this class.
        return matcher;
    }

    /**
     * Runs before any request: it finishes a pending database deletion recorded in preferences,
     * then binds the default database so the first call has a helper.
     */
    @Override
    public boolean onCreate() {
        // A non-empty value names a database marked in preferences; an empty or null value means
        // nothing is pending.
        String overflowedName = PreferenceUtil.getOverflowFlag(getContext());
        if (!TextUtils.isEmpty(overflowedName)) {
            // deleteDatabase reports whether the file was removed, and that result is stored so
            // other code can read it from preferences.
            boolean deleteSuccess = getContext().deleteDatabase(overflowedName);
            PreferenceUtil.setDeleteSuccess(getContext(), deleteSuccess);
        }
        // This default helper is only a starting point; initDatabase replaces it with the current
        // database on the first query, insert, update, delete or batch.
        dbHelper = UserDbCache.getInstance().defaultDb();
        // Returning true tells Android the provider started; any failure above would throw
        // instead.
        return true;
    }

    /**
     * Runs all operations in one transaction on the current database, so either
     * setTransactionSuccessful is reached after every operation or an exception leaves the finally
     * block without it.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Rebinds dbHelper first so the transaction and every nested call routed back through this
        // provider use the same current database.
        initDatabase();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] results;
        try {
            // The results array has one slot per operation; each operation may read earlier slots
            // for back-references.
            final int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            // opsSinceYield counts operations since the last yield attempt, yieldCount counts
            // yields that happened, and yieldPending records that a yield is due at the next
            // operation that allows one.
            int opsSinceYield = 0;
            int yieldCount = 0;
            boolean yieldPending = false;
            for (int i = 0; i < numOperations; i++) {
                // Logs once the count passes 3000 without a yield attempt; if no operation ever
                // allows yielding, the 3000th operation (i = 2999) and every later one log.
                if (++opsSinceYield >= 3000) {
                    LogUtils.logError("FileSystemProvider", " MAX_OPERATIONS_PER_YIELD_POINT:" + yieldCount);
                }
                final ContentProviderOperation operation = operations.get(i);
                // a yield becomes possible after every 300 operations
                if (i % 300 == 0 && i > 0) {
                    // At i = 300, 600, 900 and so on a yield becomes due; it stays due until an
                    // operation marked yield-allowed arrives.
                    yieldPending = true;
                }
                // The check happens before the operation is applied, so a yield never splits a
                // yield-allowed operation from its own work.
                if (yieldPending && operation.isYieldAllowed()) {
                    // yieldIfContendedSafely returns true only when it actually gave way to
                    // another thread; the attempt still resets the counters either way.
                    if (db.yieldIfContendedSafely()) {
                        yieldCount++;
                    }
                    opsSinceYield = 0;
                    yieldPending = false;
                }
                // Passing this provider makes each operation call back into insert, update or
                // delete here, inside the open transaction.
                results[i] = operation.apply(this, results, i);
            }
            // Reached only after every operation returned, so a thrown exception skips it and the
            // finally block ends the transaction unmarked.
            db.setTransactionSuccessful();
            // Only the first operation's URI is inspected: a batch that starts with a RECENTS
            // operation sends one extra notification after the loop.
            if (CollectionUtils.isNotEmpty(operations)) {
                Uri uri = operations.get(0).getUri();
                if (uriMatcher.match(uri) == RECENTS) {
                    // Observers are notified with the Recents URI built for id 0, on top of the
                    // per-row notifications insert already sent.
                    notifyUri(FileSystemContract.Recents.getUriForId(0L));
                }
            }
        } finally {
            // Failures from endTransaction are logged and swallowed, so a batch whose loop
            // succeeded still returns its results.
            try {
                db.endTransaction();
            } catch (SQLiteException e) {
                LogUtils.logErrorThrowable("FileSystemProvider", e.getMessage(), e);
            }
        }
        // results is definitely assigned here because any exception before the loop ends leaves
        // the method through the finally block.
        return results;
    }

    /**
     * Wraps the inserts in one transaction on dbHelper's database and sends each row through the
     * ContentResolver, so every row follows insert's routing and notifications for this URI.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // No initDatabase call here, so the transaction opens on whatever helper dbHelper holds;
        // each nested insert then rebinds the field to the current database.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A null array throws NullPointerException from the for-each; an empty array opens and
            // closes an empty transaction and returns 0.
            for (ContentValues value : values) {
                getContext().getContentResolver().insert(uri, value);
            }

            db.setTransactionSuccessful();
            // The count is the array length, not the number of rows the nested inserts actually
            // wrote.
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No MIME type is declared for any URI; every call returns null.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Chooses a cursor source by request code: TransferCursorBuilder for transfer lists, a
     * JoinQueries join for data-source and work-path views, and buildSelectionForCode for plain
     * tables.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rebinds to the current user's database before reading, so a switch of user between calls
        // is picked up here.
        initDatabase();
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final int match = uriMatcher.match(uri);
        // Any non-empty "distinct" parameter turns on DISTINCT, so "?distinct=1" and
        // "?distinct=false" both enable it.
        final boolean distinct = !TextUtils.isEmpty(uri.getQueryParameter("distinct"));

        Cursor cur = null;
        switch (match) {
            case OPEN_HELPER:
                // Returns an empty one-column cursor when the database is open and null otherwise,
                // which callers can use as an open check without reading any table.
                if (db.isOpen()) {
                    cur = new MatrixCursor(new String[] { "_id" });
                }
                break;
            case UPLOAD_DOWNLOAD:
            // The transfer branches read only the projection and the uid parameter; the caller's
            // selection, arguments and sort order are not passed to TransferCursorBuilder.
            case ALL_USER_TRANSFERS:
                cur = TransferCursorBuilder.queryAllTransfers(projection, UriParams.getUid(uri), false);
                break;
            case ALL_COMMON_TRANSFERS:
                cur = TransferCursorBuilder.queryCommonTransfers(projection, UriParams.getUid(uri));
                break;
            case ALL_PIC_BACKUP_TRANSFERS:
                cur = TransferCursorBuilder.queryPicBackupTransfers(projection, UriParams.getUid(uri));
                break;
            case ALL_GROUP_SHARE_TRANSFERS:
                cur = TransferCursorBuilder.queryGroupShareTransfers(projection, UriParams.getUid(uri));
                break;
            case ALL_SAFE_BOX_TRANSFERS:
                cur = TransferCursorBuilder.querySafeBoxTransfers(projection, UriParams.getUid(uri));
                break;
            case ALL_TEAMS_TRANSFERS:
                cur = TransferCursorBuilder.queryTeamsTransfers(projection, UriParams.getUid(uri));
                break;
            // Both photo group codes run the same join, so the caller's selection and projection
            // decide whether groups or covers come back.
            case DATASOURCE_PHOTOGROUP:
                cur = new JoinQueries().photoGroupJoinQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_PHOTOGROUP_COVER:
                cur = new JoinQueries().photoGroupJoinQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // The scan-similarity code uses zalraRixQuery from JoinQueries, with the caller's
            // selection appended as in the other join branches.
            case DATA_SOURCE_SCAN_SIMILARITY:
                cur = new JoinQueries().zalraRixQuery().addSelection(selection, selectionArgs)
                        .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // 数据容器
            case DATASOURCE_FAVORITE:
                // Favorite, recent and search all run one join; only the caller's selection and
                // sort order tell them apart.
                cur = new JoinQueries().noteExtraAndOfflineAndLocalizedQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_RECENT:
                cur = new JoinQueries().noteExtraAndOfflineAndLocalizedQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_SEARCH:
                cur = new JoinQueries().noteExtraAndOfflineAndLocalizedQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // Each JoinQueries builder names its joined tables, and addSelection adds the caller's
            // filter on top; no row limit is applied in any branch.
            case DATASOURCE_CATEGORY_DOC:
                cur = new JoinQueries().offlineAndLocalizedQuery().addSelection(selection, selectionArgs)
                        .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_CATEGORY_PHOTO:
                cur = new JoinQueries().offlineAndLocalizedQuery2().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // Video and audio use the same builder, offlineAndLocalizedQuery3, so their rows
            // differ only by the caller's selection.
            case DATASOURCE_CATEGORY_VIDEO:
                cur = new JoinQueries().offlineAndLocalizedQuery3().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_CATEGORY_AUDIO:
                cur = new JoinQueries().offlineAndLocalizedQuery3().addSelection(selection, selectionArgs)
                        .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_CATEGORY_PHOTO_VIDEO:
                cur = new JoinQueries().offlineAndLocalizedQuery4().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // The fast-thumbnail variant shares the photo-and-video join but calls fastQuery
            // instead of query.
            case DATASOURCE_CATEGORY_PHOTO_VIDEO_FASTBROWSERTHUMB:
                cur = new JoinQueries().offlineAndLocalizedQuery4().addSelection(selection, selectionArgs)
                    .fastQuery(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_CATEGORY_NOTE:
                cur = new JoinQueries().noteExtraQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case DATASOURCE_DIRECTORY_NAME:
                cur = new JoinQueries().localizedQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // The file work path reuses the document category join with the caller's selection.
            case WORK_FILE_PATH:
                cur = new JoinQueries().offlineAndLocalizedQuery().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_DIR_PATH:
                cur = new JoinQueries().localizedQuery2().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_PHOTO_PATH:
                cur = new JoinQueries().offlineAndLocalizedQuery2().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_AUDIO_PATH:
                cur = new JoinQueries().offlineAndLocalizedQuery5().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_VIDEO_PATH:
                cur = new JoinQueries().offlineAndLocalizedQuery6().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_TASK_PATH:
                cur = new JoinQueries().offlineAndLocalizedQuery7().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_NOTE_PATH:
                cur = new JoinQueries().noteExtraQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            // The upload-download work path is a join, unlike the transfer codes above, which use
            // TransferCursorBuilder.
            case UD_WORK_PATH:
                cur = new JoinQueries().uploadDownloadJoinQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case BASE_WORK_PATH:
                cur = new JoinQueries().baseBasicMetaJoinQuery().addSelection(selection, selectionArgs)
                    .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case NOTE_WORK_PATH:
                cur = new JoinQueries().fullJoinQuery().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            case WORK_NOTE_GROUP_PATH:
                cur = new JoinQueries().noteGroupJoinQuery().addSelection(selection, selectionArgs)
                .query(db, distinct, projection, sortOrder, null /* limit */);
                break;
            default:
                // Plain-table reads go through buildSelectionForCode, which throws
                // UnsupportedOperationException for codes it does not list, including NO_MATCH
                // (-1).
                SelectionFastBuilder builder = buildSelectionForCode(uri, match);
                cur = builder.addSelection(selection, selectionArgs).query(db, distinct, projection, sortOrder,
                        null /* limit */);

                // make sure that potential listeners are getting notified
                final Context context = getContext();
                // Only cursors from this default branch get a notification URI here; cursors from
                // the join and transfer branches are returned without one from this method.
                if (context != null) {
                    cur.setNotificationUri(context.getContentResolver(), uri);
                }
                break;
        }
        // May be null: the OPEN_HELPER branch leaves cur unset when the database is closed.
        return cur;
    }

    /**
     * Each code maps to one fixed table; the row goes in through insertOrThrow or replaceOrThrow,
     * and the result is a content URI built from the new row id by a contract helper.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rebinds to the current database so the row lands in the active user's tables, also when
        // called from bulkInsert or applyBatch.
        initDatabase();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // Every matched branch overwrites id with the returned row id before building the result
        // URI.
        long id = 0;
        switch (match) {
            case BASIC_METAS:
                // insertOrThrow lets a constraint failure propagate as an exception, so callers
                // such as applyBatch see the failure instead of a bad id.
                id = db.insertOrThrow("work_basic_meta_big", null, values);
                notifyUri(uri);
                return FileSystemContract.BasicMetas.getUriForId(id);
            case BASE_BASIC_METAS:
                id = db.insertOrThrow("base_basic_meta", null, values);
                notifyUri(uri);
                return FileSystemContract.BaseBasicMetas.getUriForId(id);
            case PHOTO_GROUPS:
                id = db.insertOrThrow("work_photo_group", null, values);
                notifyUri(uri);
                return FileSystemContract.PhotoGroups.getUriForId(id);
            case NOTE_EXTRA_INFOS:
                id = db.insertOrThrow("work_note_extra", null, values);
                notifyUri(uri);
                return FileSystemContract.NoteExtraInfos.getUriForId(id);
            case NOTE_GROUP:
                id = db.insertOrThrow("work_note_group", null, values);
                notifyUri(uri);
                return FileSystemContract.NoteGroup.getUriForId(id);
            case NOTE_HTTP_FILES:
                id = db.insertOrThrow("note_http_file", null, values);
                notifyUri(uri);
                return FileSystemContract.NoteHttpFiles.getUriForId(id);
            case NOTE_ATTACH_FILES:
                id = db.insertOrThrow("note_attachment_file", null, values);
                notifyUri(uri);
                return FileSystemContract.NoteAttachFiles.getUriForId(id);
            case CATEGORIES:
                id = db.insertOrThrow("category", null, values);
                notifyUri(uri);
                return FileSystemContract.Categories.getUriForId(id);
            case EXTENSIONS:
                id = db.insertOrThrow("extension", null, values);
                notifyUri(uri);
                return FileSystemContract.CommonHttpFiles.getUriForId(id);
            // The single-row extension code inserts into the same extension table as the plural
            // code.
            case EXTENSION:
                id = db.insertOrThrow("extension", null, values);
                notifyUri(uri);
                return FileSystemContract.CommonHttpFiles.getUriForId(id);
            case BASE_NOTE_EXTRA_INFOS:
                id = db.insertOrThrow("base_note_extra", null, values);
                notifyUri(uri);
                return FileSystemContract.BaseNoteExtraInfos.getUriForId(id);
            case COMMON_HTTP_FILES:
                id = db.insertOrThrow("common_http_file", null, values);
                notifyUri(uri);
                return FileSystemContract.CommonHttpFiles.getUriForId(id);

            case RECENTS:
                id = db.insertOrThrow("recents", null, values);
                notifyUri(uri);
                return FileSystemContract.Recents.getUriForId(id);
            // Feed rows for the grouped view go into the recents table, and this branch sends no
            // change notification.
            case MIXED_FEED_META:
                id = db.insertOrThrow("recents", null, values);
                return FileSystemContract.Recents.getUriForId(id);
            case FEED_META:
                id = db.insertOrThrow("recents", null, values);
                notifyUri(uri);
                return FileSystemContract.Recents.getUriForId(id);
            // Day-feed and common-serialize inserts also skip notifyUri, so observers of those
            // URIs are not told about new rows.
            case DAY_FEED:
                id = db.insertOrThrow("day_feed", null, values);
                return FileSystemContract.DayFeed.getUriForId(id);
            case COMMON_SERIALIZE:
                id = db.insertOrThrow("common_serialize", null, values);
                return FileSystemContract.CommonSerialize.getUriForId(id);
            // Both feed-detail codes insert into feed_detail; the feed id in the path is not used
            // on insert.
            case FEED_DETAIL:
            case FEED_DETAIL_ID:
                id = db.insertOrThrow("feed_detail", null, values);
                notifyUri(uri);
                return FileSystemContract.FeedDetail2.getUriForId(id);
            // All three share-link codes insert into feed_share_link alike; the path segments
            // matter only for queries, updates and deletes.
            case FEED_SHARE_LINKS:
            case FEED_SHARE_LINK_FEED_ID:
            case FEED_SHARE_LINK_KEY:
                id = db.insertOrThrow("feed_share_link", null, values);
                notifyUri(uri);
                return FileSystemContract.FeedShareLink.getUriForId(id);
            case FEEDS_VERSION:
                id = db.insertOrThrow("feed_version", null, values);
                notifyUri(uri);
                return FileSystemContract.FeedsVersion.getUriForId(id);
            // Transfer rows use replaceOrThrow, not insertOrThrow, so they are written by the
            // replace variant.
            case UPLOAD_DOWNLOAD:
            case ALL_USER_TRANSFERS:
                id = db.replaceOrThrow("upload_download", null, values);
                notifyUri(uri);
                return TaskContract.taskUri(id);
            case UPLOAD_TRANSFER:
                id = db.replaceOrThrow("upload_download", null, values);
                // The returned URI carries the task status, so values must hold an integer
                // "status"; if it is missing, getAsInteger gives null and unboxing it throws
                // NullPointerException after the row was written.
                int status = values.getAsInteger("status");
                notifyUri(uri);
                return TaskContract.taskStatusUri(id, status);
            case DOWNLOAD_TRANSFER:
                id = db.replaceOrThrow("upload_download", null, values);
                notifyUri(uri);
                return TaskContract.taskUri(id);
            case DISK_SYNC_TASK:
                id = db.insertOrThrow("disk_sync_task", null, values);
                notifyUri(uri);
                return FileSystemContract.DiskSyncTask.getUriForId(id);
            case POI_LOCATION_NAME:
                // This branch alone uses plain replace rather than a throwing variant.
                id = db.replace("POI_LOCALNAME", null, values);
                notifyUri(uri);
                return FileSystemContract.DiskSyncTask.getUriForId(id);
            case REUPLOAD_TASK:
                id = db.replaceOrThrow("REUPLOAD_TASK", null, values);
                notifyUri(uri);
                return FileSystemContract.ReuploadTask.getUriForId(id);
            case OFFLINE_TABLE:
                id = db.replaceOrThrow("OFFLINE_TABLE_NEW", null, values);
                notifyUri(uri);
                return FileSystemContract.ReuploadTask.getUriForId(id);

            case ACTION_OUTBOX:
                id = db.replaceOrThrow("action_outbox", null, values);
                // The request URI is replaced by the new outbox row's URI before notifying, so
                // observers of that row are told, not observers of the request path.
                uri = FileSystemContract.Outbox.getUriForId(id);
                notifyUri(uri);
                return uri;

            // The braces scope resultUri to this case; like the outbox branch, it notifies the new
            // row's URI instead of the request URI.
            case UNZIP_TASK:
                {
                    final Uri resultUri;
                    id = db.replaceOrThrow("UNZIP_TASK", null, values);
                    resultUri = FileSystemContract.Unzip.getUriForId(id);
                    notifyUri(resultUri);
                    return resultUri;
                }

            // Both exif codes insert into exif_extra_info; the cloud key in the path is not used
            // here.
            case EXIF_EXTRA_INFO:
            case EXIF_EXTRA_INFO_CLOUD_KEY:
                id = db.insertOrThrow("exif_extra_info", null, values);
                notifyUri(uri);
                return FileSystemContract.Exif.getUriForId(id);

            // The returned URI comes from LocalizedUris, not FileSystemContract.
            case LOCALIZED_TABLE:
                id = db.replaceOrThrow("LOCALIZED_TABLE", null, values);
                notifyUri(uri);
                return LocalizedUris.mainItemUri(id);
                
            // The similarity row's URI comes from SimilarityColumns.buildUri.
            case IMAGE_SIMILARITY:
                id = db.replaceOrThrow("image_similarity", null, values);
                notifyUri(uri);
                return SimilarityColumns.buildUri(id);
                
            case BTDOWNLOAD_TASK:
                id = db.replaceOrThrow("BTDOWNLOAD_TASK", null, values);
                notifyUri(uri);
                return FileSystemContract.ReuploadTask.getUriForId(id);

            // The two team-notice inserts notify the new row's URI, as the outbox branch does.
            case TEAM_NOTICE:
                id = db.replaceOrThrow("team_notice", null, values);
                uri = FileSystemContract.TeamNotice.getUriForId(id);
                notifyUri(uri);
                return uri;
            case NOTICES_VERSION:
                id = db.replaceOrThrow("team_notice_version", null, values);
                uri = FileSystemContract.NoticesVersion.getUriForId(id);
                notifyUri(uri);
                return uri;
            default:
                // Any code without an insert branch, including NO_MATCH (-1), throws here.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Two special codes run WorkPhotoGroupUpdater logic; every other code goes through
     * buildSelectionForUri and a plain update.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rebinds to the current database before writing.
        initDatabase();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rows = 0;
        switch (match) {
            case UPDATE_PHOTO_GROUP_COUNT:
                WorkPhotoGroupUpdater updater1 = new WorkPhotoGroupUpdater(db);
                // Missing counts read as null and are treated as zero deltas below.
                Integer photoCount = values.getAsInteger("photo_count");
                Integer picCount = values.getAsInteger("pic_count");
                Integer videoCount = values.getAsInteger("video_count");
                
                // Only the counts present are applied: values with photo_count = 3 and no other
                // counts give deltas (3, 0, 0).
                int c1 = photoCount != null ? photoCount : 0;
                int c2 = picCount != null ? picCount : 0;
                int c3 = videoCount != null ? videoCount : 0;
                // The group is chosen by the uin and cloud_key values, not by the selection
                // arguments, which this branch ignores; rows stays 0 and no notification is sent.
                updater1.applyCountDelta(values.getAsString("uin"),
                           values.getAsString("cloud_key"), c1, c2, c3);
                break;
            case UPDATE_PHOTO_GROUP_TOP:
                WorkPhotoGroupUpdater updater2 = new WorkPhotoGroupUpdater(db);
                // The top update uses the caller's selection through the updater and returns its
                // row count without notifying observers.
                rows = updater2.updateRows(values, selection, selectionArgs);
                break;
            default:
                // Throws UnsupportedOperationException for codes buildSelectionForUri does not
                // list, so nothing is written for them.
                SelectionFastBuilder builder = buildSelectionForUri(uri);
                rows = builder.addSelection(selection, selectionArgs).update(db, values);
                // Notifies even when zero rows changed.
                notifyUri(uri);
                break;
        }

        // For UPDATE_PHOTO_GROUP_COUNT this is always 0, whatever the updater changed.
        return rows;
    }

    /**
     * Checks the transfer-group codes first (cache invalidation only), then CLEAR_DATABASE, and
     * only for other codes deletes rows through buildSelectionForUri.
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // Rebinds to the current database before deleting.
        initDatabase();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int mCount = 0;
        int mUriType = uriMatcher.match(uri);
        // The transfer-group branches delete no rows: they only drop TransferCursorBuilder's
        // cached data for the uid, so the method returns 0 for them.
        if (ALL_COMMON_TRANSFERS == mUriType) {
            TransferCursorBuilder.invalidateCommonCaches(UriParams.getUid(uri));
        } else if (ALL_TEAMS_TRANSFERS == mUriType) {
            TransferCursorBuilder.invalidateTeamsCaches(UriParams.getUid(uri));
        } else if (ALL_PIC_BACKUP_TRANSFERS == mUriType) {
            TransferCursorBuilder.invalidatePicBackupCaches(UriParams.getUid(uri));
        } else if (ALL_GROUP_SHARE_TRANSFERS == mUriType) {
            TransferCursorBuilder.invalidateGroupShareCaches(UriParams.getUid(uri));
        } else if (ALL_SAFE_BOX_TRANSFERS == mUriType) {
            TransferCursorBuilder.invalidateSafeBoxCaches(UriParams.getUid(uri));
        } else if (CLEAR_DATABASE == mUriType) {
            // Removes the whole database for the uid and team uid pair; dbHelper is not rebound,
            // and the count stays 0.
            clearDatabase(UriParams.getUid(uri), UriParams.getTeamUid(uri));
        } else {
            // build selection
            SelectionFastBuilder builder = buildSelectionForUri(uri);
            try {
                // where and selectionArgs are appended to any filter the builder already holds, so
                // a uid in the URI and the caller's where both restrict the delete.
                mCount = builder.addSelection(where, selectionArgs).delete(db);
            } catch (SQLiteFullException e) {
                LogUtils.logErrorThrowable("FileSystemProvider", "uri=" + uri + ", delete error", e);
            }
        }

        // Sent for every code, including the cache and clear branches that deleted no rows.
        notifyUri(uri);
        return mCount;
    }

    /**
     * Builds the table and base filter for query's default branch; unlike buildSelectionForUri it
     * turns the feed-detail id code into a join, and some codes filter differently.
     */
    public final SelectionFastBuilder buildSelectionForCode(Uri uri, int code) {
        SelectionFastBuilder builder = new SelectionFastBuilder();
        // A null or empty uid parameter means the uin filter is left out, so such requests cover
        // rows of all users.
        final String uidStr = uri.getQueryParameter("uid");

        switch (code) {
            // For uid=42 this yields work_basic_meta_big with "uin=?" bound to "42"; query then
            // appends the caller's selection.
            case BASIC_METAS: {
                builder.setTable("work_basic_meta_big");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case BASE_BASIC_METAS: {
                builder.setTable("base_basic_meta");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case PHOTO_GROUPS: {
                builder.setTable("work_photo_group");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // These table-only codes never filter by uid, whatever the URI carries.
            case NOTE_EXTRA_INFOS: {
                return builder.setTable("work_note_extra");
            }
            case NOTE_GROUP: {
                return builder.setTable("work_note_group");
            }
            case NOTE_HTTP_FILES: {
                return builder.setTable("note_http_file");
            }
            case COMMON_HTTP_FILES: {
                return builder.setTable("common_http_file");
            }
            case EXTENSIONS: {
                return builder.setTable("extension");
            }
            case EXTENSION: {
                return builder.setTable("extension");
            }
            case CATEGORIES: {
                builder.setTable("category");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case RECENTS: {
                builder.setTable("recents");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }

            case FEED_DETAIL:
                builder.setTable("feed_detail");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;

            case FEED_DETAIL_ID: {
                // The read view joins feed_detail to file metadata on cloud key and left-joins
                // note extras, so a feed detail row comes back with its file columns.
                builder.setTable("feed_detail INNER JOIN work_basic_meta_big ON feed_detail.file_cloud_key = work_basic_meta_big.cloud_key LEFT JOIN work_note_extra ON work_basic_meta_big._id=work_note_extra._id");

                String feedId = FileSystemContract.FeedDetail2.getFeedIdFromUri(uri);
                // An empty feed id only logs, leaving the join unfiltered, so every joined feed
                // detail row is returned.
                if (!TextUtils.isEmpty(feedId)) {
                    builder.addSelection("feed_id=?", feedId);
                } else {
                    LogUtils.logError("FileSystemProvider", "feed detail query feed id is null");
                }
                return builder;
            }

            case FEED_VERSION_ID: {
                builder.setTable("feed_version");

                // The feed id for this code is read with the FeedDetail2 helper.
                String feedId = FileSystemContract.FeedDetail2.getFeedIdFromUri(uri);
                if (!TextUtils.isEmpty(feedId)) {
                    builder.addSelection("feed_id=?", feedId);
                }
                return builder;
            }
            case FEEDS_VERSION: {
                builder.setTable("feed_version");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // With a uid, two filters are added, uin=? and feed_id = 0; without a uid the method
            // returns early with no filter at all.
            case FEEDS_VERSION_ITEM: {
                builder.setTable("feed_version");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                } else {
                    return builder;
                }

                builder.addSelection("feed_id =?", "0");
                return builder;
            }

            case FEED_METAS: {
                // Recents rows are left-joined with feed details, file metadata, note extras,
                // share links and localized names, so a recent row appears even when a joined row
                // is missing.
                builder.setTable("recents LEFT JOIN feed_detail ON recents.feed_id = feed_detail.feed_id LEFT JOIN work_basic_meta_big ON feed_detail.file_cloud_key=work_basic_meta_big.cloud_key LEFT JOIN work_note_extra ON work_basic_meta_big._id=work_note_extra._id LEFT JOIN feed_share_link ON recents.feed_id=feed_share_link.feed_id LEFT JOIN LOCALIZED_TABLE ON work_basic_meta_big.uin = LOCALIZED_TABLE.uin AND work_basic_meta_big.cloud_key = LOCALIZED_TABLE.file_id");

                if (!TextUtils.isEmpty(uidStr)) {
                    // Columns are qualified with "recents." because several joined tables have a
                    // uin column.
                    builder.addSelection("recents.uin=?", uidStr);
                }

                return builder;
            }

            case FEED_META: {
                builder.setTable("recents");
                final String feedId = FileSystemContract.Recents.getKeyFromUri(uri);
                // The uin and feed id filter is added only when a uid is present; without one the
                // whole recents table is selected.
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("recents.uin=? AND recents.feed_id=?", uidStr, feedId);
                }
                return builder;
            }

            case MIXED_FEED_META: {
                builder.setTable("recents");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }

                // The group_by parameter is passed as given; when absent it is null.
                final String groupBy = uri.getQueryParameter("group_by");
                builder.setGroupBy(groupBy);
                return builder;
            }

            case COMMON_SERIALIZE: {
                builder.setTable("common_serialize");
                if (!TextUtils.isEmpty(uidStr)) {
                    // With a uid, both uin and the "key" query parameter are bound; a missing key
                    // parameter binds null.
                    builder.addSelection("uin=? AND key=?", uidStr, uri.getQueryParameter("key"));
                }
                return builder;
            }

            case FEED_SHARE_LINKS: {
                builder.setTable("feed_share_link");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case FEED_SHARE_LINK_FEED_ID: {
                builder.setTable("feed_share_link");
                final String feedId = FileSystemContract.FeedShareLink.getFeedIdFromUri(uri);
                if (!TextUtils.isEmpty(feedId)) {
                    builder.addSelection("feed_id=?", feedId);
                }
                return builder;
            }
            case FEED_SHARE_LINK_KEY: {
                builder.setTable("feed_share_link");
                // The key filter is added only when a uid parameter exists, even though the uid is
                // not part of the filter itself.
                final String key = FileSystemContract.FeedShareLink.getShareIdFromUri(uri);
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("key=?", key);
                }
                return builder;
            }

            case DAY_FEED: {
                builder.setTable("day_feed");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case OFFLINE_MARKS: {
                return builder.setTable("offline_mark");
            }
            // The upload view filters upload_download by type 1 and the uid from UriParams; the
            // download view below uses type 0.
            case UPLOAD_TRANSFER: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("upload_download")
                        .addSelection("type=?", String.valueOf(1))
                        .addSelection("uin=?", String.valueOf(uin));
            }
            case DOWNLOAD_TRANSFER: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("upload_download")
                        .addSelection("type=?", String.valueOf(0))
                        .addSelection("uin=?", String.valueOf(uin));
            }

            // Joins file metadata with upload tasks on cloud key and filters by the cloud key
            // segment read through TaskContract.getTypeSegment.
            case TASK_ON_FILE_UPLOAD_BY_CLOUDKEY: {
                builder.setTable("work_basic_meta_big INNER JOIN upload_download ON work_basic_meta_big.cloud_key = upload_download.cloud_key")
                        .addSelection("upload_download.cloud_key =?", TaskContract.getTypeSegment(uri));
                // When the path segment is empty or null, only the cloud key filter applies.
                String path = TaskContract.getSubSegment(uri);
                if (!TaskContract.isEmptyOrNull(path)) {
                    builder.addSelection("upload_download.path =?", path);
                }
                return builder;
            }

            case TASK_ON_FILE_UPLOAD_BY_CLOUDKEY_REVERSE: {
                // 基于cloud key+path得到非指定状态的task
                builder.setTable("work_basic_meta_big INNER JOIN upload_download ON work_basic_meta_big.cloud_key = upload_download.cloud_key")
                        .addSelection("upload_download.cloud_key =?", TaskContract.getTypeSegment(uri));
                // Same join and cloud key filter as above, but the path must differ from the given
                // one; an empty path leaves the cloud key filter alone.
                String reverPath = TaskContract.getSubSegment(uri);
                if (!TaskContract.isEmptyOrNull(reverPath)) {
                    builder.addSelection("upload_download.path <>?", reverPath);
                }
                return builder;
            }

            // Filters the join by the metadata row's _id taken from the numeric segment through
            // TaskContract.getUserIdFromUri, then optionally by equal path.
            case TASK_ON_FILE_UPLOAD: {
                builder.setTable("work_basic_meta_big INNER JOIN upload_download ON work_basic_meta_big.cloud_key = upload_download.cloud_key")
                        .addSelection("work_basic_meta_big._id =?", String.valueOf(TaskContract.getUserIdFromUri(uri)));
                String path = TaskContract.getSegmentFour(uri);
                if (!TaskContract.isEmptyOrNull(path)) {
                    builder.addSelection("upload_download.path =?", path);
                }
                return builder;
            }

            // The reverse form keeps the _id filter and, if a path is given, selects tasks whose
            // path differs.
            case TASK_ON_FILE_UPLOAD_REVERSE: {
                // 基于已id+path得到非指定状态的task
                builder.setTable("work_basic_meta_big INNER JOIN upload_download ON work_basic_meta_big.cloud_key = upload_download.cloud_key")
                        .addSelection("work_basic_meta_big._id =?", String.valueOf(TaskContract.getUserIdFromUri(uri)));
                String reverPath = TaskContract.getSegmentFour(uri);
                if (!TaskContract.isEmptyOrNull(reverPath)) {
                    builder.addSelection("upload_download.path <>?", reverPath);
                }
                return builder;
            }

            case DISK_SYNC_TASK:
                builder.setTable("disk_sync_task");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;

            case POI_LOCATION_NAME:
                return builder.setTable("POI_LOCALNAME");

            case REUPLOAD_TASK:
                return builder.setTable("REUPLOAD_TASK");
            case OFFLINE_TABLE:
                return builder.setTable("OFFLINE_TABLE_NEW");
            case OFFLINE_META:
                // The meta view joins offline rows with work_basic_meta_big on cloud key, while
                // the group view joins them with basic_meta.
                return builder.setTable("OFFLINE_TABLE_NEW INNER JOIN work_basic_meta_big ON OFFLINE_TABLE_NEW.cloud_key=work_basic_meta_big.cloud_key");
            case OFFLINE_GROUP:
                return builder.setTable("OFFLINE_TABLE_NEW INNER JOIN basic_meta ON OFFLINE_TABLE_NEW.cloud_key=basic_meta.cloud_key");

            case BTDOWNLOAD_TASK:
                return builder.setTable("BTDOWNLOAD_TASK");

            case UNZIP_TASK:
                {
                    // Both the uid and the cloud key from the URI are bound, so an unzip lookup
                    // returns only that user's task for that file.
                    long uin = UriParams.getUid(uri);
                    final String cloudKey = FileSystemContract.Unzip.getCloudKeyFromUri(uri);
                    return builder.setTable("UNZIP_TASK")
                            .addSelection("uin =? AND cloud_key=?", String.valueOf(uin), cloudKey);
                }
            case UNZIP_TASK_BY_ID:
                {
                    // The task id segment is compared with task_id without any uin filter.
                    final String id = FileSystemContract.Unzip.getKeyFromUri(uri);
                    return builder.setTable("UNZIP_TASK")
                            .addSelection("task_id=?", id);

                }
            case LOCALIZED_TABLE:
                return builder.setTable("LOCALIZED_TABLE");
            case IMAGE_SIMILARITY:
                return builder.setTable("image_similarity");
            case EXIF_EXTRA_INFO_CLOUD_KEY: {
                String cloudKey = FileSystemContract.Exif.getKeyFromUri(uri);
                return builder.setTable("exif_extra_info").addSelection("cloud_key=?", cloudKey);
            }
            case ACTION_OUTBOX: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("action_outbox").addSelection("uin=?", String.valueOf(uin));
            }
            case ACTION_OUTBOX_BY_ID: {
                long id = FileSystemContract.Outbox.getIdFromUri(uri);
                return builder.setTable("action_outbox").addSelection("_id=?", String.valueOf(id));
            }
            case ACTION_OUTBOX_BY_ACTION: {
                int action = FileSystemContract.Outbox.getIndexFromUri(uri);
                return builder.setTable("action_outbox").addSelection("action=?", String.valueOf(action));
            }
            // Team notices always filter on both uin and team uin from UriParams, unlike the
            // uid-parameter codes, which filter only when uid is present.
            case TEAM_NOTICE: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                return builder.setTable("team_notice")
                       .addSelection("uin=? AND team_uin=?", Long.toString(uin), Long.toString(teamUin));
            }
            case TEAM_NOTICE_ID: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                // The notice id comes from the last path segment and is added to the uin and team
                // uin filter.
                String rid = FileSystemContract.TeamNotice.getKeyFromUri(uri);
                return builder.setTable("team_notice")
                       .addSelection("uin=? AND team_uin=? AND notice_id=?", Long.toString(uin), Long.toString(teamUin), rid);
            }
            case NOTICES_VERSION: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                return builder.setTable("team_notice_version")
                       .addSelection("uin=? AND team_uin=?", Long.toString(uin), Long.toString(teamUin));
            }
            default:
                // Codes without a table mapping throw here, which query reports to its caller as
                // an exception.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

    }

    /**
     * Builds the table and base filter for update and delete; it shares many mappings with
     * buildSelectionForCode but adds write-only codes such as single task ids and drops the
     * read-only joins.
     */
    public final SelectionFastBuilder buildSelectionForUri(Uri uri) {
        SelectionFastBuilder builder = new SelectionFastBuilder();
        // As in the read builder, a missing uid parameter drops the uin filter, so an update or
        // delete then reaches every user's rows that match the caller's selection.
        final String uidStr = uri.getQueryParameter("uid");

        final int match = uriMatcher.match(uri);
        switch (match) {
            case BASIC_METAS: {
                builder.setTable("work_basic_meta_big");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case BASE_BASIC_METAS: {
                builder.setTable("base_basic_meta");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case PHOTO_GROUPS: {
                builder.setTable("work_photo_group");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // These codes map to a table with no base filter; the caller's where clause alone
            // limits the rows.
            case NOTE_EXTRA_INFOS:
                return builder.setTable("work_note_extra");
            case NOTE_GROUP:
                return builder.setTable("work_note_group");
            case NOTE_HTTP_FILES:
                return builder.setTable("note_http_file");
            case CATEGORIES: {
                builder.setTable("category");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // base_note_extra is reachable for update and delete here; buildSelectionForCode has
            // no case for it.
            case BASE_NOTE_EXTRA_INFOS:
                return builder.setTable("base_note_extra");
            case RECENTS: {
                builder.setTable("recents");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case OFFLINE_MARKS:
                return builder.setTable("offline_mark");
            case COMMON_HTTP_FILES:
                return builder.setTable("common_http_file");
            // Deleting or updating through the upload_download path touches the table directly,
            // unlike query, which sends this code to TransferCursorBuilder.
            case UPLOAD_DOWNLOAD: {
                builder.setTable("upload_download");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case DISK_SYNC_TASK:
                builder.setTable("disk_sync_task");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            case REUPLOAD_TASK:
                builder.setTable("REUPLOAD_TASK");
                return builder;
            case OFFLINE_TABLE:
                return builder.setTable("OFFLINE_TABLE_NEW");
            case BTDOWNLOAD_TASK:
                builder.setTable("BTDOWNLOAD_TASK");
                return builder;
            // Here the POI table is filtered by uin when a uid is given; the read builder returns
            // it unfiltered.
            case POI_LOCATION_NAME:
                builder.setTable("POI_LOCALNAME");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            case EXIF_EXTRA_INFO_CLOUD_KEY: {
                String cloudKey = FileSystemContract.Exif.getKeyFromUri(uri);
                return builder.setTable("exif_extra_info").addSelection("cloud_key=?", cloudKey);
            }
            case FEED_META: {
                builder.setTable("recents");
                final String feedId = FileSystemContract.Recents.getKeyFromUri(uri);
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("recents.uin=? AND recents.feed_id=?", uidStr, feedId);
                }
                return builder;
            }
            case FEEDS_VERSION: {
                builder.setTable("feed_version");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // For writes this code filters only by uin; the feed_id = 0 condition used for reads
            // is not added.
            case FEEDS_VERSION_ITEM: {
                builder.setTable("feed_version");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case DAY_FEED: {
                builder.setTable("day_feed");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case MIXED_FEED_META: {
                builder.setTable("recents");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                // The grouping column comes from UriParams.getGroupBy rather than from reading the
                // parameter directly.
                builder.setGroupBy(UriParams.getGroupBy(uri));
                return builder;
            }
            // For writes no uin or key filter is added, so the caller's where clause must narrow
            // the rows.
            case COMMON_SERIALIZE: {
                builder.setTable("common_serialize");
                return builder;
            }
            case FEED_DETAIL: {
                builder.setTable("feed_detail");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            // For writes this code targets feed_detail alone, filtered by uin when given and
            // always by the feed id from the path.
            case FEED_DETAIL_ID: {
                builder.setTable("feed_detail");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                builder.addSelection("feed_id=?", FileSystemContract.FeedDetail2.getFeedIdFromUri(uri));
                return builder;
            }
            case FEED_VERSION_ID: {
                builder.setTable("feed_version");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                // The feed id here is read with the FeedsVersion helper and added only when
                // non-empty.
                String feedId = FileSystemContract.FeedsVersion.getFeedIdFromUri(uri);
                if (!TextUtils.isEmpty(feedId)) {
                    builder.addSelection("feed_id=?", feedId);
                }
                return builder;
            }
            case FEED_SHARE_LINKS: {
                builder.setTable("feed_share_link");
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("uin=?", uidStr);
                }
                return builder;
            }
            case FEED_SHARE_LINK_FEED_ID: {
                builder.setTable("feed_share_link");
                final String feedId = FileSystemContract.FeedShareLink.getFeedIdFromUri(uri);
                if (!TextUtils.isEmpty(feedId)) {
                    builder.addSelection("feed_id=?", feedId);
                }
                return builder;
            }
            // As in the read builder, the share key filter depends on a uid parameter being
            // present.
            case FEED_SHARE_LINK_KEY: {
                builder.setTable("feed_share_link");
                final String key = FileSystemContract.FeedShareLink.getShareIdFromUri(uri);
                if (!TextUtils.isEmpty(uidStr)) {
                    builder.addSelection("key=?", key);
                }
                return builder;
            }

            case UPLOAD_TRANSFER: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("upload_download").addSelection("type=?", String.valueOf(1))
                        .addSelection("uin=?", String.valueOf(uin));
            }
            case DOWNLOAD_TRANSFER: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("upload_download").addSelection("type=?", String.valueOf(0))
                        .addSelection("uin=?", String.valueOf(uin));
            }
            // The single download task is addressed by _id from TaskContract.getTaskIdFromUri.
            case TASK_ON_FILE_DOWNLOAD: {
                return builder.setTable("upload_download").addSelection("_id=?",
                        String.valueOf(TaskContract.getTaskIdFromUri(uri)));
            }
            // The single upload task is addressed by _id from TaskContract.getPathIdFromUri.
            case TASK_ON_FILE_UPLOAD_ALL: {
                return builder.setTable("upload_download").addSelection("_id=?",
                        String.valueOf(TaskContract.getPathIdFromUri(uri)));
            }

            case LOCALIZED_TABLE:
                return builder.setTable("LOCALIZED_TABLE");
            case IMAGE_SIMILARITY:
                return builder.setTable("image_similarity");
            case TEAM_NOTICE: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                return builder.setTable("team_notice")
                       .addSelection("uin=? AND team_uin=?", Long.toString(uin), Long.toString(teamUin));
            }
            case TEAM_NOTICE_ID: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                String rid = FileSystemContract.TeamNotice.getKeyFromUri(uri);
                return builder.setTable("team_notice")
                       .addSelection("uin=? AND team_uin=? AND notice_id=?", Long.toString(uin), Long.toString(teamUin), rid);
            }
            case NOTICES_VERSION: {
                long uin = UriParams.getUid(uri);
                long teamUin = UriParams.getTeamUid(uri);
                return builder.setTable("team_notice_version")
                       .addSelection("uin=? AND team_uin=?", Long.toString(uin), Long.toString(teamUin));
            }
            case ACTION_OUTBOX: {
                long uin = UriParams.getUid(uri);
                return builder.setTable("action_outbox").addSelection("uin=?", String.valueOf(uin));
            }
            case ACTION_OUTBOX_BY_ID: {
                long id = FileSystemContract.Outbox.getIdFromUri(uri);
                return builder.setTable("action_outbox").addSelection("_id=?", String.valueOf(id));
            }
            case ACTION_OUTBOX_BY_ACTION: {
                int action = FileSystemContract.Outbox.getIndexFromUri(uri);
                return builder.setTable("action_outbox").addSelection("action=?", String.valueOf(action));
            }

            case UNZIP_TASK: {
                long uin = UriParams.getUid(uri);
                final String cloudKey = FileSystemContract.Unzip.getCloudKeyFromUri(uri);
                return builder.setTable("UNZIP_TASK").addSelection("uin =? AND cloud_key=?", String.valueOf(uin), cloudKey);
            }
            case UNZIP_TASK_BY_ID: {
                final String id = FileSystemContract.Unzip.getKeyFromUri(uri);
                return builder.setTable("UNZIP_TASK").addSelection("task_id=?", id);
            }
            default:
                // The message includes the code, so an unmatched path reads "Unknown uri for -1: "
                // followed by the URI.
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    /**
     * Notifies every observer registered for this URI through the context's ContentResolver;
     * passing null means no single observer is skipped.
     */
    public final void notifyUri(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Replaces dbHelper with UserDbCache's current database on every call, so entry points that
     * call it first always work on the active user's database.
     */
    public final void initDatabase() {
        dbHelper = UserDbCache.getInstance().currentDb();
    }

    /**
     * 根据告知的UIN删除数据库
     * 
     * @param loginUin
     */
    public final void clearDatabase(long loginUin, long teamUin) {
        // The login uin and team uin together pick the database to remove; dbHelper is left as it
        // was.
        UserDbCache.deleteUserDb(getContext(), loginUin, teamUin);
    }

}
