/*
 * Maintains the localized table. It records downloaded files, removes them by file id, reports
 * whether a file id is localized and how many bytes are localized, and tells observers about
 * changes. addLocalized writes the same record into the main, group and secret tables as three
 * single-insert batches. It then runs notifyLocalizedChanged on a background job and posts a
 * LocalizedChangeEvent. removeLocalized deletes the current user's rows for a file id, and
 * notifies and posts only when some delete removed a row. Queries filter on the application's
 * current uin and on type 0, the value every insert here writes.
 */
package app.localized;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category.CategoryKey;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SafeBatchUtils;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.provider.ContentQueryHelper;

import task.TaskRunner;

import app.collect.CursorUtils;
import app.collect.FileTypeUtils;

import event.EventDispatcher;

import download.DownloadTask;

public final class LocalizedHelper {

    /**
     * The sha is normalized through FileTypeUtils.formatSha, and thumb starts empty. Size and time
     * are read from the file when the operation is built; java.io.File gives 0 for both if the
     * file is missing.
     */
    public static ContentProviderOperation buildLocalizedRecord(Uri uri, long userId, DownloadTask task, File file, String absPath, long videoDuration) {
        return ContentProviderOperation.newInsert(uri)
                .withValue("file_id", task.fileId)
                .withValue("uin", userId)
                .withValue("type", 0)
                .withValue("cmd_type", task.cmdType)
                .withValue("file_path", absPath)
                .withValue("file_size", file.length())
                .withValue("file_time", file.lastModified())
                .withValue("category_type", task.category)
                .withValue("file_sha", FileTypeUtils.formatSha(task.sha))
                .withValue("thumb", "")
                .withValue("video_duration", videoDuration).build();
    }

    /**
     * Returns without writing if task or file is null, the file is missing, or its absolute path
     * contains the user directory name that StorageUtils gives for this userId.
     */
    public static void addLocalized(final long userId, final DownloadTask task, File file) {
        if (task == null || file == null || !file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        if (path.contains(StorageUtils.getUserDirName(Long.toString(userId)))) {
            return;
        }
        long videoDuration = 0;
        // category type 4 is video
        if (task.category == 4) {
            // The duration comes from the file first. A result of 0 (no metadata or a read
            // failure) falls back to the duration stored on the item, which is looked up by cmd
            // type.
            videoDuration = LocalizedHelper.parseVideoDuration(path);
            if (videoDuration == 0) {
                ListItems.CommonItem item = null;
                if (task.cmdType == UDCmdType.DOWNLOAD_GROUP_SHARE.getKey()) {
                    item = MetaItemQuery.getGroupItem(task.fileId);
                } else if (task.cmdType == UDCmdType.DOWNLOAD_SAFE_BOX.getKey()) {
                    item = SecretItemHelper.queryItem(task.fileId);
                } else if (task.cmdType == UDCmdType.DOWNLOAD_TEAMS.getKey()) {
                    item = MetaItemQuery.getItemByKey(task.fileId);
                } else {
                    item = MetaItemQuery.getItemByKey(task.fileId);
                }

                if (item != null) {
                    // An item found for a category 4 task must be a VideoItem, otherwise this cast
                    // throws.
                    videoDuration = ((ListItems.VideoItem) item).getDuration();
                }
            }
        }

        // 个人
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        // Each table gets its own batch because each lives under a different provider authority.
        operations.add(buildLocalizedRecord(LocalizedUris.mainUri, userId, task, file, path, videoDuration));
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.main", operations, "LocalizedHelper");

        // 群组
        operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(buildLocalizedRecord(LocalizedUris.groupUri, userId, task, file, path, videoDuration));
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.group", operations, "LocalizedHelper");

        // 保险箱
        operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(buildLocalizedRecord(LocalizedUris.secretUri, userId, task, file, path, videoDuration));
        SafeBatchUtils.safeApplyBatchWithResult("com.qq.qcloud.secret", operations, "LocalizedHelper");


        // Notification uses the task's cmd type, so only the matching space is refreshed.
        notifyLocalizedChanged(task.cmdType, task.fileId);

        EventDispatcher.getInstance().post(new LocalizedChangeEvent(task.fileId, true));
    }

    /**
     * Deletes rows by file id and current uin. In team mode only the main table is touched and its
     * count is kept as the teams count; otherwise the main, group and secret tables are each
     * deleted from.
     */
    public static void removeLocalized(final String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        int rowCount = 0, rowCount4Group = 0, rowCount4Secret = 0, rowCount4Teams = 0;
        final String whereClause = "file_id=? AND uin=? ";
        String[] whereArgs = new String[2];
        whereArgs[0] = fileId;
        whereArgs[1] = Long.toString(VelneliaApplication.getInstance().getUin());

        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        if (VelneliaApplication.getInstance().isTeamMode()) {
            rowCount4Teams = resolver.delete(LocalizedUris.mainUri, whereClause, whereArgs);
        } else {
            rowCount = resolver.delete(LocalizedUris.mainUri, whereClause, whereArgs);
            // 删除群组空间本地文件ID
            rowCount4Group = resolver.delete(LocalizedUris.groupUri, whereClause, whereArgs);
            // 删除保险箱本地文件ID
            rowCount4Secret = resolver.delete(LocalizedUris.secretUri, whereClause, whereArgs);
        }

        if (rowCount == 0 || rowCount4Group == 0 || rowCount4Secret == 0 || rowCount4Teams == 0) {
            LogUtils.logWarn("LocalizedHelper", "remove localized failed, fileId=" + fileId +
                    ", rowCount=" + rowCount +
                    ", rowCount4Group=" + rowCount4Group + ", rowCount4Secret=" + rowCount4Secret +
                    ", rowCount4Teams=" + rowCount4Teams);
        }

        // Only when every count is 0 is the removal treated as having found nothing; a single
        // removed row is enough to trigger notifications and the event.
        if (rowCount == 0 && rowCount4Group == 0 && rowCount4Secret == 0 && rowCount4Teams == 0) {
            LogUtils.logWarn("LocalizedHelper", "remove localized failed, fileId=" + fileId);
        } else {
            if (VelneliaApplication.getInstance().isTeamMode()) {
                notifyLocalizedChanged(UDCmdType.DOWNLOAD_TEAMS.getKey(), fileId);
            } else {
                // The cmd type the file was downloaded with is not known here, so every non-team
                // space is notified.
                notifyLocalizedChanged(UDCmdType.DOWNLOAD_GROUP_SHARE.getKey(), fileId);
                notifyLocalizedChanged(UDCmdType.DOWNLOAD_SAFE_BOX.getKey(), fileId);
                notifyLocalizedChanged(UDCmdType.DOWNLOAD_COMMON.getKey(), fileId);
            }
            EventDispatcher.getInstance().post(new LocalizedChangeEvent(fileId, false));
        }
    }

    /**
     * True only if a row exists for the current uin, type 0 and this file id, and its file_id is
     * non-empty. Query errors are logged and give false.
     */
    public static boolean isLocalized(String fileId) {
        StringBuilder sb = new StringBuilder();
        sb.append("uin").append("=? AND ")
                .append("type").append("=? AND ")
                .append("file_id").append("=? ");
        boolean b = false;
        String[] args = new String[3];
        args[0] = Long.toString(VelneliaApplication.getInstance().getUin());
        args[1] = Integer.toString(0);
        args[2] = fileId;
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), LocalizedUris.mainUri,
                    new String[]{"file_id"}, sb.toString(), args, null);
            if (c != null && c.moveToNext()) {
                b = !TextUtils.isEmpty(c.getString(0));
            }
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("LocalizedHelper", " checkLocalized failed.", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return b;
    }

    public static long getDownloadedSize(boolean noSecret) {
        String[] projection = new String[1];
        projection[0] = "SUM(file_size)";
        StringBuilder sb = new StringBuilder();
        sb.append("uin").append("=? AND ")
                .append("type").append("=? ");

        long userId = VelneliaApplication.getInstance().getUin();

        String[] args;
        if (noSecret) {
            sb.append(" AND ").append("cmd_type").append("<>? ");
            args = new String[3];
            args[0] = Long.toString(userId);
            args[1] = Integer.toString(0);
            // The excluded key is passed as text, like every selection argument; args must stay in
            // the same order as the ? marks appended above.
            args[2] = Integer.toString(UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
        } else {
            args = new String[2];
            args[0] = Long.toString(userId);
            args[1] = Integer.toString(0);
        }

        Cursor c = null;
        long size = 0;
        try {
            c = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    LocalizedUris.mainUri, projection, sb.toString(), args, null);
            if (c != null && c.moveToNext()) {
                size = c.getLong(0);
            }
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("LocalizedHelper", " getDownloadedSize failed.", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return size;
    }

    /**
     * Runs on an AsyncJob because every branch first queries item metadata, and nothing is
     * notified when that lookup finds no item.
     */
    public static void notifyLocalizedChanged(final int cmdType, final String fileId) {

        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext taskContext) {
                if (cmdType == UDCmdType.DOWNLOAD_GROUP_SHARE.getKey()) {
                    if (MetaItemQuery.getGroupItem(fileId) != null) {
                        // Group downloads refresh the group meta Uri for the empty dir key rather
                        // than the item's own directory.
                        Uri groupCategoryUri = GroupUris.Meta.uriForDirKey("");
                        VelneliaApplication.getInstance().getContentResolver()
                                .notifyChange(groupCategoryUri, null);
                    }
                } else if (cmdType == UDCmdType.DOWNLOAD_SAFE_BOX.getKey()) {
                    ListItems.CommonItem item = SecretItemHelper.queryItem(fileId);
                    if (item != null) {
                        // Safe-box downloads refresh the localized Uri of the item's own
                        // directory.
                        Uri secretCategoryUri = SecretUriContract.MetaContract.localizedDirKeyUri(item.getDirKey());
                        VelneliaApplication.getInstance().getContentResolver()
                                .notifyChange(secretCategoryUri, null);
                    }
                } else if (cmdType == UDCmdType.DOWNLOAD_TEAMS.getKey()) {
                    ListItems.CommonItem item = MetaItemQuery.getItemByKey(fileId);
                    if (item != null) {
                        // The category key is chosen by checking, in order, doc, photo, video and
                        // audio, with file as the fallback. For example, an item that is neither
                        // doc nor photo but is video reports the VIDEO key.
                        VelneliaApplication.getInstance().getDataStore()
                                .fileModified(item.getDirKey(),
                                        Long.toString(item.isDoc() ? CategoryKey.DOC.getKey()
                                                : item.isPhoto() ? CategoryKey.PHOTO.getKey()
                                                : item.isVideo() ? CategoryKey.VIDEO.getKey()
                                                : item.isAudio() ? CategoryKey.AUDIO.getKey() : CategoryKey.FILE
                                                .getKey()), item.getFileKey());
                    }
                } else {
                    ListItems.CommonItem item = MetaItemQuery.getItemByKey(fileId);
                    if (item != null) {
                        VelneliaApplication.getInstance().getDataStore()
                                .fileModified(item.getDirKey(),
                                        Long.toString(item.isDoc() ? CategoryKey.DOC.getKey()
                                                : item.isPhoto() ? CategoryKey.PHOTO.getKey()
                                                : item.isVideo() ? CategoryKey.VIDEO.getKey()
                                                : item.isAudio() ? CategoryKey.AUDIO.getKey() : CategoryKey.FILE
                                                .getKey()), item.getFileKey());
                    }
                }
                return null;
            }
        });

    }

    /**
     * Any parse failure, including null or non-numeric text, yields 0, so callers cannot tell
     * "zero" from "unreadable".
     */
    public static long parseLongOrZero(String number) {
        long data = 0;
        try {
            data = Long.parseLong(number);
        } catch (Throwable ignore) {
        }
        return data;
    }

    /**
     * Reads METADATA_KEY_DURATION, which Android reports in milliseconds, and returns it as a
     * long. An empty path, missing metadata or any failure returns 0.
     */
    public static long parseVideoDuration(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long videoDuration = 0;
        try {
            retriever.setDataSource(localPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                videoDuration = parseLongOrZero(duration);
            }
        } catch (Throwable e) {
            videoDuration = 0;
            LogUtils.logErrorThrowable("LocalizedHelper", "parseVideoDuration failed.", e);
        } finally {
            try {
                // release sits in its own try, so a failure there is only logged and the duration
                // already read is still returned.
                retriever.release();
            } catch (IOException e) {
                LogUtils.logErrorThrowable("LocalizedHelper", "release retriever failed.", e);
            }
        }
        return videoDuration;
    }

    /**
     * Posted through EventDispatcher; add is true after addLocalized and false after a
     * removeLocalized that removed at least one row.
     */
    public static class LocalizedChangeEvent {
        public final String fileId;
        public final boolean add;

        public LocalizedChangeEvent(String fileId, boolean isAdd) {
            this.fileId = fileId;
            this.add = isAdd;
        }
    }
}
