/*
 * Clears, counts and removes transfer tasks for one user by fanning each action out to four
 * places: the upload job manager (BackgroundTaskManager), the download job manager
 * (DownloadManager2), the record stores keyed by the login key, and the content provider reached
 * through the shared ContentResolver. Task groups (common, group share, safe box, picture backup
 * and team) are picked by UDCmdType keys: one upload type plus zero or more download types.
 * Methods that drop queued upload jobs pass the returned local paths to deleteFiles, which clears
 * the matching picker marks. Methods that delete stored records end by notifying allTasksUri so
 * that list observers reload.
 */
package app.transfer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.cache.CategoryFactory;
import app.collect.CursorUtils;
import app.picker.PickerRecordsManager;
import app.provider.ContentQueryHelper;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.plugin.backup.provider.BackupContract;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download3.DownloadRecord;
import app.download3.DownloadRecordStore;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import upload.db.UploadCounter;

import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.DOWNLOAD_GROUP_SHARE;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.DOWNLOAD_SAFE_BOX;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.DOWNLOAD_SHARE;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.UPLOAD_GROUP_SHARE;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.UPLOAD_PIC_BACKUP;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX;
import static com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS;

public class TaskDataManager {

    /**
     * Log tag passed to LogUtils by getMetaIdByCloudKey and getJobPaths.
     */
    public static final String TAG = "b";
    /**
     * Set once by the constructor and used for every provider query, update, delete and change
     * notification; the class keeps no other state.
     */
    public final ContentResolver resolver;

    public TaskDataManager(ContentResolver resolver) {
        this.resolver = resolver;
    }

    //call back picker
    public final void notifyCategoryChanged(int categoryKey, String path, Context context, long userId) {
        // Compares the key with PHOTO, VIDEO and AUDIO in turn, and any other category key does
        // nothing. The user id reaches PickerRecordsManager as a decimal string.
        if (categoryKey == Category.CategoryKey.PHOTO.getKey()) {
            PickerRecordsManager.getInstance(context).unmarkImage(path, String.valueOf(userId));
        } else if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
            PickerRecordsManager.getInstance(context).unmarkVideo(path, String.valueOf(userId));
        } else if (categoryKey == Category.CategoryKey.AUDIO.getKey()) {
            PickerRecordsManager.getInstance(context).unmarkMusic(path, String.valueOf(userId));
        }
    }

    /**
     * For each non-empty path it takes only the file name, looks up its category through
     * CategoryFactory, then unmarks the path in the picker through notifyCategoryChanged. Null or
     * empty entries are skipped, while a null list throws NullPointerException. The File object is
     * used only to split off the name.
     */
    public final void deleteFiles(long userId, Context context, List<String> paths) {
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                String name = file.getName();
                long categoryKey = CategoryFactory.getInstance(context).getCategoryForName(name);
                LogUtils.logError("hehe", "delete file path=" + path + "; categoryKey=" + categoryKey);
                // The category comes back as a long and is narrowed to int so it can be compared
                // with the Category.CategoryKey values.
                notifyCategoryChanged((int) categoryKey, path, context, userId);
            }
        }
    }

    /**
     * Builds an SQL IN clause with each id quoted; for example {3, 7} gives "_id IN ('3','7')". An
     * empty array gives "_id IN ()". A null element becomes 'null', because String.valueOf(Object)
     * is the overload chosen for a Long argument. The values are written into the text, so callers
     * pass null selection args.
     */
    public final String buildIdSelection(Long[] ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id").append(" IN (");
        String id;
        for (int i = 0; i < ids.length; i++) {
            id = String.valueOf(ids[i]);
            sb.append("'").append(id).append("'");
            if (i < (ids.length - 1)) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Clears failed work in both job managers first. It then updates every row under rootTasksUri
     * whose status is 6, setting type to -2. The returned count is the number of provider rows
     * updated, not the number of manager jobs cleared.
     */
    public int clearFailedUploads(long userId) {
        BackgroundTaskManager.getInstance().clearFailed();
        DownloadManager2.getInstance().removeAllFailed();
        ContentValues values = new ContentValues();
        values.put("type", -2);
        return resolver.update(TaskContract.rootTasksUri(userId),
                values, "status= ?", new String[]{String.valueOf(6)});
    }

    public void clearFailedCommonUploads(long userId) {
        // The common group covers DOWNLOAD_SHARE downloads as well as DOWNLOAD_COMMON.
        clearFailedByType(userId, UPLOAD_COMMON.getKey(), DOWNLOAD_COMMON.getKey(), DOWNLOAD_SHARE.getKey());
    }

    public void clearFailedGroupUploads(long userId) {
        clearFailedByType(userId, UPLOAD_GROUP_SHARE.getKey(), DOWNLOAD_GROUP_SHARE.getKey());
    }

    public void clearFailedSecretUploads(long userId) {
        clearFailedByType(userId, UPLOAD_SAFE_BOX.getKey(), DOWNLOAD_SAFE_BOX.getKey());
    }

    public void clearFailedPicBackups(long userId) {
        // No download types are passed, so the varargs loop in clearFailedByType runs zero times
        // and only uploads are cleared.
        clearFailedByType(userId, UPLOAD_PIC_BACKUP.getKey());
    }

    public void clearFailedTeamUploads(long userId) {
        clearFailedByType(userId, UPLOAD_TEAMS.getKey(), DOWNLOAD_TEAMS.getKey());
    }

    /**
     * 清掉一类上传任务与对应几类下载任务中失败的那些（管理者同时删掉它们的记录），再通知任务列表刷新
     */
    private void clearFailedByType(long userId, int uploadType, int... downloadTypes) {
        BackgroundTaskManager.getInstance().clearFailedByType(uploadType);
        for (int downloadType : downloadTypes) {
            DownloadManager2.getInstance().removeFailedByType(downloadType);
        }
        // The notification goes out even when nothing was cleared; no provider rows change here,
        // and observers are only told to reload.
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
    }

    public void clearRemovedTasks(long userId, Context context) {
        // removeAll returns the local paths of the removed upload jobs. Download jobs are dropped
        // without returning paths, so only upload paths reach deleteFiles.
        List<String> mRemovedTasks = BackgroundTaskManager.getInstance().removeAll();
        DownloadManager2.getInstance().removeAllJobs();
        LogUtils.logError("hehe", "remove size=" + mRemovedTasks.size());
        deleteFiles(userId, context, mRemovedTasks);
    }


    public int getTotalTaskCount(long userId) {
        // This hides every finished download and upload record for the current login key and
        // returns the total removed. Observers of allTasksUri are notified even when nothing was deleted.
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        // Both deletions are keyed by the login key taken from the application, not by the userId
        // argument, which is used only to build the notify URI.
        int ret = DownloadRecordStore.deleteAllSuccessTasks(loginKey) + UploadCounter.deleteAllSuccessTasks(loginKey);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    /**
     * Adds the live counts of DOWNLOAD_COMMON and DOWNLOAD_SHARE download jobs to the count of
     * UPLOAD_COMMON upload jobs, so the total covers both directions; userId is not used.
     */
    public int getDownloadingCount(long userId) {
        return DownloadManager2.getInstance().countByType(DOWNLOAD_COMMON.getKey())
                + DownloadManager2.getInstance().countByType(DOWNLOAD_SHARE.getKey())
                + BackgroundTaskManager.getInstance().countByType(UPLOAD_COMMON.getKey());
    }

    /**
     * Removes UPLOAD_COMMON upload jobs and both common download types. UPLOAD_PIC_BACKUP jobs are
     * left in place, unlike getCommonTaskCount, which also deletes picture-backup upload records.
     */
    public void cleanCommonDownloads(long userId, Context context) {
        List<String> filePathes = BackgroundTaskManager.getInstance().removeByType(UPLOAD_COMMON.getKey());
        DownloadManager2.getInstance().removeJobsByType(DOWNLOAD_COMMON.getKey());
        DownloadManager2.getInstance().removeJobsByType(DOWNLOAD_SHARE.getKey());
        deleteFiles(userId, context, filePathes);
    }

    /**
     * This deletes stored records rather than counting them: downloads in state 4 and uploads in
     * state 5 for the common, share and picture-backup types. It returns the total deleted.
     * Example: 2 common downloads, 1 share download, 3 common uploads and 0 backups give 6.
     */
    public int getCommonTaskCount(long userId) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        int ret = 0;
        ret += DownloadRecordStore.deleteTasksByTypeAndState(loginKey, DOWNLOAD_COMMON.getKey(), 4);
        ret += DownloadRecordStore.deleteTasksByTypeAndState(loginKey, DOWNLOAD_SHARE.getKey(), 4);
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_COMMON.getKey(), 5);
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_PIC_BACKUP.getKey(), 5);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    /**
     * Deletes through uploadTaskUri, which puts the argument into the path as a task id; the
     * result is the provider's deleted-row count.
     */
    public int deleteUploadTasks(long userId) {
        return resolver.delete(TaskContract.uploadTaskUri(userId), null, null);
    }


    /**
     * Sum of the live group-share download and upload job counts; userId is not used.
     */
    public int getPendingGroupCount(long userId) {
        return DownloadManager2.getInstance().countByType(DOWNLOAD_GROUP_SHARE.getKey())
                + BackgroundTaskManager.getInstance().countByType(UPLOAD_GROUP_SHARE.getKey());
    }

    public void cleanGroupTasks(long userId, Context context) {
        List<String> filePathes = BackgroundTaskManager.getInstance().removeByType(UPLOAD_GROUP_SHARE.getKey());
        DownloadManager2.getInstance().removeJobsByType(DOWNLOAD_GROUP_SHARE.getKey());
        deleteFiles(userId, context, filePathes);
    }

    /**
     * Follows the same delete-and-notify pattern as getCommonTaskCount, limited to group-share
     * downloads in state 4 and uploads in state 5.
     */
    public int getGroupTaskCount(long userId) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        int ret = 0;
        ret += DownloadRecordStore.deleteTasksByTypeAndState(loginKey, DOWNLOAD_GROUP_SHARE.getKey(), 4);
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_GROUP_SHARE.getKey(), 5);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    /**
     * Removes only upload records, since no picture-backup download type is used here.
     */
    public int getPicBackupTaskCount(long userId) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        int ret = 0;
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_PIC_BACKUP.getKey(), 5);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    public int getPendingPicBackupCount(long userId) {
        return BackgroundTaskManager.getInstance().countByType(UPLOAD_PIC_BACKUP.getKey());
    }

    /**
     * Only the upload manager is touched, so no download jobs are removed for picture backup.
     */
    public void cleanPicBackupTasks(long userId, Context context) {
        List<String> filePathes = BackgroundTaskManager.getInstance().removeByType(UPLOAD_PIC_BACKUP.getKey());
        deleteFiles(userId, context, filePathes);
    }

    public int getSafeBoxPendingCount(long userId) {
        return DownloadManager2.getInstance().countByType(DOWNLOAD_SAFE_BOX.getKey())
                + BackgroundTaskManager.getInstance().countByType(UPLOAD_SAFE_BOX.getKey());
    }

    public void cleanSafeBoxTasks(long userId, Context context) {
        List<String> filePathes = BackgroundTaskManager.getInstance().removeByType(UPLOAD_SAFE_BOX.getKey());
        DownloadManager2.getInstance().removeJobsByType(DOWNLOAD_SAFE_BOX.getKey());
        deleteFiles(userId, context, filePathes);
    }

    /**
     * Deletes safe-box downloads in state 4 and uploads in state 5, sums the two counts and
     * notifies allTasksUri even when the sum is 0.
     */
    public int getSafeBoxTaskCount(long userId) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        int ret = 0;
        ret += DownloadRecordStore.deleteTasksByTypeAndState(loginKey, DOWNLOAD_SAFE_BOX.getKey(), 4);
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_SAFE_BOX.getKey(), 5);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    public void deleteSecretTasks(long userId) {
        // The provider's deleted-row count is discarded.
        resolver.delete(TaskContract.allSecretTasksUri(userId), null, null);
    }

    public int getPendingTeamCount(long userId) {
        return DownloadManager2.getInstance().countByType(UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey())
                + BackgroundTaskManager.getInstance().countByType(UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey());
    }

    public void cleanTeamTasks(long userId, Context context) {
        List<String> filePathes = BackgroundTaskManager.getInstance().removeByType(UDCmdChannelImpl.UDCmdType.UPLOAD_TEAMS.getKey());
        DownloadManager2.getInstance().removeJobsByType(UDCmdChannelImpl.UDCmdType.DOWNLOAD_TEAMS.getKey());
        deleteFiles(userId, context, filePathes);
    }

    /**
     * Deletes team downloads in state 4 and uploads in state 5, then returns the combined number
     * deleted.
     */
    public int getTeamTaskCount(long userId) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        int ret = 0;
        ret += DownloadRecordStore.deleteTasksByTypeAndState(loginKey, DOWNLOAD_TEAMS.getKey(), 4);
        ret += UploadCounter.deleteTasksByTypeAndState(loginKey, UPLOAD_TEAMS.getKey(), 5);
        resolver.notifyChange(TaskContract.allTasksUri(userId), null);
        return ret;
    }

    /**
     * For safe box it sets type to -2 on the rows at uploadTaskUri(userId), the same value
     * clearFailedUploads writes. Otherwise it deletes those rows and unmarks the path in the
     * picker. That branch passes the application as the Context and app.getUin() as the user id,
     * not the userId argument.
     */
    public void retryTask(long userId, int categoryKey, String path, boolean safeBox) {
        VelneliaApplication app = VelneliaApplication.getInstance();
        if (safeBox) {
            ContentValues values = new ContentValues();
            values.put("type", -2);
            resolver.update(TaskContract.uploadTaskUri(userId), values, null, null);
        } else {
            deleteUploadTasks(userId);
            notifyCategoryChanged(categoryKey, path, app, app.getUin());
        }
    }

    /**
     * Returns the _id of the first BasicMetas row whose cloud_key equals the argument, or -1 when
     * no row matches; the finally block closes the cursor on both paths.
     */
    public long getMetaIdByCloudKey(String cloudKey) {
        Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
                new String[]{"_id"}, "cloud_key=?", new String[]{cloudKey}, null);
        try {
            if (cursor.moveToFirst()) {
                LogUtils.logInfo(TAG, "getmetaid success");
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Looks the file id up in the local meta table and returns its cloud key, or null when the
     * file is not there yet.
     */
    public String resolveKey(String fileId) {
        // The query filters on and returns the same cloud_key column, so any match gives a value
        // equal to fileId; a null cursor or no match gives null.
        Cursor cursor = ContentQueryHelper.query(resolver, FileSystemContract.BasicMetas.contentUri,
                new String[]{"cloud_key"}, "cloud_key=?", new String[]{fileId}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Collects localPath from each successful download record in the category, looked up by login
     * key; userId is not used, and the order follows the store's list.
     */
    public List<String> getFilePathsByCategory(long userId, int categoryKey) {
        String loginKey = VelneliaApplication.getInstance().getLoginKey();
        List<DownloadRecord> downloadRecords = DownloadRecordStore.getSuccessTransfers(loginKey, categoryKey);
        List<String> result = new ArrayList<String>();
        for (DownloadRecord download : downloadRecords) {
            result.add(download.localPath);
        }
        return result;
    }

    /**
     * Gathers paths from two sources into one list: first the upload rows whose status is neither
     * 5 nor 6, then the rows from the running album-backup URI. A null or empty cursor adds
     * nothing, and duplicates across the two sources are kept.
     */
    public List<String> getJobPaths(long userId) {
        Cursor c = ContentQueryHelper.query(resolver, TaskContract.allUploadTasksUri(userId), new String[]{"path"},
                "status!=5 AND status!=6", null, null);
        List<String> result = new ArrayList<String>();
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        // The variable is reused only after the finally block above has closed the first cursor.
        c = ContentQueryHelper.query(resolver, BackupContract.AlbumBackups.runningUri(userId), new String[]{"path"},
                null, null, null);

        try {
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            CursorUtils.closeQuietly(c);
        }

        LogUtils.logDebug(TAG, "job path size=" + result.size());
        return result;
    }

    /**
     * Sets is_check_cloud to 1 on the upload rows whose _id is in jobIds, using the IN clause
     * built by buildIdSelection; an empty array yields "_id IN ()".
     */
    public void markCheckedCloud(Long[] jobIds, long userId) {
        ContentValues values = new ContentValues();
        values.put("is_check_cloud", 1);
        resolver.update(TaskContract.allUploadTasksUri(userId), values, buildIdSelection(jobIds), null);
    }
}
