/*
 * Drives a server-side unzip of one list item and reports its state to a view by sending Message
 * objects to uiHandler. What 1000 carries a status in arg1 and a progress or detail in arg2. Start
 * calls pass the item's file id, parent key and target to FileSystemServiceHelper with one of four
 * callback classes. Each callback acts only on a non-null presenter whose Fragment view is
 * attached, then sets error fields, dstDir or taskId and may schedule more polls. Polls run
 * pollRunnable on a private HandlerThread, and the polling flag set by the constructor decides
 * which query it makes.
 */
package com.qq.qcloud.activity.detail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.NetworkType;
import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;
import app.cache.OfflineTaskDao;
import looper.LooperUtil;
import model2.FileListing;
import pb.BytesValue;

public class UnzipPresenter {
    private static final String TAG = "UnzipPresenter";
    /**
     * Lower bound for applyVipErrorMessage's check on error 22002: a size strictly between this
     * and VIP_UNZIP_SUBMAX_SIZES gets err_not_vip.
     */
    private static final long VIP_UNZIP_SUBMAX_SIZE = 314572800;
    /**
     * Exclusive lower end of the range up to 4294967296 that gets err_normal_vip for error 22002.
     */
    private static final long VIP_UNZIP_SUBMAX_SIZES = 2147483648L;
    /**
     * Key of the directory the unzip wrote to. It is set from the offline task table or from the
     * decompress reply's nextCursor, or by getDirItem from targetDir when still empty.
     */
    public String dstDir;
    public int errorCode;
    public String errorMessage;
    public long fileSize;
    public String fileName;
    public ListItems.CommonItem item;
    /**
     * Server task id. When it is empty, prepareUnzip looks one up in OfflineTaskDao, and the
     * decompress callback clears it once the task reports done.
     */
    public String taskId;
    public NetworkStateListener networkListener;
    public final int pollIntervalMs;
    /**
     * Chooses the query pollRunnable makes: true calls queryUnzipStatus, false calls prepareUnzip.
     * Only the five-argument constructor sets it true, and nothing in this class changes it
     * afterwards.
     */
    public boolean polling;
    /**
     * The single task that every poll, reschedule and cancel uses. removeCallbacks matches it by
     * identity, so replacing it would leave earlier posts uncancellable.
     */
    public Runnable pollRunnable;
    public String targetDir;
    public String targetName;
    public Handler uiHandler;
    public UnzipView view;
    /**
     * Bound to the HandlerThread made in initWorkLooper, which each constructor runs as its last
     * step.
     */
    public Handler workHandler;
    public Looper workLooper;

    /**
     * Has no members, but isViewAttached needs the object to also be a Fragment. The casts in
     * applyVipErrorMessage and the network listener throw ClassCastException otherwise.
     */
    public interface UnzipView {
    }

    /**
     * Handles the reply to queryUnzipProgressEx from prepareUnzip. On success it first sends what
     * 101, then reads the FileListing: limit is the status and total is passed straight through as
     * arg2. Statuses 2, 1 and 3 send 1000 with arg1 2. Status 0 syncs targetDir, records the
     * destination and sends 1000/0/0. Any other status is only logged.
     */
    public static class UnzipDecompressCallback extends WeakResultCallback<UnzipPresenter> {
        public UnzipDecompressCallback(UnzipPresenter unzipPresenter) {
            super(unzipPresenter);
        }

        @Override
        public void onReceiveResult(UnzipPresenter unzipPresenter, int resultCode, PackMap packMap) {
            if (unzipPresenter != null && unzipPresenter.isViewAttached()) {
                if (resultCode == 0) {
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                    FileListing fileListing = (FileListing) packMap.get("com.qq.qcloud.EXTRA_UNZIP_RSP_DECOMPRESS_RESULT");
                    int progress = fileListing.total;
                    int status = fileListing.limit;
                    if (status != 0) {
                        if (status == 2) {
                            LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> uncompressing");
                            Message.obtain(unzipPresenter.uiHandler, 1000, 2, progress).sendToTarget();
                        } else if (status == 1 || status == 3) {
                            LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> uploading");
                            Message.obtain(unzipPresenter.uiHandler, 1000, 2, progress).sendToTarget();
                        } else {
                            LogUtils.logInfo(UnzipPresenter.TAG, "unknown status : " + fileListing.limit);
                        }
                    } else {
                        LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> unzipped");
                        // Refreshes targetDir through the sync service before the view is told the
                        // unzip finished.
                        VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, unzipPresenter.targetDir, null, null, 0);
                        // Clearing taskId also means a stray poll can no longer query this
                        // finished task by its id.
                        unzipPresenter.taskId = null;
                        // On completion the destination key comes from nextCursor. taskId is
                        // cleared so that a later prepareUnzip looks the task up again instead of
                        // reusing a finished id.
                        unzipPresenter.dstDir = fileListing.nextCursor;
                        Message.obtain(unzipPresenter.uiHandler, 1000, 0, 0).sendToTarget();
                    }
                } else if (resultCode == 1) {
                    String errorMsg = (String) packMap.get("com.qq.qcloud.extra.ERROR_MSG");
                    // Both error extras must be present: the Integer cast is unboxed, so a missing
                    // code throws NullPointerException.
                    int errorCode = ((Integer) packMap.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                    String tag = UnzipPresenter.TAG;
                    LogUtils.logInfo(tag, "send uncompress failed：" + errorCode + errorMsg);
                    unzipPresenter.applyErrorMessage(errorCode, errorMsg);
                    // Error code to arg1 mapping shared by all four callbacks: 22050 gives 7,
                    // 22206 gives 8 and any other code gives 4. Here 101 follows the status
                    // message, whereas on success it is sent first.
                    if (errorCode == 22050) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 7, 0).sendToTarget();
                    } else if (errorCode == 22206) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 8, 0).sendToTarget();
                    } else {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 4, 0).sendToTarget();
                    }
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                }
            }
        }
    }

    /**
     * Handles queryUnzipProgress replies from queryUnzipStatus. Unlike the decompress reply,
     * progress is computed here from the two size extras. The running statuses reschedule the
     * poll, so the chain repeats every 5000 ms until status 0, status 99, an unknown status or an
     * error stops it.
     */
    public static class UnzipQueryCallback extends WeakResultCallback<UnzipPresenter> {
        public UnzipQueryCallback(UnzipPresenter unzipPresenter) {
            super(unzipPresenter);
        }

        @Override
        public void onReceiveResult(UnzipPresenter unzipPresenter, int resultCode, PackMap packMap) {
            if (unzipPresenter != null && unzipPresenter.isViewAttached()) {
                int progress = 0;
                if (resultCode == 0) {
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                    int status = ((Integer) packMap.get("com.qq.qcloud.EXTRA_UNZIP_QUERY_STATUS")).intValue();
                    int totalSize = ((Integer) packMap.get("com.qq.qcloud.EXTRA_UNZIP_TOTLE_FILE_SIZE_KEY")).intValue();
                    int unzippedSize = ((Integer) packMap.get("com.qq.qcloud.EXTRA_UNZIP_UNZIPED_FILE_SIZE_KEY")).intValue();
                    if (status == 0) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> unzipped");
                        // Syncs the destination directory named in the reply, converted from its
                        // BytesValue. dstDir is not set on this path, so unless it was set
                        // earlier, getDirItem falls back to targetDir.
                        VelneliaApplication.getInstance().getSyncService().requestWithIndex(1, StringUtil.bytesToString((BytesValue) packMap.get("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY")), null, null, 0);
                        Message.obtain(unzipPresenter.uiHandler, 1000, 0, 0).sendToTarget();
                    } else if (status == 2) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> uncompressing");
                        // Example: 30 unzipped of 120 total gives 0.25 * 100 = 25. Float division
                        // avoids integer truncation to 0 before the multiply, and a zero total
                        // keeps progress at 0 instead of dividing by zero.
                        if (totalSize != 0) {
                            progress = (int) ((((float) unzippedSize) / ((float) totalSize)) * 100.0f);
                        }
                        Message.obtain(unzipPresenter.uiHandler, 1000, 2, progress).sendToTarget();
                        unzipPresenter.schedulePoll();
                    } else if (status == 1 || status == 3) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> uploading");
                        if (totalSize != 0) {
                            progress = (int) ((((float) unzippedSize) / ((float) totalSize)) * 100.0f);
                        }
                        Message.obtain(unzipPresenter.uiHandler, 1000, 2, progress).sendToTarget();
                        unzipPresenter.schedulePoll();
                    } else if (status == 99) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "statu ==> not unzip");
                        // Status 99 is passed to the view as arg1 99 and schedules no further
                        // poll.
                        Message.obtain(unzipPresenter.uiHandler, 1000, 99, 0).sendToTarget();
                    } else {
                        LogUtils.logInfo(UnzipPresenter.TAG, "unknown status : " + status);
                    }
                } else if (resultCode == 1) {
                    String errorMsg = (String) packMap.get("com.qq.qcloud.extra.ERROR_MSG");
                    int errorCode = ((Integer) packMap.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                    String tag = UnzipPresenter.TAG;
                    LogUtils.logInfo(tag, "send uncompress failed：" + errorCode + errorMsg);
                    unzipPresenter.applyErrorMessage(errorCode, errorMsg);
                    if (errorCode == 22050) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 7, 0).sendToTarget();
                    } else if (errorCode == 22206) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 8, 0).sendToTarget();
                    } else {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 4, 0).sendToTarget();
                    }
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                }
            }
        }
    }

    /**
     * Reply to unzipFile and shareFileUnzip. Success posts pollRunnable at once through
     * startPolling. Failure goes through applyVipErrorMessage so size and plan codes get their own
     * text.
     */
    public static class UnzipResultCallback extends WeakResultCallback<UnzipPresenter> {
        public UnzipResultCallback(UnzipPresenter unzipPresenter) {
            super(unzipPresenter);
        }

        @Override
        public void onReceiveResult(UnzipPresenter unzipPresenter, int resultCode, PackMap packMap) {
            if (unzipPresenter != null && unzipPresenter.isViewAttached()) {
                if (resultCode == 0) {
                    unzipPresenter.startPolling();
                    LogUtils.logInfo(UnzipPresenter.TAG, "send uncompress success");
                } else if (resultCode == 1) {
                    String errorMsg = (String) packMap.get("com.qq.qcloud.extra.ERROR_MSG");
                    int errorCode = ((Integer) packMap.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                    unzipPresenter.applyVipErrorMessage(errorCode, errorMsg);
                    if (errorCode == 22050) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 7, 0).sendToTarget();
                    } else if (errorCode == 22206) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 8, 0).sendToTarget();
                    } else {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 4, 0).sendToTarget();
                    }
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                }
            }
        }
    }

    /**
     * Reply to unzipFileEx from startUnzipWithTask. Success stores the task id and schedules the
     * first poll.
     */
    public static class UnzipTaskCallback extends WeakResultCallback<UnzipPresenter> {
        public UnzipTaskCallback(UnzipPresenter unzipPresenter) {
            super(unzipPresenter);
        }

        @Override
        public void onReceiveResult(UnzipPresenter unzipPresenter, int resultCode, PackMap packMap) {
            if (unzipPresenter != null && unzipPresenter.isViewAttached()) {
                if (resultCode == 0) {
                    // The task id returned by the server is kept in taskId. The next poll then
                    // goes through prepareUnzip with this id instead of looking one up in the
                    // offline task table.
                    unzipPresenter.taskId = (String) packMap.get("com.qq.qcloud.EXTRA_UNZIP_RSP_TASK_ID");
                    // The first check comes after 1000 ms instead of the usual 5000, and any poll
                    // already queued is cancelled.
                    unzipPresenter.schedulePollDelayed(1000L);
                    LogUtils.logInfo(UnzipPresenter.TAG, "send uncompress success");
                } else if (resultCode == 1) {
                    String errorMsg = (String) packMap.get("com.qq.qcloud.extra.ERROR_MSG");
                    int errorCode = ((Integer) packMap.get("com.qq.qcloud.extra.ERROR_CODE")).intValue();
                    unzipPresenter.applyVipErrorMessage(errorCode, errorMsg);
                    if (errorCode == 22050) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 7, 0).sendToTarget();
                    } else if (errorCode == 22206) {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 8, 0).sendToTarget();
                    } else {
                        Message.obtain(unzipPresenter.uiHandler, 1000, 4, 0).sendToTarget();
                    }
                    Message.obtain(unzipPresenter.uiHandler, 101).sendToTarget();
                }
            }
        }
    }

    /**
     * Task-based form: polling stays false, so every run of pollRunnable goes through
     * prepareUnzip, and fileSize and fileName keep their defaults of 0 and null.
     */
    public UnzipPresenter(UnzipView unzipView, Handler handler, ListItems.CommonItem commonItem) {
        this.pollIntervalMs = 5000;
        this.polling = false;
        this.pollRunnable = new Runnable() {
            // Polls the running unzip once it was started here, otherwise looks up a pending offline task.
            @Override
            public void run() {
                // Logs only when running off the main looper, which is the case when the runnable
                // is posted to workHandler.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    LogUtils.logInfo(UnzipPresenter.TAG, "workerLooper running ");
                }
                if (UnzipPresenter.this.polling) {
                    UnzipPresenter.this.queryUnzipStatus();
                } else {
                    UnzipPresenter.this.prepareUnzip();
                }
            }
        };
        this.networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
                // Null states are ignored, and a change between two connected types does nothing;
                // only transitions to and from NONE act.
                if (oldState != null && newState != null) {
                    if (oldState.getType() != NetworkType.NONE && newState.getType() == NetworkType.NONE) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "network disconnected!");
                        // Drops every queued poll so none runs while offline. Arg2 6 is sent with
                        // arg1 4 here, while service failures send 0.
                        UnzipPresenter.this.workHandler.removeCallbacks(UnzipPresenter.this.pollRunnable);
                        UnzipPresenter.this.errorMessage = ((Fragment) UnzipPresenter.this.view).getResources().getString(R.string.network_disconnected);
                        Message.obtain(UnzipPresenter.this.uiHandler, 1000, 4, 6).sendToTarget();
                    } else if (oldState.getType() == NetworkType.NONE && newState.getType() != NetworkType.NONE) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "network reconnected!");
                        // Posts pollRunnable at once instead of waiting out the interval. If
                        // another post is already queued, both run.
                        UnzipPresenter.this.workHandler.post(UnzipPresenter.this.pollRunnable);
                        Message.obtain(UnzipPresenter.this.uiHandler, 1000, 5, 0).sendToTarget();
                    }
                }
            }
        };
        this.uiHandler = handler;
        this.item = commonItem;
        this.view = unzipView;
        initWorkLooper();
    }

    /**
     * Prefers the text VipUtil builds for the code and falls back to the service's message when
     * that text is null or empty. errorCode is updated in either case.
     */
    public final void applyErrorMessage(int code, String message) {
        this.errorMessage = VipUtil.getSpaceNotEnoughMessage(code, VelneliaApplication.getInstance());
        if (TextUtils.isEmpty(this.errorMessage)) {
            this.errorMessage = message;
        }
        this.errorCode = code;
    }

    /**
     * Only a FileItem whose type is not 6 supplies a size; anything else counts as 0. For code
     * 22002, 500000000 lies strictly between 314572800 and 2147483648 and gets err_not_vip, and
     * 3000000000 lies between 2147483648 and 4294967296 and gets err_normal_vip. Sizes outside
     * both ranges, such as 0 or exactly 2147483648, leave errorMessage as it was. Codes 22140 and
     * 22113 map to err_normal_vip, 22123 and 22133 to err_super_vip, and any other code uses the
     * service message.
     */
    public final void applyVipErrorMessage(int code, String message) {
        long itemSize;
        ListItems.CommonItem commonItem = this.item;
        if ((commonItem instanceof ListItems.FileItem) && commonItem.type != 6) {
            itemSize = ((ListItems.FileItem) commonItem).getFileSize();
        } else {
            itemSize = 0;
        }
        if (code == 22002) {
            if (itemSize <= VIP_UNZIP_SUBMAX_SIZE || itemSize >= VIP_UNZIP_SUBMAX_SIZES) {
                if (itemSize > VIP_UNZIP_SUBMAX_SIZES && itemSize < 4294967296L) {
                    this.errorMessage = ((Fragment) this.view).getResources().getString(R.string.err_normal_vip);
                }
            } else {
                this.errorMessage = ((Fragment) this.view).getResources().getString(R.string.err_not_vip);
            }
        } else if (code == 22140 || code == 22113) {
            this.errorMessage = ((Fragment) this.view).getResources().getString(R.string.err_normal_vip);
        } else if (code == 22123 || code == 22133) {
            this.errorMessage = ((Fragment) this.view).getResources().getString(R.string.err_super_vip);
        } else {
            this.errorMessage = message;
        }
        this.errorCode = code;
    }

    /**
     * getLooper blocks until the started thread has prepared its looper, so the handler is bound
     * to a live queue. Each presenter gets its own thread.
     */
    public final void initWorkLooper() {
        HandlerThread handlerThread = new HandlerThread("updateProgress");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        this.workLooper = looper;
        this.workHandler = new Handler(looper);
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * Guards every callback, so replies that arrive after the fragment was removed or lost its
     * activity are dropped.
     */
    public final boolean isViewAttached() {
        UnzipView unzipView = this.view;
        return (unzipView instanceof Fragment) && ((Fragment) unzipView) != null && ((Fragment) unzipView).isAdded() && ((Fragment) this.view).getActivity() != null;
    }

    /**
     * Removes every queued post of pollRunnable; a run already executing on the work thread is not
     * stopped.
     */
    public void cancelPoll() {
        this.workHandler.removeCallbacks(this.pollRunnable);
    }

    /**
     * When dstDir is empty it is overwritten with targetDir, so later calls keep using targetDir.
     * Example: with dstDir null and targetDir a, dstDir becomes a and a is looked up.
     */
    public ListItems.DirItem getDirItem() {
        if (TextUtils.isEmpty(this.dstDir)) {
            this.dstDir = this.targetDir;
        }
        return MetaItemQuery.getDirItem(this.dstDir, false);
    }

    /**
     * Runs off the main thread. The folder that holds the archive is the first unzip target; null
     * when that folder is not in the local metadata.
     */
    public Long loadTargetDirId() {
        ListItems.DirItem dir = MetaItemQuery.getDirItem(this.item.getParentDirKey(), false);
        return dir == null ? null : dir.id;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * The id of the directory the unzip goes to: a positive parent id from the item's record takes
     * precedence. A null item, a missing record or note, a null parent id, or one of zero or less
     * all fall back to the home directory.
     */
    public Long getStorageLimit() {
        ListItems.CommonItem commonItem = this.item;
        if (commonItem == null) {
            return BasicMetaQuery.listAll().getNote().getId();
        }
        NotePathBuilder recordFilePathBuilder = BasicMetaQuery.findRecordById(commonItem.id);
        if (recordFilePathBuilder != null && recordFilePathBuilder.getNote() != null) {
            Long limit = recordFilePathBuilder.getNote().getParentId();
            if (limit == null) {
                return BasicMetaQuery.listAll().getNote().getId();
            }
            if (limit.longValue() > 0) {
                return limit;
            }
            return BasicMetaQuery.listAll().getNote().getId();
        } else {
            return BasicMetaQuery.listAll().getNote().getId();
        }
    }

    /**
     * Called from pollRunnable on the work thread. Without a task id it checks the offline task
     * table for the current account and file id, and when none is found it returns with no further
     * poll scheduled. A task at stage 1 counts as finished: its pdir key goes to dstDir and the
     * view gets 1000/0/0 without a server call. Otherwise the server is queried and the reply goes
     * to UnzipDecompressCallback.
     */
    public void prepareUnzip() {
        if (TextUtils.isEmpty(this.taskId)) {
            String taskIdByKey = OfflineTaskDao.getTaskIdByKey(VelneliaApplication.getInstance().getUin(), this.item.getFileId());
            this.taskId = taskIdByKey;
            if (TextUtils.isEmpty(taskIdByKey)) {
                return;
            }
        }
        if (OfflineTaskDao.getTaskStage(this.taskId) == 1) {
            this.dstDir = OfflineTaskDao.getPdirKey(this.taskId);
            Message.obtain(this.uiHandler, 1000, 0, 0).sendToTarget();
            return;
        }
        FileSystemServiceHelper.queryUnzipProgressEx(this.taskId, this.item.getFileId(), this.item.getParentDirKey(), new UnzipDecompressCallback(this));
    }

    /**
     * A null item sends nothing, which also ends the poll chain. Otherwise fileSize and fileName
     * from the five-argument constructor go with the query.
     */
    @Deprecated
    public void queryUnzipStatus() {
        ListItems.CommonItem commonItem = this.item;
        if (commonItem != null) {
            String parentDirKey = commonItem.getParentDirKey();
            FileSystemServiceHelper.queryUnzipProgress(this.item.getFileId(), parentDirKey, this.fileSize, this.fileName, new UnzipQueryCallback(this));
        }
    }

    public void quitWorkLooper() {
        LooperUtil.quitLooper(this.workLooper, false);
    }

    /**
     * The listener touches workHandler and the view until it is removed, so each registration
     * needs a matching unregisterNetworkListener.
     */
    public void registerNetworkListener() {
        NetworkDash.addListener(this.networkListener);
    }

    /**
     * Cancelling first leaves a single queued run, so repeated replies cannot stack polls; 5000
     * matches pollIntervalMs.
     */
    public void schedulePoll() {
        cancelPoll();
        this.workHandler.postDelayed(this.pollRunnable, 5000);
    }

    public void schedulePollDelayed(long delayMs) {
        cancelPoll();
        this.workHandler.postDelayed(this.pollRunnable, delayMs);
    }

    /**
     * Call before any start method: targetDir and targetName are passed to the service as given,
     * and targetDir is later synced and used as getDirItem's fallback.
     */
    public void setTarget(String targetDir, String targetName) {
        this.targetDir = targetDir;
        this.targetName = targetName;
    }

    @Deprecated
    public void startUnzip() {
        if (isReady()) {
            String parentDirKey = this.item.getParentDirKey();
            FileSystemServiceHelper.unzipFile(this.item.getFileId(), parentDirKey, this.targetDir, this.targetName, new UnzipResultCallback(this));
        }
    }

    /**
     * isReady always returns true, so the request is always sent.
     */
    public void startUnzipWithTask(String extraParam) {
        if (isReady()) {
            String parentDirKey = this.item.getParentDirKey();
            FileSystemServiceHelper.unzipFileEx(this.item.getFileId(), parentDirKey, this.targetDir, this.targetName, true, "", extraParam, new UnzipTaskCallback(this));
        }
    }

    /**
     * Sends fileSize and fileName from the five-argument constructor. The reply goes to
     * UnzipResultCallback, which starts polling.
     */
    @Deprecated
    public void startUnzipWithSize() {
        if (isReady()) {
            String parentDirKey = this.item.getParentDirKey();
            FileSystemServiceHelper.shareFileUnzip(this.item.getFileId(), parentDirKey, this.targetDir, this.targetName, this.fileSize, this.fileName, new UnzipResultCallback(this));
        }
    }

    public void unregisterNetworkListener() {
        NetworkDash.removeListener(this.networkListener);
    }

    /**
     * Posts without cancelling first, unlike schedulePoll, so a poll already queued still runs as
     * well.
     */
    public void startPolling() {
        this.workHandler.post(this.pollRunnable);
    }

    /**
     * Size-based form: polling is set to true, so pollRunnable runs queryUnzipStatus with the
     * stored fileSize and fileName.
     */
    public UnzipPresenter(UnzipView unzipView, Handler handler, ListItems.CommonItem commonItem, long fileSize, String fileName) {
        this.pollIntervalMs = 5000;
        this.polling = false;
        this.pollRunnable = new Runnable() {
            // Polls the running unzip once it was started here, otherwise looks up a pending offline task.
            @Override
            public void run() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    LogUtils.logInfo(UnzipPresenter.TAG, "workerLooper running ");
                }
                if (UnzipPresenter.this.polling) {
                    UnzipPresenter.this.queryUnzipStatus();
                } else {
                    UnzipPresenter.this.prepareUnzip();
                }
            }
        };
        this.networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
                if (oldState != null && newState != null) {
                    if (oldState.getType() != NetworkType.NONE && newState.getType() == NetworkType.NONE) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "network disconnected!");
                        UnzipPresenter.this.workHandler.removeCallbacks(UnzipPresenter.this.pollRunnable);
                        UnzipPresenter.this.errorMessage = ((Fragment) UnzipPresenter.this.view).getResources().getString(R.string.network_disconnected);
                        Message.obtain(UnzipPresenter.this.uiHandler, 1000, 4, 6).sendToTarget();
                    } else if (oldState.getType() == NetworkType.NONE && newState.getType() != NetworkType.NONE) {
                        LogUtils.logInfo(UnzipPresenter.TAG, "network reconnected!");
                        UnzipPresenter.this.workHandler.post(UnzipPresenter.this.pollRunnable);
                        Message.obtain(UnzipPresenter.this.uiHandler, 1000, 5, 0).sendToTarget();
                    }
                }
            }
        };
        this.uiHandler = handler;
        this.item = commonItem;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.view = unzipView;
        this.polling = true;
        initWorkLooper();
    }
}
