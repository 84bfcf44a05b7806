/*
 * Pulls the contents of a single directory on demand, page by page, keeping the dir's stored
 * version and completeness up to date. start moves work off the main thread onto the application's
 * work runner and reads the dir row into a DirPullTask. It attaches an optional callback posted on
 * the main thread and registers the task with PullDispatcher as the current, running job. Each
 * response is saved into the local tables under CacheManager.lock, and further pages or a
 * load-type-1 pass are requested through the sync service. resync wipes the dir's local children
 * and version, then pulls again. The constructor sets the static helper, handler and application,
 * so it must run first.
 */
package app.data;

import message.MessageBase;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.OverFlowHelper;
import com.qq.qcloud.meta.util.INodeUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.sync.DirSyncHandle;
import app.sync.PathMarker;
import task.TaskRunner;
import app.thread.ThreadUtil2;
import cache.category.CacheManager;

import java.util.List;

public class DirSynchronizer implements Synchronizer {

    public static DirDBHelper dirDBHelper;

    public static VelneliaApplication app;

    /**
     * Worker runner that receives start calls made on the main thread.
     */
    public final TaskRunner executor;

    /**
     * Handler on the main looper through which task callbacks are delivered; static so tasks can
     * reach it.
     */
    public static Handler mainHandler;

    public static class DirPullTask extends BaseSyncJob<MessageBase> {

        public final long recordId;

        public boolean isComplete = false;

        /**
         * Only isfinished == 1 marks the task complete; 0 or any other value leaves it incomplete.
         * A null version is stored as empty.
         */
        public DirPullTask(long recordId, String dirKey, String dirVersion, int isfinished) {
            this.recordId = recordId;
            this.key = dirKey;
            if (dirVersion == null) {
                this.version = "";
            } else {
                this.version = dirVersion;
            }
            if (isfinished == 1) {
                isComplete = true;
            }
        }

        public long getRecordId() {
            return recordId;
        }

        @Override
        public void handleError(int errorCode, String errorDesc, MessageBase msg) {
        }

        @Override
        public void handleSuccess(final MessageBase msg) {
            // Other message types are ignored, and exceptions are logged and not rethrown to the
            // caller.
            try {
                if (msg instanceof VelneliaClient.DiskDirFileInfoListMsgRsp) {
                    VelneliaClient.DiskDirFileInfoListMsgRsp packMsg = (VelneliaClient.DiskDirFileInfoListMsgRsp) msg;
                    handleResponse(packMsg);
                }
            } catch (Throwable ex) {
                LogUtils.logWarnError("DirSynchronizer", ex);
            }
        }

        /**
         * Clearing the version first makes prepareAndStart reset the task's load type to 0, and
         * makes the request go out without a local version.
         */
        public void retry() {
            setVersion("");
            DirSynchronizer.initAndSync(this);
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void handleResponse(final VelneliaClient.DiskDirFileInfoListMsgRsp packMsg) {
            boolean isOverFlow = packMsg.overflow_flag.b();
            // Overflow is handed to OverFlowHelper along with this task; nothing is saved and no
            // version is stored.
            if (isOverFlow) {
                OverFlowHelper.handleDiskOverflow(this);
            } else {
                String serverVersion = packMsg.server_version.b();
                final List<VelneliaClient.FileItem> fileItemList = packMsg.FileItem_items.e();
                final List<VelneliaClient.DirItem> dirItemList = packMsg.DirItem_items.e();
                int authLevel = packMsg.cur_dir_item.velnelia_team_dir_info.auth_level.b();
                boolean isFinish = packMsg.finish_flag.b();
                saveAndNotify(serverVersion, fileItemList, dirItemList, authLevel, isFinish);
            }
        }

        /**
         * The version is stored only when it is non-empty and the save succeeded. A finished
         * load-type-0 pass on an incomplete dir requests a load-type-1 pass for the same key, and
         * a finished pass of any other load type marks the row complete. A finished load-type-0
         * pass on an already complete dir does nothing more. An unfinished page requests the next
         * one with the same load type, but only after a successful save.
         */
        public void saveAndNotify(String serverVersion, final List<VelneliaClient.FileItem> fileItemList, final List<VelneliaClient.DirItem> dirItemList, int authLevel, boolean isFinish) {
            int syncCount = fileItemList.size() + dirItemList.size();
            LogUtils.logInfo("DirSynchronizer", "server version:" + serverVersion + " syncCount:" + syncCount);
            boolean isSaveSuccess = saveResponse(this, authLevel, fileItemList, dirItemList);
            if (!isSaveSuccess) {
                LogUtils.logWarn("DirSynchronizer", "save response failed! dir key:" + getKey());
            }
            if (!TextUtils.isEmpty(serverVersion) && isSaveSuccess) {
                LogUtils.logInfo("DirSynchronizer", "save version:" + serverVersion);
                dirDBHelper.updateVersion(getKey(), serverVersion);
            }

            if (isFinish) {
                LogUtils.logInfo("DirSynchronizer", "dir pull success, finish true ! dir key:" + getKey() + " is_completed:" + isComplete());
                if (getLoadType() == 0) {
                    if (!isComplete()) {
                        VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, getKey(), null, null, 1);
                    }
                } else {
                    dirDBHelper.setComplete(getRecordId(), true);
                }
            } else {
                LogUtils.logInfo("DirSynchronizer", "dir pull success finsh, false,need next pull! dir key:" + getKey());
                if (isSaveSuccess) {
                    VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, getKey(), null, null, getLoadType());
                }
            }
        }

        /**
         * Unlike the queued variant, clear and markPaths also run inside the lock. flush runs even
         * when onPullSucceed failed, because &= does not short-circuit.
         */
        public final boolean saveResponse(DirPullTask task, int authLevel, List<VelneliaClient.FileItem> files, List<VelneliaClient.DirItem> dirs) {
            final DirSyncHandle dirSyncHandle = new DirSyncHandle();
            synchronized (CacheManager.lock) {
                boolean success = dirSyncHandle.onPullSucceed(task.getRecordId(), task.getKey(), authLevel, files, dirs);
                success &= dirSyncHandle.flush(true);
                dirSyncHandle.clear();
                PathMarker.getInstance().markPaths(task.getKey(), files, dirs);
                return success;
            }
        }
    }

    /**
     * Overwrites the static fields, so tasks use the handler and helper of the most recently
     * constructed instance.
     */
    public DirSynchronizer(VelneliaApplication application) {
        app = application;
        mainHandler = new Handler(app.getMainLooper());
        executor = app.getWorkThread();
        dirDBHelper = new DirDBHelper(app);
    }

    public static void dispatchSync(final DirSynchronizer synchronizer, final String key, final Object cookie, final SyncCallback<String> callback, int loadType) {
        synchronizer.syncDirByKey(key, cookie, callback, loadType);
    }

    public static void initAndSync(final DirPullTask task) {
        prepareAndStart(task);
    }

    public static DirDBHelper getDirDBHelper() {
        return dirDBHelper;
    }

    /**
     * The request takes the task's load type, except that an empty or "0" version always sends 1;
     * the task keeps its own value. Example: prepareAndStart gives a versionless task load type 0,
     * its request carries 1, and saveAndNotify later sees 0 and asks for a load-type-1 pass. The
     * job is registered as running, not waiting, before dispatch.
     */
    public static void startIncrementalPull(DirPullTask task) {
        LogUtils.logInfo("DirSynchronizer", "start Increase cmd dir:" + task.getKey() + " dirVersion:" + task.getVersion() + " load_type:" + task.getLoadType());
        final QQDiskReqArg.DiskDirFileInfoListReq_Arg getFileListReqArg = new QQDiskReqArg.DiskDirFileInfoListReq_Arg(task.getKey(), 100);
        getFileListReqArg.setLocalVersion(task.getVersion());
        getFileListReqArg.setLoad_type(task.getLoadType());
        if (TextUtils.isEmpty(task.getVersion()) || task.getVersion().equals("0")) {//version为空或为0时使用load_type 1
            getFileListReqArg.setLoad_type(1);
        }
        task.setRequest(getFileListReqArg);
        PullDispatcher.addRunningJob(task.getKey(), task);
        PullDispatcher.dispatch();
    }

    /**
     * Marks this key as the one currently syncing before the request is built. A versionless task
     * is forced to load type 0 whatever the caller asked.
     */
    public static void prepareAndStart(final DirPullTask task) {
        PullDispatcher.setCurrentKey(task.getKey()); //设置当前同步的Key
        if (TextUtils.isEmpty(task.getVersion()) || task.getVersion().equals("0")) {
            task.setLoadType(0);
            task.setVersion(""); //统一空或者0为空
        }
        startIncrementalPull(task);
    }

    @Override
    public void start(final String key, final List<Object> clientFlags, final Object userCookie, final SyncCallback<String> callback, final int loadType) {
        // Keeps the database read in syncDirByKey off the main thread: main-thread calls go to the
        // worker runner, and calls from other threads run inline.
        if (ThreadUtil2.isMainThread()) {
            executor.submit(new TaskRunner.Task<Boolean>() {
                @Override
                public Boolean run(TaskRunner.TaskContext tc) {
                    dispatchSync(DirSynchronizer.this, key, userCookie, callback, loadType);
                    return true;
                }
            });
        } else {
            syncDirByKey(key, userCookie, callback, loadType);
        }
    }

    @Override
    public void resync(final String key, final List<Object> clientFlags, final Object userCookie, final SyncCallback<String> callback) {
        syncDirIfCached(key, userCookie, callback);
    }

    @Override
    public void pull(final List<Object> clientFlags, Object userCookie, SyncCallback<String> callback) {
    }

    /**
     * A null key or a dir without a row returns silently. A known dir first loses its local
     * children and stored version, so the pull that follows goes out without a version and with
     * load type 0.
     */
    public final void syncDirIfCached(String dirKey, Object userCookie, SyncCallback<String> callback) {
        if (dirKey == null) {
            return;
        }
        DirPullTask dirInfo = dirDBHelper.getDirInfo(dirKey);
        if (dirInfo == null) {
            return;
        }
        INodeUtils.deleteChildren(dirInfo.getKey());
        dirDBHelper.updateVersion(dirInfo.getKey(), "");
        syncDirByKey(dirKey, userCookie, callback, 0);
    }

    public final void syncDirByKey(final String dirKey, final Object userCookie, final SyncCallback<String> callback, int loadType) {
        if (dirKey == null) {
            LogUtils.logWarn("DirSynchronizer", "dir key is null");
            return;
        }
        DirPullTask dirInfo = dirDBHelper.getDirInfo(dirKey);
        if (dirInfo == null) {
            LogUtils.logWarn("DirSynchronizer", "dir is deleted. dirkey:" + dirKey);
            return;
        }
        dirInfo.setLoadType(loadType);
        // The callback is attached only when both callback and cookie are non-null, and it is
        // delivered through mainHandler.
        if (null != callback && null != userCookie) {
            dirInfo.setCallback(callback, userCookie, mainHandler);
        }
        prepareAndStart(dirInfo);
    }

}
