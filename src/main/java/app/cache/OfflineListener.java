/*
 * Listens to upload and download job events and turns them into content-change notifications,
 * offline file records, progress updates and bus events. Notifications, refreshes and idle checks
 * are posted as messages to a private HandlerThread, where handleMessage does the work. Delayed
 * notify messages are coalesced: the handler drops pending copies of the same code before acting,
 * so a burst of status changes yields one notifyChange. Progress goes straight to progressNotifier
 * instead. Status 5 uploads and status 4 downloads also queue an idle check that posts
 * OfflineIdleEvent when no upload or download task is left.
 */
package app.cache;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.taskman.SpeedupStatistics;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.ProgressNotifier;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.weiyun.lite.upload.UploadType;

import app.action.FileSystemServiceHelper;
import app.collect.CursorUtils;
import app.localized.LocalizedHelper;
import app.model.NotePathBuilder;
import app.picker.PickerRecordsManager;
import app.transfer.db.TaskContract;
import app.transfer2.TransferCursorBuilder;
import app.transfer2.TransferTaskState;
import norvonor.NorvoNorHelper;
import cleanup.ui.CleanupPusher;
import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadStats;
import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;
import upload.UploadEvents;
import upload.UploadStats;
import upload.UploadTask2;
import event.EventBus;
import digest.DigestFormatter;

import java.io.File;

public class OfflineListener implements DownloadManager2.DownloadJobListener, UploadEvents.UploadListener2, Handler.Callback {
    public final Handler handler;
    /**
     * Gets the looper of the thread that constructs this listener, not the handler thread below.
     */
    public final ProgressNotifier progressNotifier = new ProgressNotifier(Looper.myLooper());
    public final ContentResolver contentResolver = VelneliaApplication.getInstance().getContentResolver();

    public final SpeedupStatistics speedupStatistics = SpeedupStatistics.getInstance();

    /**
     * Starts a dedicated thread whose looper runs handleMessage, keeping content notifications and
     * bus posts off the caller's thread.
     */
    public OfflineListener() {
        HandlerThread thread = new HandlerThread("offline_uri_notify");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void onUploadJobAdded(String localPath, long transferTime, ProgressStatistics.ProgressInfo info) {
        // The sticky event is posted for every added job until the preference reports the offline
        // tip as shown.
        if (!PreferenceUtil.isOfflineTipShown()) {
            EventBus.getInstance().postSticky(new OfflineNetworkEvent());
        }
        scheduleUploadNotify();
    }

    @Override
    public void onUploadStatusChanged(String localPath, long transferTime, ProgressStatistics.ProgressInfo info, boolean notifyUI) {
        // The notify is scheduled before the null check, so the task list still refreshes when
        // info is missing.
        if (notifyUI) {
            scheduleUploadNotify();
            LogUtils.logDebug(TAG, "onUploadStatusChanged notifyUri, jobKey=" + transferTime);
        }
        if (info == null) {
            return;
        }
        switch (info.status) {
            case 5:
                // The refresh message carries arg1 0 and fires 5 s later; the idle check is queued
                // at once, behind any messages already pending.
                handler.sendMessageDelayed(createNotifyMessage(true), 5000);
                handler.sendEmptyMessage(MSG_CHECK_TASK_IDLE);
                // The offline record needs the job's file info, so it is only written when a job
                // is attached.
                ProgressStatistics stats = info.job;
                if (stats != null) {
                    // Uploads pass 1 as the second argument, downloads pass 0.
                    OfflineFileHelper.insertOfflineRecord(info.fileId, 1, info.fileName, stats.getFileInfo().fileSha, info.localPath);
                    // Only image uploads report their size to the cleanup pusher; a null or empty
                    // mime type skips it.
                    if (!TextUtils.isEmpty(stats.getFileInfo().mimeType)
                            && stats.getFileInfo().mimeType.startsWith("image")) {
                        CleanupPusher.getInstance().setCleanupSize(stats.getFileInfo().fileSize);
                    }
                    // Removes the source only when it sits directly in the scan cache directory.
                    deleteScanCacheFile(stats.getFileInfo().localPath);
                }
                BackgroundTaskManager.getInstance().onUploadComplete(info.localPath);
                break;
            case 6:
                PreferenceUtil.setLatestFailedJobTime(System.currentTimeMillis());
                LogUtils.logDebug("uploader", "Error [" + info.errorCode + "] errorMsg=" + info.errorMsg);
                // For error 1059 the file is queued again as a new upload into its original parent
                // folder with EXIST_RESUME_RENAME, named after the cloud item.
                if (info.errorCode == 1059) {
                    ListItems.CommonItem commonItem=MetaItemQuery.getItemByKey(info.fileId);
                    LogUtils.logInfo(TAG, "fileId:" + info.fileId);
                    if(commonItem!=null) {
                        LogUtils.logInfo(TAG, "common not null:" + info.fileId);
                        ListItems.DirItem parentItem = MetaItemQuery.getDirItem(commonItem.getParentKey(), false);
                        String parentPath = null;
                        // Prefers the full path from BasicMetaQuery; when the parent key has no
                        // path entry, the parent's bare name is used instead.
                        NotePathBuilder dirPath = BasicMetaQuery.findByKey(parentItem.getCloudKey());
                        if(dirPath!=null)
                            parentPath = dirPath.buildPath();
                        else
                            parentPath=parentItem.getName();
                        String uploadPath=info.localPath;
                        // Falls back to the local path stored on the cloud item, which is cast to
                        // a file item for that.
                        if(TextUtils.isEmpty(uploadPath)){
                            LogUtils.logError(TAG, "local patch is null");
                            uploadPath=((ListItems.FileItem)commonItem).getLocalPath();
                        }
                        // With no local path from either source, nothing is queued again.
                        if(!TextUtils.isEmpty(uploadPath)) {
                            LogUtils.logInfo(TAG, "parentItem not null");
                            UploadTask2 uploadTask = TransferCmdFactory.createUploadCmdWithType(parentItem, parentPath, uploadPath, UploadType.EXIST_RESUME_RENAME);
                            uploadTask.fileName = commonItem.getName();
                            BackgroundTaskManager.getInstance().addUploadTask(BackgroundTaskManager.getInstance().getDefaultUploadKey(), uploadTask, true, false, null);

                        }
                    }else{
                        LogUtils.logError(TAG, " commonItem is null");
                    }
                }
                // Runs for every status-6 update, not only 1059, after any new upload has been
                // queued.
                TransferTaskState.getInstance().updateState(info.errorCode);
                break;
            case 3:
                // Hidden tasks get no progress; status 3 schedules a full item with speed and time
                // left, while status 2 below only reports done and total sizes.
                if (!info.hidden) {
                    progressNotifier.scheduleProgress(new ProgressItem.Task(info.doneSize, info.totalSize, info.speed,
                            info.leftTime, TransferCursorBuilder.buildHashKey(transferTime, 1)));
                }
                break;
            case 2:
                if (!info.hidden) {
                    progressNotifier.reportProgress(TransferCursorBuilder.buildHashKey(transferTime, 1), info.doneSize, info.totalSize);
                }
                break;
            case 0:
                // Status 0 acts only on error 1810002 with a job attached: the cached copy is
                // looked up and the upload cancelled by file id, parent dir key and name.
                if (info.errorCode == 1810002 && info.job != null) {

                    NorvoNorHelper.getInstance().getCachedFile(info.job.getFileInfo().localPath);
                    FileSystemServiceHelper.cancelUpload(info.fileId, info.job.getFileInfo().pdirKey,
                            info.job.getFileInfo().fileName);
                }
                break;
            default:
                // ignore
        }
        // Every non-null info reaches the speedup statistics, whatever its status.
        speedupStatistics.onUploadProgress(transferTime, info);

        // The handler clears queued copies before posting, so rapid safe-box updates collapse into
        // fewer SafeBoxUploadEvent posts.
        if (info.cmdType == UDCmdChannelImpl.UDCmdType.UPLOAD_SAFE_BOX.getKey()) {
            // 保险箱任务
            handler.sendEmptyMessageDelayed(MSG_SB_UPLOAD_TRANSFER, 2000);// 延迟两秒
        }
    }

    private static final String TAG = "OfflineListener";
    /**
     * Message codes for handleMessage; each notify case removes queued copies of its own code
     * before acting.
     */
    private static final int MSG_SECRET_TASKS_NOTIFY = 0;
    private static final int MSG_TASKS_NOTIFY = 1;
    private static final int MSG_REFRESH_NOTIFY = 2;
    private static final int MSG_CHECK_TASK_IDLE = 3;
    private static final int MSG_SB_UPLOAD_TRANSFER = 4;

    /**
     * arg1 encodes direction, 0 for upload and 1 for download; handleMessage acts on 0 only.
     */
    public final Message createNotifyMessage(boolean upload) {
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_NOTIFY;
        msg.arg1 = upload ? 0 : 1;
        return msg;
    }

    /**
     * Ends quietly on an empty path or when the scan directory cannot be resolved; File.equals
     * compares path strings, so the parent must be spelled exactly like the scan directory, e.g.
     * /x/scan/a.jpg matches a scan directory of /x/scan.
     */
    public final void deleteScanCacheFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File scanCacheDir = null;
        try {
            scanCacheDir = new File(StorageUtils.getDir("scan"));
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "deleteScanCache error", e);
        }
        if (scanCacheDir == null) {
            return;
        }
        File scanFile = new File(path);
        if (scanFile.getParentFile().equals(scanCacheDir)) {
            // 只删除在扫描目录内的文件
            scanFile.delete();
        }
    }

    /**
     * Marks the finished file in the picker records by the category of its name; categories other
     * than photo, video and audio are left out.
     */
    public final void updateMediaIndex(String filePath) {
        // 任务完成更新本地离线文件到媒体库中去
        final VelneliaApplication app = VelneliaApplication.getInstance();
        final String uin = Long.toString(VelneliaApplication.getInstance().getUin());
        final String fileName = FileUtils2.getFileName(filePath);
        final long key = CategoryFactory.getInstance(app).getCategoryKeyOfName(fileName);
        if (key == Category.CategoryKey.PHOTO.getKey()) {
            PickerRecordsManager.getInstance(app).markImage(filePath, uin);
        } else if (key == Category.CategoryKey.VIDEO.getKey()) {
            PickerRecordsManager.getInstance(app).markVideo(filePath, uin);
        } else if (key == Category.CategoryKey.AUDIO.getKey()) {
            PickerRecordsManager.getInstance(app).markMusic(filePath, uin);
        }
    }

    /**
     * Downloads and uploads share MSG_TASKS_NOTIFY, so both directions feed one coalesced notify
     * of the all-tasks URI 500 ms later.
     */
    public final void scheduleDownloadNotify() {
        handler.sendEmptyMessageDelayed(MSG_TASKS_NOTIFY, 500);
    }

    public final void scheduleUploadNotify() {
        handler.sendEmptyMessageDelayed(MSG_TASKS_NOTIFY, 500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SECRET_TASKS_NOTIFY:
                // Clearing duplicates first turns several queued secret-task notifies into one
                // notifyChange.
                handler.removeMessages(MSG_SECRET_TASKS_NOTIFY);
                contentResolver.notifyChange(TaskContract.allSecretTasksUri(VelneliaApplication.getInstance().
                        getUin()), null);
                break;
            case MSG_TASKS_NOTIFY:
                // The all-tasks notify also drops pending secret-task notifies and takes their
                // place.
                handler.removeMessages(MSG_SECRET_TASKS_NOTIFY);
                handler.removeMessages(MSG_TASKS_NOTIFY);
                long uin = VelneliaApplication.getInstance().getUin();
                contentResolver.notifyChange(TaskContract.allTasksUri(uin)
                        , null);
                break;
            case MSG_REFRESH_NOTIFY:
                // Only upload refreshes (arg1 0) send sync request 2 and post OfflineRefreshEvent;
                // download refresh messages end with no action.
                if (msg.arg1 == 0) {
                    handler.removeMessages(MSG_REFRESH_NOTIFY);
                    VelneliaApplication.getInstance().getSyncService().request(2, null, null);
                    EventBus.getInstance().post(new OfflineRefreshEvent());
                }
                break;
            case MSG_CHECK_TASK_IDLE:
                BackgroundTaskManager bm = BackgroundTaskManager.getInstance();

                UploadStats uploadStats = bm.getUploadStats();
                DownloadStats downloadStats = DownloadManager2.getInstance().getStats();
                // Idle means zero tasks in every listed state across uploads and downloads.
                // For downloads pendingCount is the queue (status 1) and waitingCount the paused.
                int totalTaskCount = uploadStats.runningCount + uploadStats.pausedCount + uploadStats.pendingCount + uploadStats.waitingCount
                        + downloadStats.runningCount + downloadStats.pendingCount + downloadStats.waitingCount;
                if (totalTaskCount == 0) {
                    EventBus.getInstance().post(new OfflineIdleEvent());
                }
                break;
            case MSG_SB_UPLOAD_TRANSFER:
                // Later copies queued within the 2 s window are dropped, so one event covers them.
                handler.removeMessages(MSG_SB_UPLOAD_TRANSFER);
                EventBus.getInstance().post(new SafeBoxUploadEvent());
                break;
        }
        return true;
    }

    @Override
    public void onDownloadJobAdded(String localPath, long transferTime, DownloadJob.JobState info) {
        if (!PreferenceUtil.isOfflineTipShown()) {
            EventBus.getInstance().postSticky(new OfflineNetworkEvent());
        }
        scheduleDownloadNotify();
    }

    @Override
    public void onDownloadStatusChanged(String localPath, long transferTime,
                                        DownloadJob.JobState info, boolean notifyUI) {
        if (notifyUI) {
            scheduleDownloadNotify();
            LogUtils.logDebug(TAG, "onDownloadStatusChanged notifyUri, jobKey=" + transferTime);
        }
        if (info == null) {
            return;
        }
        switch (info.status) {
            // Status 4 queues a download refresh message (arg1 1) for 5 s later and an immediate
            // idle check.
            case 4:
                handler.sendMessageDelayed(createNotifyMessage(false), 5000);
                handler.sendEmptyMessage(MSG_CHECK_TASK_IDLE);
                String filePath = info.localPath;
                // A null path becomes empty, which later yields a File that does not exist, so no
                // record is written.
                if (filePath == null) {
                    filePath = "";
                }

                VelneliaApplication app = VelneliaApplication.getInstance();
                // Files at paths needing relocation are copied into the app's private files
                // directory under the job's file name, and that copy becomes the recorded path.
                if (CursorUtils.needsRelocate(filePath)) {
                    String newDir = app.getFilesDir().getAbsolutePath();
                    newDir = CursorUtils.joinPath(newDir, info.job.getFileInfo().fileName);
                    CursorUtils.copyFile(app, filePath, newDir);
                    filePath = newDir;
                }

                File file = new File(filePath);
                // The record, localized entry, media scan and media index steps all run only when
                // the file is on disk.
                if (file.exists()) {
                    OfflineFileHelper.insertOfflineRecord(info.fileId, 0, info.fileName, DigestFormatter.format(info.job.getFileInfo().sha), filePath);

                    LocalizedHelper.addLocalized(app.parseTeamUin(info.job.getOwnerId()), info.job.getFileInfo(), file);
                    final String pt = new File(StorageUtils.getTempDir())
                            .getAbsolutePath();
                    // Files whose parent is the temp directory also go through
                    // FileUtils2.refreshFile before the media scan.
                    if (TextUtils.equals(file.getParent(), pt)) {
                        FileUtils2.refreshFile(filePath);
                    }
                    CursorUtils.scanMediaFile(app, filePath);
                    updateMediaIndex(file.getPath());
                }
                break;

            // Downloads schedule progress on status 2, where uploads use 3, and hidden tasks are
            // not filtered here.
            case 2:
                progressNotifier.scheduleProgress(new ProgressItem.Task(info.doneSize, info.totalSize, info.speed,
                        info.leftTime, TransferCursorBuilder.buildHashKey(transferTime, 0)));
                break;
            // Status 5 only stores the failure time and logs; downloads are never queued again
            // here.
            case 5:
                PreferenceUtil.setLatestFailedJobTime(System.currentTimeMillis());
                LogUtils.logDebug("downloader", "Error [" + info.errorCode + "] errorMsg=" + info.errorMsg);
                break;
        }
        // Runs for every non-null state, after the status-specific work.
        speedupStatistics.onTransferProgress(transferTime, info);
    }


    //方便事件通知

    public static class SafeBoxUploadEvent {
    } //保险箱上传

    /**
     * Marker events with no fields; subscribers tell them apart by class alone.
     */
    public static class OfflineNetworkEvent {
    }

    public static class OfflineRefreshEvent {
    } //刷新

    public static class OfflineIdleEvent {
    } //空闲
}
