/*
 * Manages the app's on-disk cache files and the offline-file records kept behind a content
 * provider. clearOfflineFiles first deletes cache-directory entries whose names contain
 * "webviewCache". It then deletes top-level regular files in the user, offline, page, label and
 * image cache directories. computeOfflineSize adds up the lengths of files in those same five
 * directories. The async variants run these two methods through AsyncJob and pass the outcome to a
 * Callback in onPostExecute. The path lookups return the file_path of the highest-type offline row
 * for a cloud key, and the insert and delete methods keep those rows in step with the files.
 */
package app.cache;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import app.collect.CursorUtils;
import app.config.OfflineTableContract;
import app.provider.ContentQueryHelper;
import app.task.TaskRunner;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineFileHelper {
    /**
     * Deletes in a fixed order: webview cache entries, then the per-account user cache, offline
     * cache, page cache, label cache and image cache. A failed deletion is only logged and never
     * stops the later directories.
     */
    public static void clearOfflineFiles(final long mUin, boolean isEnterprise) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        File dir = app.getCacheDir();
        // find() matches the pattern anywhere in the name, so "app_webviewCache_2" is accepted as
        // well as "webviewCache".
        File files[] = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                Pattern funcName = Pattern.compile("webviewCache");
                Matcher m = funcName.matcher(filename);
                return m.find();
            }
        });
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                // CursorUtils.deleteFile is called on every matched entry, file or directory,
                // whereas the loops below delete only regular files.
                CursorUtils.deleteFile(files[i], true);
            }
        }

        // This directory is per account, named by the uin in decimal, so other accounts' caches
        // are left alone.
        String path = StorageUtils.getUserCacheDir(Long.toString(mUin));
        File dirs = new File(path);
        if (dirs.exists()) {
            files = dirs.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Only top-level regular files are removed. Subdirectories and everything inside
                // them remain.
                if (files[i].isFile()) {
                    String aFilPath = files[i].getAbsolutePath();
                    boolean delete = files[i].delete();
                    if (!delete) {
                        LogUtils.w("OfflineFileHelper", "delete file failed. path:" + aFilPath);
                    }
                }
            }
        }

        dirs = new File(StorageUtils.getOfflineCacheDir());
        if (dirs.exists()) {
            files = dirs.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String aFilPath = files[i].getAbsolutePath();
                    boolean delete = files[i].delete();
                    if (!delete) {
                        LogUtils.w("OfflineFileHelper", "delete file failed. path:" + aFilPath);
                    }
                }
            }
        }


        String pageCachePath = StorageUtils.getPageCacheDir();
        // The page cache directory is optional; an empty path skips this step.
        if (!TextUtils.isEmpty(pageCachePath)) {
            File pageCache = new File(pageCachePath);
            if (pageCache.exists()) {
                files = pageCache.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        String path2 = files[i].getAbsolutePath();
                        boolean delete = files[i].delete();
                        if (!delete) {
                            LogUtils.w("OfflineFileHelper", "delete file failed. path:" + path2);
                        }
                    }
                }
            }
        }


        File lablesRoot = new File(StorageUtils.getLabelCacheDir());
        if (lablesRoot.exists()) {
            files = lablesRoot.listFiles();
            if(files != null && files.length > 0){
                for (int i = 0; i < files.length; i++) {
                    if(files[i].isFile()) {
                        boolean delete = files[i].delete();
                        if (!delete) {
                            LogUtils.w("OfflineFileHelper", "delete file failed. path:" + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }

        File resource = new File(StorageUtils.getImageCacheDir());
        if (resource.exists()) {
            files = resource.listFiles();
            if(files != null && files.length > 0){
                for (int i = 0; i < files.length; i++) {
                    if(files[i].isFile()) {
                        boolean delete = files[i].delete();
                        if (!delete) {
                            LogUtils.w("OfflineFileHelper", "delete file failed. path:" + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the result of an async clear or size computation once the background work has
     * finished.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Runs clearOfflineFiles in AsyncJob's background step and notifies the callback afterwards
     * from onPostExecute. Passing a null callback is allowed.
     */
    public static void clearOfflineFilesAsync(final long mUin, final boolean isEnterprise,
            final Callback<Boolean> callback) {
        AsyncJob.execute(new AsyncJob<Void>() {

            @Override
            public Void doInBackground(TaskRunner.TaskContext taskContext) {
                clearOfflineFiles(mUin, isEnterprise);
                return null;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Void aVoid) {
                if (callback != null) {
                    // Always reports true, because clearOfflineFiles returns nothing and
                    // individual deletion failures are only logged.
                    callback.onResult(true);
                }
            }
        });

    }

    /**
     * Deletes every offline row with this cloud_key. It returns true if at least one row was
     * removed, and logs a warning and returns false when none matched.
     */
    public static boolean deleteOfflineRecord(String cloudKey) {
        StringBuilder selWhere = new StringBuilder();
        selWhere.append("cloud_key");
        selWhere.append(" =? ");
        String[] selArgs = new String[]{cloudKey};
        VelneliaApplication app = VelneliaApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        int result = cr.delete(OfflineTableContract.offlineTableUri, selWhere.toString(), selArgs);
        if (result == 0) {
            LogUtils.w("OfflineFileHelper", "delete offline file record:" + cloudKey);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds up the lengths of top-level regular files in the same five directories that
     * clearOfflineFiles empties. The webviewCache entries are not counted. For example, files of
     * 100, 200 and 50 bytes in the user cache with all other directories empty give 350.
     */
    public static long computeOfflineSize(final long mUin, boolean isEnterprise) {
        long size = 0;
        String path = StorageUtils.getUserCacheDir(Long.toString(mUin));
        File dirs = new File(path);
        if (dirs.exists()) {
            File[] files = dirs.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    size += files[i].length();
                }
            }
        }

        dirs = new File(StorageUtils.getOfflineCacheDir());
        if (dirs.exists()) {
            File[] files = dirs.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    size += files[i].length();
                }
            }
        }

        String pageCachePath = StorageUtils.getPageCacheDir();
        if (!TextUtils.isEmpty(pageCachePath)) {
            File pageCache = new File(pageCachePath);
            if (pageCache.exists()) {
                File[] files = pageCache.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        size += files[i].length();
                    }
                }
            }
        }


        File lablesRoot = new File(StorageUtils.getLabelCacheDir());
        if (lablesRoot.exists()) {
            File[] files = lablesRoot.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        size += files[i].length();
                    }
                }
            }
        }

        File resource = new File(StorageUtils.getImageCacheDir());
        if (resource.exists()) {
            File[] files = resource.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        size += files[i].length();
                    }
                }
            }
        }
        return size;
    }

    public static void computeOfflineSizeAsync(final long mUin, final boolean isEnterprise,
            final Callback<Long> callback) {
        // The total from computeOfflineSize is handed to onPostExecute, which passes it to the
        // callback unchanged. Unlike the clear variant, this one calls the callback without a null
        // check, so a callback is required here.
        AsyncJob.execute(new AsyncJob<Long>() {
            @Override
            public Long doInBackground(TaskRunner.TaskContext taskContext) {
                return computeOfflineSize(mUin, isEnterprise);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Long aVoid) {
                callback.onResult(aVoid);
            }
        });
    }

    /**
     * 查询文件的离线路径
     *
     * @param cloudKey 文件的cloudKey
     */
    public static String getGroupOfflinePath(String cloudKey) {
        String filePath = null;
        Cursor cursor = null;
        try {
            // Queries the group view of the offline table. "DESC LIMIT 1" is appended to the
            // sort-order argument, so only the row with the highest type is returned. The result
            // is null when no row matches or the query throws.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    OfflineTableContract.groupUri(),
                    new String[]{"OFFLINE_TABLE_NEW.file_path"},
                    "OFFLINE_TABLE_NEW.cloud_key=? ",
                    new String[]{cloudKey}, "OFFLINE_TABLE_NEW.type"
                            + " DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
        } catch (Throwable e) {
            LogUtils.e("OfflineFileHelper", "getGroupOfflinePath", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return filePath;
    }


    /**
     * 查询文件的离线路径
     *
     * @param cloudKey 文件的cloudKey
     */
    public static String getMetaOfflinePath(String cloudKey) {
        String filePath = null;
        Cursor cursor = null;
        try {
            // Same lookup as getGroupOfflinePath, but against the metadata view from
            // OfflineTableContract.metaUri().
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    OfflineTableContract.metaUri(),
                    new String[]{"OFFLINE_TABLE_NEW.file_path"},
                    "OFFLINE_TABLE_NEW.cloud_key=? ",
                    new String[]{cloudKey}, "OFFLINE_TABLE_NEW.type"
                            + " DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
        } catch (Throwable e) {
            LogUtils.e("OfflineFileHelper", "getMetaOfflinePath", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return filePath;
    }

    /**
     * 查询文件的离线路径
     *
     * @param cloudKey 离线的cloudKey
     * @return 离线文件路径
     */
    public static String getOfflinePath(String fileSha, String cloudKey) {
        String filePath = null;
        Cursor cursor = null;
        try {
            // Queries the offline table directly and needs both cloud_key and file_sha to match,
            // so a row stored for another sha of the same key is not returned. When two rows with
            // types 1 and 2 match, the type 2 path wins.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    OfflineTableContract.offlineTableUri,
                    new String[]{"file_path"},
                    "cloud_key=? AND file_sha=?",
                    new String[]{cloudKey, fileSha}, "type DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
        } catch (Throwable e) {
            LogUtils.e("OfflineFileHelper", "getOfflinePath", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return filePath;
    }

    public static void insertOfflineRecord(String cloudKey, int offlineType, String fileVer,
                                           String fileSha, String offlineFilePath) {
        // Builds a single insert that fills cloud_key, file_sha, type, file_path and file_version.
        // It runs as a one-element batch through SafeBatchUtils against the content authority
        // named in the call.
        ContentProviderOperation op = ContentProviderOperation
                .newInsert(OfflineTableContract.offlineTableUri)
                .withValue("cloud_key", cloudKey)
                .withValue("file_sha", fileSha)
                .withValue("type", offlineType)
                .withValue("file_path", offlineFilePath)
                .withValue("file_version", fileVer)
                .build();
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();
        opsList.add(op);
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main", opsList, "OfflineFileHelper");
    }
}
