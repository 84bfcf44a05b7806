/*
 * Drives the transfer list for one view mode: a mode code from 0 to 8, fixed at construction,
 * picks which upload and download job types, album backup facade and per-app backup tasks each
 * action touches. Callers post actions as ActionTask objects to the application work thread, where
 * each switch on mode sends the work to the matching helpers. Callers also hand in cursors through
 * setCursor and putCursor; mergeCursors joins them, and refreshCounts scans one cursor to fill
 * counters that getDisplayCount, needsSync and the has* queries read later. The keys of the
 * per-app cursor map choose which backup tasks are paused, started or deleted, so that map must be
 * filled before those actions run.
 */
package transfer.state;

import transfer.TaskCallback;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.lite.UDCmdChannelImpl.UDBackUpType;
import com.qq.qcloud.lite.UDCmdChannelImpl.UDCmdType;
import com.qq.qcloud.plugin.backup.file.model.FileBackupProcessInfo;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.CursorUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import album.backup.AlbumBackupFacade;
import backup.FileBackupFacade;
import app.transfer.db.TaskContract;
import app.transfer.db.TaskDataManager;
import download.DownloadStats;
import events.EventDispatcher;
import transfer.BackgroundTaskManager;
import download.DownloadManager2;
import media.PathUtils;
import app.upload.UploadBoxFragment2;
import app.action.FileSystemServiceHelper;
import app.transfer2.TaskStatusUtils;
import app.transfer2.TransferTaskState;
import storage.FileUtils;
import task.TaskRunner;
import upload.UploadStats;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each factory method builds a separate instance, and each instance registers its own network
 * listener in the constructor.
 */
public class TransferStateManager {

    /**
     * Log tag used by the instance methods and by the static ActionTask.
     */
    private static final String TAG = "c";

    /**
     * Selects the branch in every per-mode switch; codes 0 to 8 are handled, and for any other
     * code most actions do nothing, isActive returns false and getDisplayCount falls back to
     * waitingCount.
     */
    private int mode;
    private BackgroundTaskManager uploadManager;
    private DownloadManager2 downloadManager;
    /**
     * Stays null when the application has no player instance; every method that uses it checks for
     * null first.
     */
    private AlbumBackupFacade commonTask;
    /**
     * Null-checked before every use, and each backup helper returns a fixed default (0, -1, true,
     * false or an empty list) when it is null.
     */
    private FileBackupFacade backupTask;
    private TaskDataManager fileDataStore;
    /**
     * Keyed by the value getAppId reads from each cursor's appid column; putCursor closes a
     * replaced cursor, and the keys drive the per-app pause, start, condition and delete loops.
     */
    private SparseArray<Cursor> cursorsByAppId = new SparseArray<>();
    /**
     * Owned by this manager: setCursor closes the previous cursor when a different one is set.
     */
    private Cursor currentCursor;
    /**
     * Written only by mergeCursors and closed by closeExtraCursor.
     */
    private Cursor trailingCursor;
    private Bundle primaryExtras;
    private Bundle secondaryExtras;
    /**
     * Set to true by refreshCounts when a row's file type passes isWaitingStatus; nothing in this
     * class sets it back to false, so it stays true across later refreshes.
     */
    private boolean hasFlaggedItem;
    /**
     * This counter and the ones below are zeroed and recomputed on each refreshCounts call from
     * the rows of the cursor passed to it.
     */
    private int transferringCount;
    private int finishedCount;
    private int pendingCount;
    private int waitingCount;
    /**
     * Number of team-type rows; localOnlyCount counts the subset that are transferring, and
     * needsSync compares the two.
     */
    private int backupRowCount;
    /**
     * Team-type rows in a transferring state, a subset of backupRowCount.
     */
    private int localOnlyCount;
    /**
     * Waiting common-type rows that are not paused; restrictedCount is the subset in state 4 whose
     * column 16 fails isAllowed.
     */
    private int retryableCount;
    private int restrictedCount;
    private int scheduledCount;
    /**
     * Rows that are neither backup rows, team rows, transferring nor failed; hasTotalItems tests
     * it against zero.
     */
    private int totalCount;
    /**
     * Non-backup rows whose column 21 holds a non-empty string, counted before the team check, so
     * team rows are included.
     */
    private int skippedCount;
    /**
     * Held so unregisterNetworkListener can remove the same instance it added.
     */
    private NetworkStateListener networkListener;

    /**
     * Gathers the shared managers and facades and registers a network listener, so each instance
     * needs a matching unregisterNetworkListener call to detach it from NetworkDash.
     */
    public TransferStateManager(int mode) {
        this.mode = mode;
        uploadManager = BackgroundTaskManager.getInstance();
        downloadManager = DownloadManager2.getInstance();
        // The facade is read only when a player instance exists; otherwise commonTask stays null.
        if (VelneliaApplication.getInstance().getPlayerInstance() != null) {
            commonTask = VelneliaApplication.getInstance().getPlayerInstance().getFacade();
        }
        backupTask = VelneliaApplication.getInstance().getPlayerMgr();
        fileDataStore = new TaskDataManager(VelneliaApplication.getInstance()
                .getContentResolver());
        // The listener only writes a debug log; it changes no state and refreshes nothing itself.
        networkListener = new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkState networkState, NetworkState networkState1) {
                LogUtils.logDebug(TAG, "onNetworkStateChanged -- update adapter view");
            }
        };
        NetworkDash.addListener(networkListener);
    }

    /**
     * Like getInstance, this delegates to newInstance, so every call returns a new manager rather
     * than a shared one.
     */
    public static TransferStateManager create(int mode) {
        return newInstance(mode);
    }

    public static TransferStateManager getInstance(int mode) {
        return newInstance(mode);
    }

    public static TransferStateManager newInstance(int mode) {
        return new TransferStateManager(mode);
    }

    /**
     * Removes the listener added in the constructor; the anonymous listener holds a reference to
     * this manager until it is removed.
     */
    public void unregisterNetworkListener() {
        NetworkDash.removeListener(networkListener);
    }

    /**
     * Runs from ActionTask: postCallbackStart reaches it with false and postCallbackNotify with
     * true, and the flag is passed unchanged to every helper in the chosen branch.
     */
    private void applyStateChange(boolean isResume) {
        switch (mode) {
            case 0:
                applyCommonFlags(isResume);
                break;
            case 1:
                applyGroupShareFlags(isResume);
                break;
            case 2:
                applySafeBoxFlags(isResume);
                break;
            case 3:
                applyPicBackupFlags(isResume);
                break;
            case 4:
                applyCommonTaskState(isResume);
                break;
            case 5:
                applyCommonFlags(isResume);
                applyPicBackupFlags(isResume);
                applyCommonTaskState(isResume);
                applyBackupFlags(isResume);
                applyTeamFlags(isResume);
                break;
            // Mode 6 calls the whole upload and download managers without a job-type filter, and
            // then the album and per-app backup helpers.
            case 6: {
                applyCommonTaskState(isResume);
                applyBackupFlags(isResume);
                BackgroundTaskManager.getInstance().startAll(isResume);
                DownloadManager2.getInstance().restartAll(isResume);
                break;
            }
            case 7:
                applyTeamFlags(isResume);
                break;
            case 8:
                applyBackupFlags(isResume);
                break;
        }
    }

    /**
     * The common mode covers uploads of the common type plus downloads of both the common and
     * share types; suspendCommonTransfers pauses the same three types.
     */
    private void applyCommonFlags(boolean enabled) {
        uploadManager.startJobs(enabled, UDCmdType.UPLOAD_COMMON.getKey());
        downloadManager.restartAllWithType(enabled, UDCmdType.DOWNLOAD_COMMON.getKey());
        downloadManager.restartAllWithType(enabled, UDCmdType.DOWNLOAD_SHARE.getKey());
    }

    private void applyGroupShareFlags(boolean enabled) {
        uploadManager.startJobs(enabled, UDCmdType.UPLOAD_GROUP_SHARE.getKey());
        downloadManager.restartAllWithType(enabled, UDCmdType.DOWNLOAD_GROUP_SHARE.getKey());
    }

    public void applySafeBoxFlags(boolean enabled) {
        uploadManager.startJobs(enabled, UDCmdType.UPLOAD_SAFE_BOX.getKey());
        downloadManager.restartAllWithType(enabled, UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
    }

    private void applyPicBackupFlags(boolean enabled) {
        uploadManager.startJobs(enabled, UDCmdType.UPLOAD_PIC_BACKUP.getKey());
    }

    private void applyTeamFlags(boolean enabled) {
        uploadManager.startJobs(enabled, UDCmdType.UPLOAD_TEAMS.getKey());
        downloadManager.restartAllWithType(enabled, UDCmdType.DOWNLOAD_TEAMS.getKey());
    }

    /**
     * Returns at once unless some per-app backup is enabled, and loops only over app ids that have
     * a cursor in the map, so an empty map changes nothing. For each app, isPausedTask true (no
     * process info, or info that reports isRunning) starts the task; otherwise the flag and
     * isBackupRunning (info present and hasFailed) are passed to changeCondition. Example: app 3
     * whose info reports hasFailed true and isRunning false gets changeCondition(flag, true, 3).
     */
    private void applyBackupFlags(boolean allowWifi) {
        if (!isBackupEnabled() || backupTask == null) {
            return;
        }
        for (int i = 0; i < cursorsByAppId.size(); i++) {
            int appId = cursorsByAppId.keyAt(i);
            if (isPausedTask(appId)) {
                backupTask.startTask(appId);
            } else {
                boolean networkOk = isBackupRunning(appId);
                backupTask.changeCondition(allowWifi, networkOk, appId);
            }
        }
    }

    /**
     * Does nothing unless the facade exists and reports backup enabled. A finished backup is
     * restarted with its current parameters and the flag is ignored; otherwise the flag and the
     * facade's failed state are passed to startBackupWithFlags.
     */
    private void applyCommonTaskState(boolean isResume) {
        if (!isCommonTaskRunning() || commonTask == null) return;
        if (commonTask.isBackupFinished()) {
            commonTask.startBackupWithCurrentParams();
            return;
        }
        commonTask.startBackupWithFlags(isResume, commonTask.isBackupFailed());
    }

    /**
     * Queues action 4, which runs executeAction on the work thread with no callback.
     */
    public void postStopTask() {
        VelneliaApplication.getInstance().getWorkThread().submit(new ActionTask(this, 4, null, false));
    }

    /**
     * Runs as action 4 for the current uin: most modes clear the failed uploads of their types,
     * mode 4 calls stopCommonTask and mode 8 deletes the backup data of every app in the cursor
     * map.
     */
    private void executeAction() {
        long uin = VelneliaApplication.getInstance().getUin();
        switch (mode) {
            case 0:
                fileDataStore.clearFailedCommonUploads(uin);
                break;
            case 1:
                fileDataStore.clearFailedGroupUploads(uin);
                break;
            case 2:
                fileDataStore.clearFailedSecretUploads(uin);
                break;
            case 3:
                fileDataStore.clearFailedPicBackups(uin);
                break;
            case 4:
                stopCommonTask();
                break;
            case 5:
                fileDataStore.clearFailedCommonUploads(uin);
                fileDataStore.clearFailedPicBackups(uin);
                fileDataStore.clearFailedTeamUploads(uin);
                // hasBackupRows reads backupRowCount from the last refreshCounts, so the clear
                // request depends on a refresh having run first; it is also skipped while no
                // network is available.
                if (hasBackupRows()) {
                    boolean networkOk = NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance());
                    if (networkOk) {
                        FileSystemServiceHelper.clearBtTaskList(1, null);
                    }
                }
                break;
            case 6:
                fileDataStore.clearFailedUploads(uin);
                if (hasBackupRows()) {
                    boolean networkOk = NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance());
                    if (networkOk) {
                        FileSystemServiceHelper.clearBtTaskList(1, null);
                    }
                }
                break;
            case 7:
                fileDataStore.clearFailedTeamUploads(uin);
                break;
            case 8:
                cancelBackupTasks();
                break;
        }
    }

    /**
     * Mirrors applyCommonFlags for pausing: the common upload type and the common and share
     * download types.
     */
    private void suspendCommonTransfers() {
        uploadManager.pauseJobs(UDCmdType.UPLOAD_COMMON.getKey());
        downloadManager.suspendJobsByType(UDCmdType.DOWNLOAD_COMMON.getKey());
        downloadManager.suspendJobsByType(UDCmdType.DOWNLOAD_SHARE.getKey());
    }

    private void suspendGroupShareTransfers() {
        uploadManager.pauseJobs(UDCmdType.UPLOAD_GROUP_SHARE.getKey());
        downloadManager.suspendJobsByType(UDCmdType.DOWNLOAD_GROUP_SHARE.getKey());
    }

    /**
     * Null-safe; the suspend is handed to the facade's openSettings call.
     */
    public void suspendCommonTask() {
        if (commonTask == null) return;
        LogUtils.logDebug(TAG, "atomSuspend -- ");
        commonTask.openSettings();
    }

    public void suspendSafeBoxTransfers() {
        uploadManager.pauseJobs(UDCmdType.UPLOAD_SAFE_BOX.getKey());
        downloadManager.suspendJobsByType(UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
    }

    private void suspendPicBackupTransfers() {
        uploadManager.pauseJobs(UDCmdType.UPLOAD_PIC_BACKUP.getKey());
    }

    private void suspendTeamTransfers() {
        uploadManager.pauseJobs(UDCmdType.UPLOAD_TEAMS.getKey());
        downloadManager.suspendJobsByType(UDCmdType.DOWNLOAD_TEAMS.getKey());
    }

    /**
     * Null-safe; asks the facade to run a backup now.
     */
    public void resumeCommonTask() {
        if (commonTask != null) {
            LogUtils.logDebug(TAG, "atomStart -- ");
            commonTask.backupNow();
        }
    }

    /**
     * Restarts the download with all four restart flags false, unlike setDownloadFlag, which sets
     * the first three to true and passes the caller's flag last.
     */
    public void startDownloadTask(long taskId) {
        downloadManager.restartJob(taskId, false, false, false, false);
    }

    public void stopDownloadTask(long taskId) {
        downloadManager.suspendJob(taskId);
    }

    /**
     * Reaches the same restartJob as startDownloadTask but with the first three flags true and the
     * caller's value as the fourth.
     */
    public void setDownloadFlag(long taskId, boolean enabled) {
        downloadManager.restartJob(taskId, true, true, true, enabled);
    }

    /**
     * Uses startJob, while setUploadFlag goes through restartJob with the first three flags true.
     */
    public void startUploadTask(long taskId) {
        uploadManager.startJob(taskId);
    }

    public void setUploadFlag(long taskId, boolean enabled) {
        uploadManager.restartJob(taskId, true, true, true, enabled);
    }

    public void stopUploadTask(long taskId) {
        uploadManager.suspendJob(taskId);
    }

    /**
     * Pauses only apps that have a cursor in the map; apps without one are left running.
     */
    public void suspendBackupTasks() {
        if (backupTask == null) {
            return;
        }
        LogUtils.logDebug(TAG, "atomSuspend -- ");
        for (int i = 0; i < cursorsByAppId.size(); i++) {
            backupTask.pauseTask(cursorsByAppId.keyAt(i));
        }
    }

    public void suspendBackupTask(int appId) {
        if (backupTask == null) {
            return;
        }
        LogUtils.logDebug(TAG, "atomSuspend -- ");
        backupTask.pauseTask(appId);
    }

    /**
     * Returns 0 when the backup facade is absent, else the facade's cache size for that app.
     */
    public long getBackupBytes(int appId) {
        if (backupTask == null) {
            return 0L;
        }
        return backupTask.getCacheSize(appId);
    }

    /**
     * Passes the flags straight to changeCondition for one app, without the isBackupEnabled check
     * that applyBackupFlags makes.
     */
    public void setBackupFlags(boolean connectivityOk, boolean isMobile, int appId) {
        if (backupTask == null) return;
        backupTask.changeCondition(connectivityOk, isMobile, appId);
    }

    public void setCommonTaskFlags(boolean connectivityOk, boolean isMobile) {
        if (commonTask == null) return;
        commonTask.startBackupWithFlags(connectivityOk, isMobile);
    }

    /**
     * Resumes through the facade's retryBackup; startBackupAtom uses startTask instead.
     */
    public void resumeBackupTask(int appId) {
        if (backupTask != null) {
            LogUtils.logDebug(TAG, "atomStart -- ");
            backupTask.retryBackup(appId);
        }
    }

    public void startBackupAtom(int appId) {
        if (backupTask != null) {
            LogUtils.logDebug(TAG, "atomStart -- ");
            backupTask.startTask(appId);
        }
    }

    public void startCommonAtom() {
        if (commonTask != null) {
            LogUtils.logDebug(TAG, "atomStart -- ");
            commonTask.startBackupWithCurrentParams();
        }
    }

    /**
     * Runs on the caller's thread: removes queued safe-box jobs from both managers, then deletes
     * the stored safe-box rows for the given uin.
     */
    public void clearSafeBoxFlags(long uin) {
        uploadManager.removeByType(UDCmdType.UPLOAD_SAFE_BOX.getKey());
        downloadManager.removeJobsByType(UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
        fileDataStore.deleteSecretTasks(uin);
    }

    /**
     * Queues action 3, which runs countTasks with this flag; the flag decides whether local files
     * of the mode's downloads are deleted.
     */
    public void postCallbackWithFlag(TaskCallback callback, boolean allowWifi) {
        VelneliaApplication.getInstance().getWorkThread().submit(
                new ActionTask(this, 3, callback, allowWifi));
    }

    /**
     * Queues action 5, which runs applyStateChange with true.
     */
    public void postCallbackNotify(TaskCallback callback) {
        VelneliaApplication.getInstance().getWorkThread().submit(
                new ActionTask(this, 5, callback, false));
    }

    /**
     * Runs as action 6 (postCloseTask) and asks the data store to clean the stored rows of the
     * mode's types for the current uin; modes 4 and 8 have no case and do nothing.
     */
    private void executeNotify() {
        long uin = VelneliaApplication.getInstance().getUin();
        switch (mode) {
            case 0:
                fileDataStore.cleanCommonDownloads(uin, VelneliaApplication.getInstance());
                break;
            case 1:
                fileDataStore.cleanGroupTasks(uin, VelneliaApplication.getInstance());
                break;
            case 2:
                fileDataStore.cleanSafeBoxTasks(uin, VelneliaApplication.getInstance());
                break;
            case 3:
                fileDataStore.cleanPicBackupTasks(uin, VelneliaApplication.getInstance());
                break;
            case 5:
                fileDataStore.cleanCommonDownloads(uin, VelneliaApplication.getInstance());
                fileDataStore.cleanPicBackupTasks(uin, VelneliaApplication.getInstance());
                fileDataStore.cleanTeamTasks(uin, VelneliaApplication.getInstance());
                break;
            case 6:
                fileDataStore.clearRemovedTasks(uin, VelneliaApplication.getInstance());
                break;
            case 7:
                fileDataStore.cleanTeamTasks(uin, VelneliaApplication.getInstance());
                break;
        }
    }

    /**
     * True when the download manager still has jobs, when uploads are not all finished, or when
     * some team row from the last refreshCounts is not transferring. Example: 3 team rows, 1
     * transferring, gives backupRowCount 3 and localOnlyCount 1, so this returns true.
     */
    public boolean needsSync() {
        return !downloadManager.hasNoJobs() || !uploadManager.isAllFinished()
                || backupRowCount != localOnlyCount;
    }

    /**
     * Queues action 6, which runs executeNotify.
     */
    public void postCloseTask(TaskCallback callback) {
        VelneliaApplication.getInstance().getWorkThread().submit(new ActionTask(this, 6, callback, false));
    }

    /**
     * Queues action 1, which runs applyStateChange with false.
     */
    public void postCallbackStart(TaskCallback callback) {
        VelneliaApplication.getInstance().getWorkThread().submit(new ActionTask(this, 1, callback, false));
    }

    /**
     * Identical to postCallbackStart: same action code and same flag.
     */
    public void postResumeCallback(TaskCallback callback) {
        postCallbackStart(callback);
    }

    /**
     * Queues action 2, which runs suspendAllTasks.
     */
    public void postSuspendCallback(TaskCallback callback) {
        VelneliaApplication.getInstance().getWorkThread().submit(new ActionTask(this, 2, callback, false));
    }

    /**
     * Mirrors applyStateChange for pausing; mode 6 suspends the whole upload and download managers
     * and then the album and per-app backups.
     */
    private void suspendAllTasks() {
        switch (mode) {
            case 0:
                suspendCommonTransfers();
                break;
            case 1:
                suspendGroupShareTransfers();
                break;
            case 2:
                suspendSafeBoxTransfers();
                break;
            case 3:
                suspendPicBackupTransfers();
                break;
            case 4:
                suspendCommonTask();
                break;
            case 5:
                suspendCommonTransfers();
                suspendPicBackupTransfers();
                suspendCommonTask();
                suspendBackupTasks();
                suspendTeamTransfers();
                break;
            case 6:
                BackgroundTaskManager.getInstance().suspendAll();
                DownloadManager2.getInstance().suspendAll();
                suspendCommonTask();
                suspendBackupTasks();
                break;
            case 7:
                suspendTeamTransfers();
                break;
            case 8:
                suspendBackupTasks();
                break;
        }
    }

    /**
     * Walks the cursor from its first row and handles three kinds of row: album status rows (a
     * backup_status column and no appid column), per-app backup rows (both columns) and task rows.
     * The kind is read from the cursor's column names, not from row values. Status and backup rows
     * with column 8 above zero either open the dialog for a VIP error code or resume their backup.
     * Failed task rows are restarted by type, and team rows are gathered for one batched resume
     * after the loop.
     */
    public void handleCursorRows(Context context, Cursor cursor) {
        boolean openVip = true;
        ArrayList<Long> btTaskIds = new ArrayList<>();
        // An empty cursor does nothing, including the batched resume.
        if (cursor.moveToFirst()) {
            do {
                if (isBackupStatusRow(cursor)) {
                    if (isSuccessRow(cursor)) {
                        // getCommonErrorCode returns -1 without a facade, so this branch needs the
                        // facade to report a positive code.
                        if (getCommonErrorCode() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(VelneliaApplication.getInstance().getBaseContext(),
                                    VipUploadDialog.class);
                            intent.putExtra("key_error_code", getCommonErrorCode());
                            LogUtils.logVerbose(TAG, "start open vip");
                            context.startActivity(intent);
                            // Returning here skips every remaining row and the batched team-task
                            // resume below.
                            return;
                        } else {
                            resumeCommonTask();
                        }
                    }
                } else if (isBackupRow(cursor)) {
                    if (isRetryableRow(cursor)) {
                        if (getBackupErrorCode() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(VelneliaApplication.getInstance().getBaseContext(),
                                    VipUploadDialog.class);
                            intent.putExtra("key_error_code", getBackupErrorCode());
                            LogUtils.logVerbose(TAG, "start open vip");
                            context.startActivity(intent);
                            return;
                        } else {
                            // getAppId reads the appid column of the current row, so the cursor
                            // must not be moved before this call.
                            resumeBackupTask(getAppId(cursor));
                        }
                    }
                } else {
                    // Column 4 holds the task state and column 15 the file type; only failed rows
                    // are acted on.
                    int state = cursor.getInt(4);
                    if (TaskStatusUtils.isFailed(state)) {
                        long taskId = cursor.getLong(0);
                        int fileType = cursor.getInt(15);
                        if (TaskContract.isCommonType(fileType)) {
                            int errorCode = cursor.getInt(10);
                            if (VipUploadDialog.isVipErrorCode(errorCode)) {
                                // Only the first row with a VIP error code in this pass opens the
                                // dialog; later ones are neither shown nor restarted.
                                if (openVip) {
                                    openVipDialog(context, errorCode);
                                    openVip = false;
                                }
                            } else {
                                startUploadTask(taskId);
                            }
                        } else if (TaskContract.isWaitingStatus(fileType)) {
                            startDownloadTask(taskId);
                        } else if (TaskContract.isTeamType(fileType)) {
                            // Column 13 must parse as a long; a null or non-numeric value is
                            // dropped silently and that task is not resumed.
                            String btStr = cursor.getString(13);
                            try {
                                btTaskIds.add(Long.parseLong(btStr));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());

            // All collected team task ids go to one resume call instead of one call per row.
            if (btTaskIds.size() > 0) {
                FileSystemServiceHelper.resumeBtTasks(btTaskIds, null);
            }
        }
    }

    /**
     * Stores the error code in TransferTaskState before launching the dialog; the two inline
     * launches in handleCursorRows build the intent from the application context and do not store
     * it.
     */
    private void openVipDialog(Context context, int errorCode) {
        TransferTaskState.getInstance().setState(errorCode);
        Intent intent = new Intent();
        intent.setClass(context, VipUploadDialog.class);
        intent.putExtra("key_error_code", errorCode);
        LogUtils.logVerbose(TAG, "start open vip");
        context.startActivity(intent);
    }

    /**
     * -1 when no album facade exists; callers treat only positive values as errors.
     */
    public int getCommonErrorCode() {
        if (commonTask == null) {
            return -1;
        }
        return commonTask.getErrorCode();
    }

    /**
     * Returns the first VIP error code found among the backup process infos, skipping null
     * entries, or -1 when there is no facade, the list is empty or no code matches. Example: infos
     * with codes 0, A and B, where A and B both pass isVipErrorCode, return A.
     */
    public int getBackupErrorCode() {
        if (backupTask == null) {
            return -1;
        }
        List<FileBackupProcessInfo> allBackupInfos = backupTask.getProcessInfos();
        if (CollectionUtils.isEmpty(allBackupInfos)) {
            return -1;
        }
        for (BackupProcessInfo item : allBackupInfos) {
            if (item == null) {
                continue;
            }
            if (VipUploadDialog.isVipErrorCode(item.errorCode)) {
                return item.errorCode;
            }
        }
        return -1;
    }

    /**
     * Compares column 1 of the current row with the share download type key.
     */
    public boolean isShareDownload(Cursor cursor) {
        return cursor.getInt(1) == UDCmdType.DOWNLOAD_SHARE.getKey();
    }

    /**
     * Runs for mode 4 in executeAction and hands the work to the facade's scanMedia.
     */
    public void stopCommonTask() {
        if (commonTask == null) return;
        commonTask.scanMedia();
    }

    /**
     * Deletes backup data only for apps that have a cursor in the map.
     */
    public void cancelBackupTasks() {
        if (backupTask == null) {
            return;
        }
        for (int i = 0; i < cursorsByAppId.size(); i++) {
            backupTask.deleteBackupData(cursorsByAppId.keyAt(i));
        }
    }

    /**
     * The old cursor is ignored; each change queues action 4, so executeAction clears the mode's
     * failed tasks on the work thread.
     */
    public void onCursorChanged(Cursor oldCursor) {
        postStopTask();
    }

    /**
     * Both bundles are only stored and returned; nothing else in this class reads them.
     */
    public void setPrimaryExtras(Bundle extras) {
        primaryExtras = extras;
    }

    public Bundle getPrimaryExtras() {
        return primaryExtras;
    }

    public void setSecondaryExtras(Bundle extras) {
        secondaryExtras = extras;
    }

    public Bundle getSecondaryExtras() {
        return secondaryExtras;
    }

    /**
     * Closes the cursor but keeps the field, so later reads of getCursor rely on the isCursorOpen
     * checks.
     */
    public void closeCursor() {
        FileUtils.closeQuietly(getCursor());
    }

    public void closeExtraCursor() {
        FileUtils.closeQuietly(getExtraCursor());
    }

    /**
     * The argument is a key in the map (an app id), not a position, because SparseArray.get looks
     * up by key.
     */
    public void closeCursorAt(int index) {
        Cursor cursor = getCursorMap().get(index);
        FileUtils.closeQuietly(cursor);
    }

    /**
     * Closes each stored cursor but keeps the map entries, so the per-app backup loops still see
     * the same app ids.
     */
    public void closeAllCursors() {
        SparseArray<Cursor> cursors = getCursorMap();
        for (int i = 0; i < cursors.size(); i++) {
            FileUtils.closeQuietly(cursors.valueAt(i));
        }
    }

    /**
     * Takes ownership of the new cursor; passing the cursor already held does not close it.
     */
    public void setCursor(Cursor cursor) {
        Cursor oldCursor = getCursor();
        currentCursor = cursor;
        if (cursor != oldCursor) {
            FileUtils.closeQuietly(oldCursor);
        }
    }

    public Cursor getExtraCursor() {
        return trailingCursor;
    }

    public Cursor getCursor() {
        return currentCursor;
    }

    // Combines the primary cursor, the valid per-app backup cursors and the tail cursor into one.
    public Cursor mergeCursors(Cursor primary, SparseArray<Cursor> auxiliary, Cursor tail) {
        // Joins the primary cursor, open per-app cursors in map key order and the tail, leaving
        // out closed ones. Example: primary open, map {2: open, 5: closed}, tail open gives
        // MergeCursor[primary, cursor 2, tail]. With only the primary open it is returned
        // unmerged, with only the tail open the tail is returned, and with none open the result is
        // null. Closing a returned MergeCursor also closes every cursor inside it.
        Cursor result = null;
        if (CursorUtils.isCursorOpen(primary)) {
            if (!CursorUtils.allCursorsClosed(auxiliary)) {
                if (CursorUtils.isCursorOpen(tail)) {
                    // Every path that merges an open tail records it as trailingCursor, so a
                    // later merge without a new tail keeps the task rows.
                    trailingCursor = tail;
                    ArrayList<Cursor> mergeList = new ArrayList<>();
                    for (int i = 0; i < auxiliary.size(); i++) {
                        Cursor cursor = auxiliary.valueAt(i);
                        if (CursorUtils.isCursorOpen(cursor)) {
                            mergeList.add(cursor);
                        }
                    }
                    // One slot for the primary, one for each open per-app cursor and one for the
                    // tail; two open per-app cursors need four slots.
                    Cursor[] cursors = new Cursor[mergeList.size() + 2];
                    cursors[0] = primary;
                    for (int i = 0; i < mergeList.size(); i++) {
                        cursors[i + 1] = mergeList.get(i);
                    }
                    cursors[mergeList.size() + 1] = tail;
                    result = new MergeCursor(cursors);
                } else {
                    ArrayList<Cursor> mergeList = new ArrayList<>();
                    for (int i = 0; i < auxiliary.size(); i++) {
                        Cursor cursor = auxiliary.valueAt(i);
                        if (CursorUtils.isCursorOpen(cursor)) {
                            mergeList.add(cursor);
                        }
                    }
                    Cursor[] cursors = new Cursor[mergeList.size() + 1];
                    cursors[0] = primary;
                    for (int i = 0; i < mergeList.size(); i++) {
                        cursors[i + 1] = mergeList.get(i);
                    }
                    result = new MergeCursor(cursors);
                }
            } else if (CursorUtils.isCursorOpen(tail)) {
                trailingCursor = tail;
                Cursor[] cursors = new Cursor[]{primary, tail};
                result = new MergeCursor(cursors);
            } else {
                // trailingCursor keeps its earlier value on this path.
                result = primary;
            }
        } else if (!CursorUtils.allCursorsClosed(auxiliary)) {
            if (CursorUtils.isCursorOpen(tail)) {
                trailingCursor = tail;
                ArrayList<Cursor> mergeList = new ArrayList<>();
                for (int i = 0; i < auxiliary.size(); i++) {
                    Cursor cursor = auxiliary.valueAt(i);
                    if (CursorUtils.isCursorOpen(cursor)) {
                        mergeList.add(cursor);
                    }
                }
                Cursor[] cursors = new Cursor[mergeList.size() + 1];
                for (int i = 0; i < mergeList.size(); i++) {
                    cursors[i] = mergeList.get(i);
                }
                cursors[mergeList.size()] = tail;
                result = new MergeCursor(cursors);
            } else {
                // On this path trailingCursor is assigned the tail even though it is null or
                // closed.
                trailingCursor = tail;
                ArrayList<Cursor> mergeList = new ArrayList<>();
                for (int i = 0; i < auxiliary.size(); i++) {
                    Cursor cursor = auxiliary.valueAt(i);
                    if (CursorUtils.isCursorOpen(cursor)) {
                        mergeList.add(cursor);
                    }
                }
                Cursor[] cursors = new Cursor[mergeList.size()];
                for (int i = 0; i < mergeList.size(); i++) {
                    cursors[i] = mergeList.get(i);
                }
                result = new MergeCursor(cursors);
            }
        } else if (CursorUtils.isCursorOpen(tail)) {
            trailingCursor = tail;
            result = tail;
        }
        return result;
    }

    /**
     * Recounts every row of the cursor into the counters above. For rows of the status and per-app
     * backup kinds, only finishedCount can grow, and only when column 8 is above zero. Team-type
     * rows count toward backupRowCount and then finished (not transferring and column 10
     * non-zero), transferring or waiting. Other rows are transferring, finished when failed, or
     * waiting, with the waiting ones split further into retryable, restricted and scheduled. A
     * continue inside this do-while still runs moveToNext.
     */
    public void refreshCounts(Cursor cursor) {
        transferringCount = 0;
        pendingCount = 0;
        waitingCount = 0;
        finishedCount = 0;
        retryableCount = 0;
        scheduledCount = 0;
        totalCount = 0;
        restrictedCount = 0;
        localOnlyCount = 0;
        backupRowCount = 0;
        skippedCount = 0;
        // A null or empty cursor leaves every counter at zero and hasFlaggedItem unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            boolean waitingFound = false;
            do {
                if (isBackupStatusRow(cursor)) {
                    if (isSuccessRow(cursor)) {
                        finishedCount++;
                    }
                    continue;
                }
                if (isBackupRow(cursor)) {
                    if (isRetryableRow(cursor)) {
                        finishedCount++;
                    }
                    continue;
                }
                if (hasFileName(cursor)) {
                    skippedCount++;
                }
                int state = cursor.getInt(4);
                int fileType = cursor.getInt(15);
                // The waiting-type check stops after the first match in one pass.
                if (!waitingFound) {
                    if (TaskContract.isWaitingStatus(fileType)) {
                        waitingFound = true;
                        hasFlaggedItem = true;
                    }
                }
                if (TaskContract.isTeamType(fileType)) {
                    backupRowCount++;
                    // Example: a team row whose state is not transferring and whose column 10 is 0
                    // falls to waitingCount, but it does not raise totalCount.
                    if (!TaskStatusUtils.isTransferring(state)
                            && cursor.getInt(10) != 0) {
                        finishedCount++;
                    } else if (TaskStatusUtils.isTransferring(state)) {
                        transferringCount++;
                        localOnlyCount++;
                    } else {
                        waitingCount++;
                    }
                    continue;
                }
                if (TaskStatusUtils.isTransferring(state)) {
                    transferringCount += 1;
                    if (TaskContract.isCommonType(fileType)) {
                        pendingCount++;
                    }
                    continue;
                }
                if (TaskStatusUtils.isFailed(state)) {
                    finishedCount++;
                } else {
                    waitingCount++;
                    totalCount++;
                    if (TaskContract.isCommonType(fileType)
                            && !TaskStatusUtils.isPaused(state)) {
                        retryableCount++;
                        // State 4 rows are further checked against column 16; those that fail
                        // isAllowed count as restricted.
                        if (state == 4) {
                            if (!TaskStatusUtils.isAllowed(cursor.getInt(16))) {
                                restrictedCount++;
                            }
                        }
                    }
                    if (TaskContract.isWaitingStatus(fileType)) {
                        if (TaskStatusUtils.isScheduled(state)) {
                            scheduledCount++;
                        }
                    }
                }
            } while (cursor.moveToNext());
            // Rewinds so a caller reading the same cursor next starts at the first row.
            cursor.moveToFirst();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the stored local paths of the mode's download types; modes without download types
     * return a new empty list. Modes 0 and 5 call addAll on the list returned by the data store,
     * so that list must be mutable.
     */
    private List<String> collectPendingPaths(long uin) {
        switch (mode) {
            case 0: {
                List<String> paths = fileDataStore
                        .getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_COMMON.getKey());
                paths.addAll(fileDataStore
                        .getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_SHARE.getKey()));
                return paths;
            }
            case 1:
                return fileDataStore.getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_GROUP_SHARE.getKey());
            case 2:
                return fileDataStore.getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_SAFE_BOX.getKey());
            case 3:
                return new ArrayList<>();
            case 4:
                return new ArrayList<>();
            case 5: {
                List<String> paths = fileDataStore
                        .getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_COMMON.getKey());
                paths.addAll(fileDataStore
                        .getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_SHARE.getKey()));
                paths.addAll(fileDataStore
                        .getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_TEAMS.getKey()));
                return paths;
            }
            case 6:
            default:
                return new ArrayList<>();
            case 7:
                return fileDataStore.getFilePathsByCategory(uin, UDCmdType.DOWNLOAD_TEAMS.getKey());
            case 8:
                return new ArrayList<>();
        }
    }

    /**
     * Runs as action 3. When enabled, the paths are read first, then the mode's data-store count
     * calls run and their results are summed; local files are deleted only if the sum is above
     * zero and paths exist. Modes 5 and 6 also request clearBtTaskList with 0, where executeAction
     * passes 1, under the same backup-row and network checks.
     */
    private void countTasks(boolean enabled) {
        long uin = VelneliaApplication.getInstance().getUin();
        List<String> pendingPaths = null;

        if (enabled) {
            pendingPaths = collectPendingPaths(uin);
        }

        int count = 0;
        switch (mode) {
            case 0:
                count += fileDataStore.getCommonTaskCount(uin);
                break;
            case 1:
                count += fileDataStore.getGroupTaskCount(uin);
                break;
            case 2:
                count += fileDataStore.getSafeBoxTaskCount(uin);
                break;
            case 3:
                count += fileDataStore.getPicBackupTaskCount(uin);
                break;
            case 4:
                break;
            case 5: {
                count += fileDataStore.getCommonTaskCount(uin);
                count += fileDataStore.getPicBackupTaskCount(uin);
                count += fileDataStore.getTeamTaskCount(uin);
                if (hasBackupRows()) {
                    if (NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
                        FileSystemServiceHelper.clearBtTaskList(0, null);
                    }
                }
                break;
            }
            case 6: {
                count += fileDataStore.getTotalTaskCount(uin);
                if (hasBackupRows()) {
                    if (NetworkUtils.isNetworkAvailable(VelneliaApplication.getInstance())) {
                        FileSystemServiceHelper.clearBtTaskList(0, null);
                    }
                }
                break;
            }
            case 7:
                count += fileDataStore.getTeamTaskCount(uin);
                break;
            case 8:
                break;
        }

        // Delete the local files of the removed downloads and rescan their folders.
        if (count > 0 && enabled && CollectionUtils.isNotEmpty(pendingPaths)) {
            // A set so that each parent folder is scanned once; deleting a/x and a/y scans folder
            // a a single time.
            Set<String> dirs = new HashSet<>();
            for (String path : pendingPaths) {
                VelneliaApplication app = VelneliaApplication.getInstance();
                // Empty paths are skipped, and only files that deleteFile reports as removed add
                // their folder to the rescan.
                if (!TextUtils.isEmpty(path) && FileUtils.deleteFile(app, path)) {
                    String dir = FileUtils.getParentPath(path);
                    dirs.add(dir);
                }
            }
            PathUtils.scanDirs(dirs);
        }
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getTransferringCount() {
        return transferringCount;
    }

    /**
     * True when the last refreshCounts found a transferring row of the common type.
     */
    public boolean hasHiddenItems() {
        return pendingCount > 0;
    }

    /**
     * Modes 0 to 3 and 7 return waitingCount; mode 4 returns column 6 of the current cursor, or 0
     * when it is closed; mode 8 ignores waitingCount and sums column 6 of each open per-app
     * cursor. Each cursor is read at the row it is currently positioned on.
     */
    public int getDisplayCount() {
        int sum;
        switch (mode) {
            case 0:
                return waitingCount;
            case 1:
                return waitingCount;
            case 2:
                return waitingCount;
            case 3:
                return waitingCount;
            case 4: {
                Cursor cursor = getCursor();
                if (CursorUtils.isCursorOpen(cursor)) {
                    return cursor.getInt(6);
                }
                return 0;
            }
            case 5: {
                sum = waitingCount;
                Cursor cursor = getCursor();
                SparseArray<Cursor> map = getCursorMap();
                // Mode 5 adds column 6 of each open source cursor to waitingCount. When the
                // primary cursor is closed and any per-app cursor is open, only the open per-app
                // cursors are read.
                if (!CursorUtils.isCursorOpen(cursor)
                        && CursorUtils.allCursorsClosed(map)) {
                    return sum;
                }
                if (CursorUtils.isCursorOpen(cursor)
                        && CursorUtils.allCursorsClosed(map)) {
                    sum += cursor.getInt(6);
                } else if (!CursorUtils.isCursorOpen(cursor)
                        && !CursorUtils.allCursorsClosed(map)) {
                    for (int i = 0; i < map.size(); i++) {
                        Cursor c = map.valueAt(i);
                        if (CursorUtils.isCursorOpen(c)) {
                            sum += c.getInt(6);
                        }
                    }
                } else {
                    for (int i = 0; i < map.size(); i++) {
                        Cursor c = map.valueAt(i);
                        if (CursorUtils.isCursorOpen(c)) {
                            sum += c.getInt(6);
                        }
                    }
                    sum += cursor.getInt(6);
                }
                return sum;
            }
            // Same summing as mode 5. Example: waitingCount 2, an open primary cursor with 3 in
            // column 6 and one open per-app cursor with 4 give 9.
            case 6: {
                sum = waitingCount;
                Cursor cursor = getCursor();
                SparseArray<Cursor> map = getCursorMap();
                if (!CursorUtils.isCursorOpen(cursor)
                        && CursorUtils.allCursorsClosed(map)) {
                    return sum;
                }
                if (CursorUtils.isCursorOpen(cursor)
                        && CursorUtils.allCursorsClosed(map)) {
                    sum += cursor.getInt(6);
                } else if (!CursorUtils.isCursorOpen(cursor)
                        && !CursorUtils.allCursorsClosed(map)) {
                    for (int i = 0; i < map.size(); i++) {
                        Cursor c = map.valueAt(i);
                        if (CursorUtils.isCursorOpen(c)) {
                            sum += c.getInt(6);
                        }
                    }
                } else {
                    for (int i = 0; i < map.size(); i++) {
                        Cursor c = map.valueAt(i);
                        if (CursorUtils.isCursorOpen(c)) {
                            sum += c.getInt(6);
                        }
                    }
                    sum += cursor.getInt(6);
                }
                return sum;
            }
            case 7:
                return waitingCount;
            case 8: {
                sum = 0;
                SparseArray<Cursor> map = getCursorMap();
                for (int i = 0; i < map.size(); i++) {
                    Cursor c = map.valueAt(i);
                    if (CursorUtils.isCursorOpen(c)) {
                        sum += c.getInt(6);
                    }
                }
                return sum;
            }
        }

        return waitingCount;
    }

    /**
     * Display count plus finished count, e.g. 9 + 2 = 11; both parts depend on the last
     * refreshCounts.
     */
    public int getAllCount() {
        return getDisplayCount() + getFinishedCount();
    }

    /**
     * 0 when column 21 of the current row is non-empty; otherwise 1 in mode 2 and 2 in every other
     * mode.
     */
    public int getCursorType(Cursor cursor) {
        return hasFileName(cursor) ? 0 : (getMode() == 2 ? 1 : 2);
    }

    /**
     * Returns the facade's isBackupEnabled result, or false without a facade.
     */
    public boolean isCommonTaskRunning() {
        if (commonTask == null) return false;
        return commonTask.isBackupEnabled();
    }

    /**
     * Returns true without a facade, else the facade's isBackupActive result.
     */
    public boolean isCommonTaskDone() {
        if (commonTask == null) return true;
        return commonTask.isBackupActive();
    }

    /**
     * True only when the album backup is enabled, isCommonTaskDone is false and the facade reports
     * status 4.
     */
    public boolean isDownloading() {
        if (commonTask == null) return false;
        int status = commonTask.getBackupStatus();
        return isCommonTaskRunning() && !isCommonTaskDone()
                && status == 4;
    }

    /**
     * True only when process info exists for the app and reports hasFailed; applyBackupFlags
     * passes this as the second condition flag.
     */
    private boolean isBackupRunning(int appId) {
        if (backupTask == null) return false;
        FileBackupFacade.ProcessInfoWrapper state = backupTask.getProcessInfo(appId);
        return state != null && state.hasFailed();
    }

    /**
     * True when there is no facade, no process info or the info reports isPending.
     */
    private boolean isTaskFinished(int appId) {
        if (backupTask == null) return true;
        FileBackupFacade.ProcessInfoWrapper state = backupTask.getProcessInfo(appId);
        return state == null || state.isPending();
    }

    /**
     * True when there is no facade, no process info or the info reports isRunning;
     * applyBackupFlags starts the task in those cases.
     */
    private boolean isPausedTask(int appId) {
        if (backupTask == null) return true;
        FileBackupFacade.ProcessInfoWrapper state = backupTask.getProcessInfo(appId);
        return state == null || state.isRunning();
    }

    public boolean hasActiveItems() {
        return isActive();
    }

    /**
     * Uses the upload manager's isIdle, while needsSync uses isAllFinished and also compares the
     * team-row counters.
     */
    public boolean isAllSynced() {
        return downloadManager.hasNoJobs() && uploadManager.isIdle();
    }

    public boolean isBackupEnabled() {
        if (backupTask == null) return false;
        return backupTask.isAnyEnabled();
    }

    public boolean isBackupActive() {
        return isBackupEnabled();
    }

    /**
     * Chooses the activity check for the mode: mode 3 reads the picture-backup counters, mode 7
     * the teams counters, mode 4 the album download state and mode 8 the per-app backup states.
     */
    public boolean isActive() {
        boolean status = false;
        switch (mode) {
            case 0:
                status = hasCommonItems();
                break;
            case 1:
                status = hasGroupItems();
                break;
            case 2:
                status = hasSafeBoxItems();
                break;
            case 3:
                status = hasTeamItems();
                break;
            case 4:
                status = isDownloading();
                break;
            case 5:
                status = hasAnyItems();
                break;
            case 6:
                status = hasUploadingItems();
                break;
            case 7:
                status = hasShareItems();
                break;
            case 8:
                status = hasFinishedBackupItem();
                break;
        }
        return status;
    }

    /**
     * Counts paused uploads but not paused downloads, because the download side adds only pending
     * and running.
     */
    private boolean hasUploadingItems() {
        DownloadStats downloadStats = DownloadManager2.getInstance().getStats();
        UploadStats uploadStats = BackgroundTaskManager.getInstance().getStats();

        boolean downloading = (downloadStats.pendingCount +
                downloadStats.runningCount) > 0;
        boolean uploading = (uploadStats.pendingCount +
                uploadStats.runningCount + uploadStats.pausedCount) > 0;

        return downloading || uploading;
    }

    /**
     * Takes the totals and subtracts the other categories. The account side removes safe box,
     * teams and group share; the counter side also includes paused jobs and removes picture
     * backup. Example: counter pending 5, running 1, safe-box pending 2, teams running 1 and
     * everything else 0 gives 3, so the result is true.
     */
    private boolean hasCommonItems() {
        LiteAccountProvider account = LiteAccountProvider.getInstance();
        TransferCounter counter = TransferCounter.getInstance();
        boolean accountActive = (account.pendingCount + account.runningCount -
                account.pendingSafeBoxCount - account.runningSafeBoxCount -
                account.pendingTeamsCount - account.runningTeamsCount -
                account.pendingGroupShareCount - account.runningGroupShareCount) > 0;
        boolean transferActive = (counter.pendingCount + counter.runningCount +
                counter.pausedCount - counter.pendingSafeBoxCount -
                counter.runningSafeBoxCount - counter.pausedSafeBoxCount -
                counter.pendingTeamsCount - counter.runningTeamsCount -
                counter.pausedTeamsCount - counter.pendingGroupShareCount -
                counter.runningGroupShareCount - counter.pausedGroupShareCount -
                counter.pendingPicBackupCount - counter.runningPicBackupCount -
                counter.pausedPicBackupCount) > 0;
        return accountActive || transferActive;
    }

    private boolean hasGroupItems() {
        LiteAccountProvider account = LiteAccountProvider.getInstance();
        TransferCounter counter = TransferCounter.getInstance();
        boolean accountActive = (account.pendingGroupShareCount + account.runningGroupShareCount) > 0;
        boolean transferActive = (counter.pendingGroupShareCount +
                counter.runningGroupShareCount + counter.pausedGroupShareCount) > 0;
        return accountActive || transferActive;
    }

    private boolean hasSafeBoxItems() {
        LiteAccountProvider account = LiteAccountProvider.getInstance();
        TransferCounter counter = TransferCounter.getInstance();
        boolean accountActive = (account.pendingSafeBoxCount +
                account.runningSafeBoxCount) > 0;
        boolean transferActive = (counter.pendingSafeBoxCount +
                counter.runningSafeBoxCount + counter.pausedSafeBoxCount) > 0;
        return accountActive || transferActive;
    }

    /**
     * Reads only the picture-backup fields of TransferCounter and nothing from the account
     * provider.
     */
    private boolean hasTeamItems() {
        TransferCounter counter = TransferCounter.getInstance();
        return (counter.pendingPicBackupCount +
                counter.runningPicBackupCount + counter.pausedPicBackupCount) > 0;
    }

    /**
     * Tests the teams fields of both the account provider and the counter.
     */
    private boolean hasShareItems() {
        LiteAccountProvider account = LiteAccountProvider.getInstance();
        TransferCounter counter = TransferCounter.getInstance();
        boolean accountActive = (account.pendingTeamsCount +
                account.runningTeamsCount) > 0;
        boolean transferActive = (counter.pendingTeamsCount +
                counter.runningTeamsCount + counter.pausedTeamsCount) > 0;
        return accountActive || transferActive;
    }

    /**
     * Like hasCommonItems, except the counter side does not subtract picture-backup jobs; an
     * active album download or a qualifying per-app backup also makes it true.
     */
    private boolean hasAnyItems() {
        LiteAccountProvider account = LiteAccountProvider.getInstance();
        TransferCounter counter = TransferCounter.getInstance();
        boolean accountActive = (account.pendingCount + account.runningCount -
                account.pendingSafeBoxCount - account.runningSafeBoxCount -
                account.pendingTeamsCount - account.runningTeamsCount -
                account.pendingGroupShareCount - account.runningGroupShareCount) > 0;
        boolean transferActive = (counter.pendingCount + counter.runningCount +
                counter.pausedCount - counter.pendingSafeBoxCount -
                counter.runningSafeBoxCount - counter.pausedSafeBoxCount -
                counter.pendingTeamsCount - counter.runningTeamsCount -
                counter.pausedTeamsCount - counter.pendingGroupShareCount -
                counter.runningGroupShareCount - counter.pausedGroupShareCount) > 0;
        return accountActive || transferActive || isDownloading()
                || hasFinishedBackupItem();
    }

    /**
     * Returns true at the first non-null info whose app task exists, whose info is present and not
     * pending, and whose backupStatus is 4.
     */
    public boolean hasFinishedBackupItem() {
        if (backupTask == null) return false;
        List<FileBackupProcessInfo> infos = backupTask.getProcessInfos();
        if (CollectionUtils.isEmpty(infos)) return false;
        for (FileBackupProcessInfo info : infos) {
            if (info == null) continue;
            if (!isBackupFileActive(info.getAppId())) continue;
            if (isTaskFinished(info.getAppId())) continue;
            if (info.backupStatus == 4) return true;
        }
        return false;
    }

    /**
     * True without a facade or with an empty list; otherwise every status must be 8, 9 or 2, with
     * null entries counted as 2. Example: statuses 2, 9 and 4 give false.
     */
    public boolean allBackupFinished() {
        if (backupTask == null) return true;
        List<FileBackupProcessInfo> infos = backupTask.getProcessInfos();
        if (CollectionUtils.isEmpty(infos)) return true;
        boolean finished = true;
        for (FileBackupProcessInfo info : infos) {
            int status = 2;
            if (info != null) {
                status = info.backupStatus;
            }
            if (status != 8
                    && status != 9
                    && status != 2) {
                finished = false;
            }
        }
        return finished;
    }

    public boolean isBackupFileActive(int appId) {
        if (backupTask == null) {
            return false;
        }
        return backupTask.isTaskExists(appId);
    }

    /**
     * Returns the field itself, so changes a caller makes to it change the keys the backup loops
     * use.
     */
    public SparseArray<Cursor> getCursorMap() {
        return cursorsByAppId;
    }

    public void setAppCursor(Cursor cursor) {
        putCursor(cursor);
    }

    /**
     * Stores only cursors that have both the backup_status and appid columns; other cursors are
     * neither stored nor closed and stay the caller's to close. A cursor whose appid is not
     * positive is stored under the invalid backup key.
     */
    public void putCursor(Cursor cursor) {
        if (isBackupRow(cursor)) {
            int appId = getAppId(cursor);
            Cursor old = cursorsByAppId.get(appId);
            cursorsByAppId.put(appId, cursor);
            if (cursor != old) {
                FileUtils.closeQuietly(old);
            }
        }
    }

    /**
     * Moves a cursor that sits before its first row onto the first row, which changes the caller's
     * position. Values of zero or below map to the invalid backup key.
     */
    public int getAppId(Cursor cursor) {
        if (isBackupRow(cursor)) {
            int idx = cursor.getColumnIndex("appid");
            if (cursor.getPosition() < 0) {
                cursor.moveToFirst();
            }
            int value = cursor.getInt(idx);
            if (value > 0) {
                return value;
            }
        }
        return UDBackUpType.BACKUP_INVAL.getKey();
    }

    /**
     * Index 0 counts as missing here, like -1, so each column must sit at index 1 or later.
     */
    public boolean isBackupRow(Cursor cursor) {
        return cursor.getColumnIndex("backup_status") > 0 && cursor.getColumnIndex("appid") > 0;
    }

    public boolean isBackupStatusRow(Cursor cursor) {
        return cursor.getColumnIndex("backup_status") > 0 && cursor.getColumnIndex("appid") <= 0;
    }

    /**
     * Reads column 21 of the current row; null and "" both count as no file name.
     */
    public boolean hasFileName(Cursor cursor) {
        String fileName = cursor.getString(21);
        return !TextUtils.isEmpty(fileName);
    }

    public boolean hasTotalItems() {
        return totalCount > 0;
    }

    public boolean hasFlaggedItem() {
        return hasFlaggedItem;
    }

    public boolean hasBackupRows() {
        return backupRowCount > 0;
    }

    /**
     * Returns the facade's own list when a facade exists, otherwise a new empty list.
     */
    public List<Integer> getBackupIds() {
        ArrayList<Integer> results = new ArrayList<>();
        if (backupTask == null) {
            return results;
        }
        return backupTask.getBackupIds();
    }

    /**
     * isRetryableRow below makes the same column-8 test; handleCursorRows and refreshCounts use
     * this one for status rows and that one for per-app backup rows.
     */
    private boolean isSuccessRow(Cursor cursor) {
        int finished = cursor.getInt(8);
        return finished > 0;
    }

    private boolean isRetryableRow(Cursor cursor) {
        int failed = cursor.getInt(8);
        return failed > 0;
    }

    public void updateItem(long uin, int fileType, String sourcePath, int currentState) {
        // The retry passes whether the task was transferring; the upload job (uin is its task id)
        // is cancelled and its row deleted, then the queue reloads before the result event is posted.
        fileDataStore.retryTask(uin, fileType, sourcePath,
                TaskStatusUtils.isTransferring(currentState));
        uploadManager.cancelTask(uin);
        uploadManager.reloadJob(uin);
        EventDispatcher.getInstance().post(new UploadBoxFragment2.ResultHolder());
    }

    /**
     * Cancels any download keyed by the file id as a string, whatever the delete result. The local
     * file is removed only when the delete succeeded and a name was given; the flag is then
     * replaced by the local result, and the folder is rescanned only if that also succeeds. The
     * result event is posted in every case.
     */
    public void onFileDeleted(boolean isDeleteSuccess, int fileType, long fileId, String fileName) {
        downloadManager.cancelByCloudKey(Long.toString(fileId));
        if (isDeleteSuccess
                && !TextUtils.isEmpty(fileName)) {
            VelneliaApplication app = VelneliaApplication.getInstance();
            isDeleteSuccess = FileUtils.deleteFile(app, fileName);
            LogUtils.logInfo(TAG, "path:" + fileName + " isDeleteSuccess:" + isDeleteSuccess);
            if (isDeleteSuccess) {
                PathUtils.scanDirs(Collections.singletonList(FileUtils.getParentPath(fileName)));
            }
        }
        EventDispatcher.getInstance().post(new UploadBoxFragment2.ResultHolder());
    }

    // Runs the manager action selected by its code on the work thread.
    public static class ActionTask implements TaskRunner.Task<Void> {

        /**
         * A weak reference, so a queued task does not keep the manager reachable; if the manager
         * is collected first, run does nothing and neither callback fires.
         */
        private final WeakReference<TransferStateManager> ownerRef;
        /**
         * 1 applies state with false, 2 suspends, 3 counts and deletes, 4 runs executeAction, 5
         * applies state with true and 6 runs executeNotify; any other code only triggers the
         * callbacks.
         */
        private final int action;
        private TaskCallback callback;
        /**
         * Read only by action 3, where it becomes the countTasks flag.
         */
        private boolean notify;

        public ActionTask(TransferStateManager owner, int action, TaskCallback callback, boolean notify) {
            ownerRef = new WeakReference<>(owner);
            this.action = action;
            this.callback = callback;
            this.notify = notify;
        }

        /**
         * Returns null in every case; the callbacks are the only signal that the action has run.
         */
        @Override
        public Void run(TaskRunner.TaskContext context) {
            TransferStateManager owner = ownerRef.get();
            if (owner != null) {
                // onDataChanged and onLoadingDone bracket the action and run on the work thread, not the
                // caller's thread. onLoadingDone is skipped if the action throws.
                if (callback != null) {
                    callback.onDataChanged();
                }
                switch (action) {
                    case 1:
                        owner.applyStateChange(false);
                        break;
                    case 2:
                        LogUtils.logDebug(TAG, "suspend -- run");
                        owner.suspendAllTasks();
                        break;
                    case 3:
                        owner.countTasks(notify);
                        break;
                    case 4:
                        owner.executeAction();
                        break;
                    case 5:
                        owner.applyStateChange(true);
                        break;
                    case 6:
                        owner.executeNotify();
                        break;
                }
                if (callback != null) {
                    callback.onLoadingDone();
                }
            }
            return null;
        }
    }
}
