/*
 * Works through the queue of directory sync task rows one directory at a time. pull starts a pass
 * on a random queued key. When the queue is empty and more than 30 seconds have passed, it instead
 * asks the server for changed directories, stores them as tasks and saves the server's version in
 * preferences. start turns a key into a DirIncrementTask from its stored row and hands it to
 * PullDispatcher as a waiting job. Each response saves the listed files and dirs, advances the
 * stored version, then requests the next page, requests a follow-up pass, or deletes the task row.
 * The constructor sets the static helper that task callbacks use, so it must run before any
 * response arrives.
 */
package app.data;

import message.MessageBase;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.OverFlowHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.channel.CmdChannel;
import app.sync.DirSyncHandle;
import app.sync.PathMarker;
import cache.category.CacheManager;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

import java.util.List;

public class DirSyncTaskSynchronizer implements Synchronizer {

    /**
     * Static so DirIncrementTask callbacks can reach it without a synchronizer reference; it is
     * null until a synchronizer has been constructed.
     */
    public static DirDBHelper dirDBHelper;

    public static VelneliaApplication app;

    /**
     * Wall-clock millis of the last change-list request, starting at 0 so the first empty-queue
     * pull always sends one.
     */
    public long lastSyncTime = 0;

    /**
     * 30000 ms throttle for change-list requests, e.g. a request at 100000 allows the next only
     * after 130000.
     */
    public long syncInterval = 30 * 1000;

    /**
     * One pull of a queued directory; recordId is the metadata row id that setComplete later
     * marks.
     */
    public static class DirIncrementTask extends BaseSyncJob<MessageBase> {

        public final long recordId;

        public boolean isComplete = false;

        public DirIncrementTask(final long recordId, final String key, final String dirVersion, final boolean isComplete) {
            this.recordId = recordId;
            this.key = key;
            // A null version is stored as empty so later isEmpty and equals checks never see null.
            if (dirVersion == null) {
                this.version = "";
            } else {
                this.version = dirVersion;
            }
            this.isComplete = isComplete;
        }

        public long getRecordId() {
            return recordId;
        }

        @Override
        public void handleError(int errorCode, String errorDesc, MessageBase msg) {
            // Codes 1117 and 1119 drop this key's task row so it is not picked again. Any other
            // code only marks the dispatcher idle and leaves the row queued for a later pull.
            if (errorCode == 1117 || errorCode == 1119) {
                dirDBHelper.deleteDir(getKey());
            } else { //其它错误类型
                PullDispatcher.markIdleTime();
            }
        }

        @Override
        public void handleSuccess(final MessageBase msg) {
            // Responses of other types are ignored, and any exception from handling is logged and
            // not rethrown to the caller.
            try {
                if (msg instanceof VelneliaClient.DiskDirFileInfoListMsgRsp) {
                    VelneliaClient.DiskDirFileInfoListMsgRsp packMsg = (VelneliaClient.DiskDirFileInfoListMsgRsp) msg;
                    handleResponse(packMsg);
                }
            } catch (Throwable ex) {
                LogUtils.logWarnError("DirSyncTaskSynchronizer", ex);
            }
        }

        public void handleResponse(final VelneliaClient.DiskDirFileInfoListMsgRsp packMsg) {
            LogUtils.logInfo("DirSyncTaskSynchronizer", "Increase cmd  success dir:" + getKey());
            boolean isOverFlow = packMsg.overflow_flag.b();
            // On overflow nothing is saved and the stored version is cleared, while the task row
            // stays queued for a later pass.
            if (isOverFlow) {
                LogUtils.logInfo("DirSyncTaskSynchronizer", "dir over flow flag true");
                dirDBHelper.updateVersion(getKey(), "");
            } else {
                String serverVersion = packMsg.server_version.b();
                final List<VelneliaClient.FileItem> fileItemList = packMsg.FileItem_items.e();
                final List<VelneliaClient.DirItem> dirItemList = packMsg.DirItem_items.e();
                int authLevel = packMsg.cur_dir_item.velnelia_team_dir_info.auth_level.b();
                boolean isFinish = packMsg.finish_flag.b();
                saveAndNotify(serverVersion, authLevel, fileItemList, dirItemList, isFinish);
            }
        }

        /**
         * The version advances only when the server sent one and the save succeeded, so a failed
         * save asks for the same range next time. An unfinished page requests the same key again
         * with the same load type, but only after a successful save; a failed save ends the chain.
         */
        public void saveAndNotify(String serverVersion, int authLevel, final List<VelneliaClient.FileItem> fileItemList, final List<VelneliaClient.DirItem> dirItemList, boolean isFinish) {
            int syncCount = fileItemList.size() + dirItemList.size();
            LogUtils.logInfo("DirSyncTaskSynchronizer", "server version:" + serverVersion + " syncCount:" + syncCount);
            boolean isSaveSuccess = saveResponse(this, authLevel, fileItemList, dirItemList);
            if (!isSaveSuccess) {
                LogUtils.logWarn("DirSyncTaskSynchronizer", "save response failed! dir key:" + getKey());
            }
            if (!TextUtils.isEmpty(serverVersion) && isSaveSuccess) {
                LogUtils.logInfo("DirSyncTaskSynchronizer", "save version:" + serverVersion);
                dirDBHelper.updateVersion(getKey(), serverVersion);
            }

            if (isFinish) {
                LogUtils.logInfo("DirSyncTaskSynchronizer", "dir pull success, finish true ! dir key:" + getKey());
                // getVersion() is the version the task started with, not the server's. A finished
                // load-type-0 pass on an incomplete dir asks for a load-type-1 pass if it got at
                // least 100 items or began from a real version; otherwise the row is dropped.
                // Example: version "" with 40 items deletes the row, while 120 items requests
                // another pass.
                if (getLoadType() == 0 && !isComplete()) {
                    if (syncCount >= 100 || !(TextUtils.isEmpty(getVersion()) || getVersion().equals("0"))) {
                        VelneliaApplication.getInstance().getSyncService().requestWithIndex(11, getKey(), null, null, 1);
                    } else {
                        dirDBHelper.deleteDir(getKey());
                    }
                } else {
                    // Every other finished pass removes the task row and marks the directory row
                    // complete.
                    dirDBHelper.deleteDir(getKey());
                    dirDBHelper.setComplete(getRecordId(), true);
                }
            } else {
                LogUtils.logInfo("DirSyncTaskSynchronizer", "dir pull success finsh, false,need next pull! dir key:" + getKey());
                if (isSaveSuccess) {
                    VelneliaApplication.getInstance().getSyncService().requestWithIndex(11, getKey(), null, null, getLoadType());
                }
            }
        }

        public boolean isComplete() {
            return isComplete;
        }

        /**
         * Writes under CacheManager.lock. Because &= does not short-circuit, flush still runs
         * after a failed onPullSucceed, and the result is false if either step failed. The handle
         * is cleared and paths are marked after the lock is released, whatever the outcome.
         */
        public final boolean saveResponse(DirIncrementTask task, int authLevel, List<VelneliaClient.FileItem> files, List<VelneliaClient.DirItem> dirs) {
            final DirSyncHandle dirSyncHandle = new DirSyncHandle();
            boolean success;
            synchronized (CacheManager.lock) {
                success = dirSyncHandle.onPullSucceed(task.getRecordId(), task.getKey(), authLevel, files, dirs);
                success &= dirSyncHandle.flush(true);
            }
            dirSyncHandle.clear();
            PathMarker.getInstance().markPaths(task.getKey(), files, dirs);
            return success;
        }
    }

    /**
     * Overwrites the static fields, so every task uses the helper of the most recently constructed
     * instance.
     */
    public DirSyncTaskSynchronizer(VelneliaApplication application) {
        app = application;
        dirDBHelper = new DirDBHelper(app);
    }

    public static DirDBHelper getDirDBHelper() {
        return dirDBHelper;
    }

    /**
     * Empty until a change list has been saved, in which case pullDirChanges sends an empty local
     * version.
     */
    public static String getDirChangeTimestamp() {
        return PreferenceUtil.getString("disk_dir_change_timetamp", "");
    }

    public static void setDirChangeTimestamp(String timetamp) {
        PreferenceUtil.putString("disk_dir_change_timetamp", timetamp);
    }

    /**
     * Builds the list request for the key, sets the task's load type and local version on it,
     * queues the task in PullDispatcher as a waiting job under its key, and asks the dispatcher to
     * run.
     */
    public static void pullDirIncrement(DirIncrementTask task) {
        LogUtils.logInfo("DirSyncTaskSynchronizer", "start Increase cmd dir:" + task.getKey() + " dirVersion:" + task.getVersion());
        final QQDiskReqArg.DiskDirFileInfoListReq_Arg getFileListReqArg = new QQDiskReqArg.DiskDirFileInfoListReq_Arg(task.getKey(), 100);
        getFileListReqArg.setLoad_type(task.getLoadType());
        getFileListReqArg.setLocalVersion(task.getVersion());
        task.setRequest(getFileListReqArg);
        PullDispatcher.addWaitingJob(task.getKey(), task);
        PullDispatcher.dispatch();
    }

    @Override
    public void start(final String key, final List<Object> clientFlags, final Object userCookie, final SyncCallback<String> callback, final int loadType) {
        // Runs on the calling thread, including the database read inside syncDirByKey.
        syncDirByKey(key, userCookie, callback, loadType);
    }

    @Override
    public void resync(final String key, final List<Object> clientFlags, final Object userCookie, final SyncCallback<String> callback) {
    }

    @Override
    public void pull(final List<Object> clientFlags, Object userCookie, SyncCallback<String> callback) {
        // A queued task takes priority; the change list is fetched only when no task row exists
        // for the current uin.
        String dirKey = dirDBHelper.getRandomDirKey();
        if (!TextUtils.isEmpty(dirKey)) {
            LogUtils.logInfo("DirSyncTaskSynchronizer", "start disk dir sync  dirkey  :" + dirKey);
            VelneliaApplication.getInstance().getSyncService().requestWithIndex(11, dirKey, null, null, 0);
        } else {
            //目录列表获取
            long now = System.currentTimeMillis();
            if (now - lastSyncTime > syncInterval) {
                lastSyncTime = now;
                pullDirChanges();
            }
        }
    }

    public final void pullDirChanges() {
        LogUtils.logInfo("DirSyncTaskSynchronizer", "get dir change list");
        QQDiskReqArg.DiskDirChangedTimeStampGetMsgReq_Arg req = new QQDiskReqArg.DiskDirChangedTimeStampGetMsgReq_Arg();
        String localVersion = getDirChangeTimestamp();
        if (TextUtils.isEmpty(localVersion)) {
            localVersion = "";
        }
        req.setLocalVersion(localVersion);
        // The callback runs asynchronously, so the timestamp and task rows change after
        // pullDirChanges has already returned.
        CmdChannel.getInstance().sendArgAsync(req, new ProtoCallback<VelneliaClient.DiskDirChangedTimeStampGetMsgRsp>() {
            @Override
            public void onError(int error, String errMsg, VelneliaClient.DiskDirChangedTimeStampGetMsgRsp errRsp) {
                LogUtils.logError("DirSyncTaskSynchronizer", "get disk dir change timetampe error. errorCode:" + error);
            }

            @Override
            public void onSuccess(VelneliaClient.DiskDirChangedTimeStampGetMsgRsp rsp, CallbackInfo callbackInfo) {
                String currentVersion = rsp.server_version.b();
                boolean needFullSync = rsp.need_full_sync.b();
                // A full-sync answer drops every queued task and returns without storing the
                // server version, so the next change request sends the old one again.
                if (needFullSync) {
                    LogUtils.logError("DirSyncTaskSynchronizer", "need_full_sync true");
                    //需要全量同步时清空目录同步任务
                    getDirDBHelper().deleteAll();
                    OverFlowHelper.refreshSpaceInfo();
                    return;
                }
                List<VelneliaClient.DiskDirTimeStamp> dirList = rsp.dir_list.e();

                boolean isSaveSuccess = true;
                // A null list counts as a successful save, so only the version is advanced.
                if (dirList != null) {
                    LogUtils.logError("DirSyncTaskSynchronizer", "dir change list size :" + dirList.size());
                    isSaveSuccess = DirSyncTaskSynchronizer.getDirDBHelper().saveDirTimestamps(dirList);
                }

                LogUtils.logInfo("DirSyncTaskSynchronizer", "2223 server version  :" + currentVersion);
                // The version is stored only after the task rows were saved; a failed batch leaves
                // the old timestamp, which is sent again next time.
                if (!TextUtils.isEmpty(currentVersion) && isSaveSuccess) {
                    setDirChangeTimestamp(currentVersion);
                    //触发一次单次目录同步
                    String dirKey = getDirDBHelper().getRandomDirKey();
                    if (!TextUtils.isEmpty(dirKey)) {
                        LogUtils.logInfo("DirSyncTaskSynchronizer", "start disk dir sync  dirkey  :" + dirKey);
                        VelneliaApplication.getInstance().getSyncService().requestWithIndex(11, dirKey, null, null, 0);
                    }
                }
            }
        });
    }

    /**
     * A key with no metadata row has its task row removed and the dispatcher nudged to move on.
     * Otherwise a task is built from the row, given the caller's load type, and queued.
     */
    public final void syncDirByKey(final String key, final Object userCookie, final SyncCallback<String> callback, int loadType) {
        if (key == null) {
            LogUtils.logWarn("DirSyncTaskSynchronizer", "dir key is null");
            return;
        }
        DirSynchronizer.DirPullTask dirInfo = dirDBHelper.getDirInfo(key);
        if (dirInfo == null) {
            LogUtils.logWarn("DirSyncTaskSynchronizer", "dir is deleted. dirkey:" + key);
            dirDBHelper.deleteDir(key);
            PullDispatcher.dispatch();
            return;
        }
        DirIncrementTask task = new DirIncrementTask(dirInfo.getRecordId(), dirInfo.getKey(), dirInfo.getVersion(), dirInfo.isComplete());
        task.setLoadType(loadType);
        resetVersionAndSync(task);
    }

    public final void resetVersionAndSync(DirIncrementTask task) {
        // A stored "0" is treated like an empty version, so such a task is sent with an empty
        // local version.
        if (TextUtils.isEmpty(task.getVersion()) || task.getVersion().equals("0")) {
            task.setVersion("");
        }
        pullDirIncrement(task);
    }

}
