/*
 * Reads and writes, through the content resolver, the directory rows and per-directory sync task
 * rows that directory synchronization depends on. Sync task rows are keyed by uin and cloud_key.
 * saveDirTimestamps inserts them, getRandomDirKey picks one to work on, and deleteDir or deleteAll
 * remove them. Directory metadata rows hold the version and is_complete values. getDirInfo packs
 * these into a DirPullTask, updateVersion and setComplete change them after each pull, and
 * initDefaultDirs seeds root and home entries. Several queries filter on the current uin taken
 * from the application singleton.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.StringUtil;

import app.cache.BasicMetaQuery;
import app.collect.CursorUtils;
import app.config.PathUris;
import app.inode.CloudNode;
import app.model.NotePathBuilder;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class DirDBHelper {

    /**
     * Resolver source for getDirInfo, the two child counters and updateVersion; the other methods
     * reach the resolver through the application singleton instead.
     */
    public final Context context;

    public DirDBHelper(Context context) {
        this.context = context;
    }

    /**
     * 清空当前帐号的所有目录同步任务
     */
    public void deleteAll() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        ContentResolver resolver = app.getContentResolver();
        // Matches every sync task row of the current uin whatever its cloud_key, so rows belonging
        // to other uins stay in place.
        String where = "uin = ? ";
        String[] args = new String[]{ String.valueOf(app.getUin()) };
        resolver.delete(FileSystemContract.DiskSyncTask.contentUri, where, args);
    }

    public void deleteDir(String key) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        ContentResolver resolver = app.getContentResolver();
        // Both uin and cloud_key must match, so the same key queued under another uin is
        // untouched; deleting a key that has no row changes nothing.
        String where = "uin = ? AND cloud_key = ?";
        String[] args = new String[]{ String.valueOf(app.getUin()), key };
        resolver.delete(FileSystemContract.DiskSyncTask.contentUri, where, args);
    }

    /**
     * Returns the first row whose cloud_key matches, or null when the query gives no cursor or no
     * row. The projection order (id, key, version, is_complete) is the index order read when
     * building the DirPullTask. Unlike the other lookups, no uin filter is applied.
     */
    public DirSynchronizer.DirPullTask getDirInfo(String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = PathUris.workbaseDirPathUri;
        String[] projection = new String[]{ "work_basic_meta_big._id", "cloud_key", "version", "is_complete" };
        String where = "cloud_key = ?";
        String[] args = new String[]{ key };
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(resolver, uri, projection, where, args, null);
            if (cursor != null && cursor.moveToNext()) {
                return new DirSynchronizer.DirPullTask(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            }

            return null;
        } finally {
            // Runs on both return paths, so the cursor is closed whether a row was found or not.
            CursorUtils.close(cursor);
        }
    }

    /**
     * Counts direct children of category DIR under the given parent key for the current uin. The
     * result stays 0 when the cursor is null or has no row.
     */
    public int countChildDirs(String key) {
        String[] projection = new String[]{ "count(*)" };
        String where = "category_key = ? AND parent_key = ? AND uin = ?";
        String[] args = new String[]{ String.valueOf(Category.CategoryKey.DIR.getKey()), key, String.valueOf(VelneliaApplication.getInstance().getUin()) };
        Cursor cursor = ContentQueryHelper.query(context.getContentResolver(), FileSystemContract.BasicMetas.contentUri, projection, where, args, null);
        int childCount = 0;
        if (cursor != null && cursor.moveToNext()) childCount = cursor.getInt(0);
        CursorUtils.close(cursor);
        return childCount;
    }

    public String getRandomDirKey() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        String uin = String.valueOf(app.getUin());
        String where = "uin = ?";
        String[] args = new String[]{ uin };
        Cursor cursor = null;
        String key = null;
        try {
            // The sort string is appended after ORDER BY, so SQLite shuffles the matching rows and
            // keeps one. The key is null when the uin has no queued tasks or when the query
            // throws; a throw is logged, not rethrown.
            cursor = ContentQueryHelper.query(app.getContentResolver(),
                FileSystemContract.DiskSyncTask.contentUri, new String[]{ "cloud_key" },
                where, args, "RANDOM() limit 1");
            if (cursor != null && cursor.moveToNext()) {
                key = cursor.getString(0);
            }
        } catch (Throwable ex) {
            LogUtils.logErrorThrowable("DirDBHelper", "getDirSyncTask error", ex);
        } finally {
            CursorUtils.close(cursor);
        }

        return key;
    }

    /**
     * Counts children whose category is anything but DIR, using the file path URI. Columns are
     * table-qualified because that URI joins on the metadata table. The result is 0 when the
     * cursor is null or empty.
     */
    public int countChildFiles(String key) {
        String[] projection = new String[]{ "count(*)" };
        String where = "work_basic_meta_big.category_key <> ? AND "
            + "work_basic_meta_big.parent_key = ? AND "
            + "work_basic_meta_big.uin = ?";
        String[] args = new String[]{ String.valueOf(Category.CategoryKey.DIR.getKey()), key,
            String.valueOf(VelneliaApplication.getInstance().getUin()) };

        Cursor cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.workbaseFilePathUri, projection, where, args, null);
        int childCount = 0;
        if (cursor != null && cursor.moveToNext()) childCount = cursor.getInt(0);

        CursorUtils.close(cursor);
        return childCount;
    }

    /**
     * Ensures a root and a home directory row exist for uin, returning false as soon as an insert
     * fails or root cannot be read back. Root is inserted only when
     * BasicMetaQuery.listAllRecords() returns null. That query is then repeated because home needs
     * root's database id as its parent id. Home is inserted only when BasicMetaQuery.listAll()
     * returns null. Root gets parent id -1 and names itself as parent key; home points to root by
     * both id and key.
     */
    public boolean initDefaultDirs(long uin, String root, String home) {
        CloudNode rootNode;
        NotePathBuilder rootRelation = BasicMetaQuery.listAllRecords();
        if (rootRelation == null) {
            rootNode = new CloudNode(uin);
            rootNode.setName("root");
            rootNode.setCloudKey(root);
            rootNode.setCategoryKey(Category.CategoryKey.DIR.getKey());
            rootNode.setNote("root");
            rootNode.setDirCount(1);
            rootNode.setParentId(-1L);
            rootNode.setParentKey(root);
            rootNode.setUin(uin);
            if (!new NodeProviderHelper().insertNode(rootNode)) {
                LogUtils.logError("DirDBHelper", "init root dir error");
                return false;
            }
        }

        rootRelation = BasicMetaQuery.listAllRecords();
        if (rootRelation == null) {
            LogUtils.logError("DirDBHelper", "get root dir null error");
            return false;
        }

        long rootId = rootRelation.getNote().getId();
        CloudNode homeNode;
        rootRelation = BasicMetaQuery.listAll();
        if (rootRelation == null) {
            homeNode = new CloudNode(uin);
            homeNode.setName("home");
            homeNode.setCloudKey(home);
            homeNode.setCategoryKey(Category.CategoryKey.DIR.getKey());
            homeNode.setNote("home");
            homeNode.setDirCount(1);
            homeNode.setParentId(rootId);
            homeNode.setParentKey(root);
            homeNode.setUin(uin);
            if (!new NodeProviderHelper().insertNode(homeNode)) {
                LogUtils.logError("DirDBHelper", "init home dir error");
                return false;
            }
        }
        return true;
    }

    /**
     * Same steps as initDefaultDirs, but both inserted nodes also carry authLevel; rows that
     * already exist are not updated, so they keep their current auth level.
     */
    public boolean initDefaultDirsWithType(long uin, String root, String home,int authLevel) {
        CloudNode rootNode;
        NotePathBuilder rootRelation = BasicMetaQuery.listAllRecords();
        if (rootRelation == null) {
            rootNode = new CloudNode(uin);
            rootNode.setName("root");
            rootNode.setCloudKey(root);
            rootNode.setCategoryKey(Category.CategoryKey.DIR.getKey());
            rootNode.setNote("root");
            rootNode.setDirCount(1);
            rootNode.setParentId(-1L);
            rootNode.setParentKey(root);
            rootNode.setUin(uin);
            rootNode.setAuthLevel(authLevel);
            if (!new NodeProviderHelper().insertNode(rootNode)) {
                LogUtils.logError("DirDBHelper", "init root dir error");
                return false;
            }
        }

        rootRelation = BasicMetaQuery.listAllRecords();
        if (rootRelation == null) {
            LogUtils.logError("DirDBHelper", "get root dir null error");
            return false;
        }

        long rootId = rootRelation.getNote().getId();
        CloudNode homeNode;
        rootRelation = BasicMetaQuery.listAll();
        if (rootRelation == null) {
            homeNode = new CloudNode(uin);
            homeNode.setName("home");
            homeNode.setCloudKey(home);
            homeNode.setCategoryKey(Category.CategoryKey.DIR.getKey());
            homeNode.setNote("home");
            homeNode.setDirCount(1);
            homeNode.setParentId(rootId);
            homeNode.setParentKey(root);
            homeNode.setUin(uin);
            homeNode.setAuthLevel(authLevel);
            if (!new NodeProviderHelper().insertNode(homeNode)) {
                LogUtils.logError("DirDBHelper", "init home dir error");
                return false;
            }
        }
        return true;
    }

    /**
     * Queues one insert per server entry, holding only the decoded dir key and the current uin,
     * and applies them all as one batch. The true/false result reflects only whether the batch
     * returned results. pullDirChanges uses false to keep the old change timestamp.
     */
    public boolean saveDirTimestamps(List<VelneliaClient.DiskDirTimeStamp> dirList) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        for (VelneliaClient.DiskDirTimeStamp dir : dirList) {
            ContentProviderOperation op = ContentProviderOperation.newInsert(FileSystemContract.DiskSyncTask.contentUri)
                .withValue("cloud_key", StringUtil.bytesToString(dir.dir_key.b()))
                .withValue("uin", String.valueOf(application.getUin())).build();

            opList.add(op);
        }
        final ContentProviderResult[] results = SafeBatchUtils.applyBatch("com.qq.qcloud.main", opList, "DirDBHelper");
        return results != null;
    }

    public void setComplete(long recordId, boolean isCompleted) {
        VelneliaApplication application = VelneliaApplication.getInstance();
        ContentValues cv = new ContentValues();
        // Stored as 1 or 0 because getDirInfo reads is_complete back as an int, and DirPullTask
        // treats only 1 as complete.
        cv.put("is_complete", isCompleted ? 1 : 0);
        String where = "_id = ?";
        String[] args = new String[]{ String.valueOf(recordId) };
        application.getContentResolver().update(FileSystemContract.BasicMetas.contentUri, cv, where, args);
    }

    /**
     * Returns true only when exactly one row changed. A missing key updates 0 rows and duplicate
     * cloud_key rows update more than 1, so both cases give false. An empty version written here
     * makes the next DirSynchronizer pull go out without a local version.
     */
    public boolean updateVersion(String key, String version) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        String where = "cloud_key = ? ";
        String[] args = new String[]{ key };
        int n = context.getContentResolver().update(FileSystemContract.BasicMetas.contentUri, values, where, args);
        return (n == 1);
    }
}
