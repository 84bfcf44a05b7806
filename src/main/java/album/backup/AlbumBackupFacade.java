/*
 * Controls album backup for one account: it reads and writes settings through AlbumBackupPrefs,
 * turns them into RequestParams, and drives the backup service through the BackupServiceHelper
 * start, restart, changeCondition, pause, resume and close calls. The constructor registers on the
 * event bus and starts a backup if any filter bit is set; destroy undoes that registration and
 * stops the service. While bound, MediaStoreMonitor change callbacks arrive in onMediaChanged and
 * can trigger another start when the matching flag bit is set. Status events replace the cached
 * processInfo, which is passed on to every BackupInfoListener and read by the status and error
 * getters.
 */
package album.backup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipUploadDialog;
import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.LogUtils;

import app.album.backup.MediaStoreMonitor;
import app.backup.BackupJobManager;
import album.backup2.BackupProviderHelper;
import backup.progress.PicBackupProgress;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class AlbumBackupFacade implements MediaStoreMonitor.ChangeListener {
    private static final String LOG_TAG = "AlbumBackupFacade";
    public Context context;
    public AlbumBackupPrefs backupPrefs;
    /**
     * Last known backup progress; loaded from the prefs in the constructor and replaced by every
     * StatusEvent, including a null one.
     */
    public BackupProcessInfo processInfo;
    public long uin;
    public AlbumMediaTracker mediaTracker;
    /**
     * Media store watcher; bindTaskManager registers this facade on it before each start, and
     * stopBackup unregisters it.
     */
    public MediaStoreMonitor taskManager;

    public ArrayList<BackupInfoListener> listeners;

    public AlbumBackupFacade(Context context, long uin) {
        this.context = context;
        this.uin = uin;
        backupPrefs = new AlbumBackupPrefs(uin);
        mediaTracker = new AlbumMediaTracker(context, uin);
        // Paired with the unregister in destroy, which is the only place this registration is
        // undone.
        EventBus.getDefault().register(this);
        this.taskManager = new MediaStoreMonitor(context);
        listeners = new ArrayList<BackupInfoListener>();
        processInfo = backupPrefs.getProcessInfo();
        // A nonzero filter bitmask means enabled; the start still does nothing when no album is
        // selected.
        if(isBackupEnabled()) {
            backupNow();
        }
    }

    public boolean isStatusFour(int status) {
        return status == 4;
    }

    public boolean isBackupFailed() {
        if(processInfo == null) {
            return false;
        }
        return processInfo.backupStatus == 7
                && processInfo.errorCode == 1;
    }

    /**
     * Same as backupNow except that force upload is passed as true.
     */
    public void restartBackup() {
        startBackupTask(true);
    }

    /**
     * Only asks the backup service helper to pause, with 0; no preference is changed.
     */
    public void openSettings() {
        BackupServiceHelper.pause(context, 0);
    }

    public static class TaskHolder {
        public TaskHolder(BackupJobManager.Task task) {
            this.task = task;

        }
        public BackupJobManager.Task task;
    }

    /**
     * Synchronized with addListener, so a listener added from another thread waits until the
     * current pass ends; null entries are skipped.
     */
    public final synchronized void notifyListeners(BackupProcessInfo info) {
        for (BackupInfoListener mListener : listeners) {
            if(mListener != null) {
                mListener.onProcessInfo(info);
            }
        }
    }

    public final boolean backupIfReady(boolean dbChanged) {
        if (backupPrefs == null) {
            return false;
        }
        // Example: flags 1 with dbChanged true start a backup, while the same flags with dbChanged
        // false return false; flags 3 start on either kind of change, and flags 0 start on
        // neither.
        final boolean ready =
                (backupPrefs.isFlagOneSet() && dbChanged) || (backupPrefs.isFlagTwoSet() && !dbChanged);

        if (!ready) {
            return false;
        }

        LogUtils.logInfo(LOG_TAG, "add new media prepare start backup");
        // Not forced, and it still does nothing if the album list is empty, though true is
        // returned anyway.
        startBackupTask(false);
        return true;
    }

    @NonNull
    public final RequestParams buildRequestParams() {
        // getAlbums falls back to the camera album when no selection was ever saved.
        final ArrayList<String> albums = backupPrefs.getAlbums();
        RequestParams params = new RequestParams();
        params.setFileNames(albums);
        params.setStartTime(backupPrefs.getFilterFlags());
        // Both conditions negate the stored preference: auto-pause on low battery true gives
        // onlyCharging false, and backup on wifi true gives onlyWifi false.
        params.setOnlyCharging(!backupPrefs.isAutoPauseOnLowBattery());
        params.setOnlyWifi(!backupPrefs.isBackupOnWifi());
        params.setRunInBackground(backupPrefs.isPhotoFilterToggle());
        params.setEndTime(uin);
        return params;
    }

    public final void startBackupWithCurrentParams() {

        final RequestParams params = buildRequestParams();
        startBackup(params);
    }

    /**
     * Unlike startBackupTask, there is no empty-album check and force upload is always on; the
     * monitor is bound before the restart so that media changes reach onMediaChanged.
     */
    public final void startBackup(RequestParams params) {
        params.setForceUpload(true);
        bindTaskManager();
        BackupServiceHelper.restart(context, params);
    }

    public void destroy() {
        LogUtils.logInfo(LOG_TAG, "destroy facade");
        EventBus.getDefault().unregister(this);
        stopBackup();
    }

    public void stopService() {
        BackupServiceHelper.resume(context, 0);

    }

    public void setChooseAlbumOnPlay(boolean chooseAlbum) {
        backupPrefs.setChooseAlbumOnPlay(chooseAlbum);
    }

    /**
     * Enabling saves both bits (3) and forces a start; disabling saves 0 and stops. Either save
     * makes the prefs post a BackupStateEvent.
     */
    public void setBackupEnabled(boolean enable) {
        if(enable) {
            backupPrefs.setAllFlags();
            restartBackup();
            return;
        }

        backupPrefs.clearFlags();
        stopBackup();
    }

    public void setAutoPauseOnLowBattery(boolean autoPauseOnLowBattery) {
        backupPrefs.setAutoPauseOnLowBattery(autoPauseOnLowBattery);
        // Sends the rebuilt conditions to the service without restarting it or binding the
        // monitor.
        refreshService();
    }

    public void setBackupOnWifi(boolean onWifi) {
        backupPrefs.setBackupOnWifi(onWifi);
        refreshService();
    }

    public void setCollectAlbums(Iterator<String> it) {
        // Restarts right away with params built from the saved list; an empty list still restarts,
        // because startBackup has no album check.
        backupPrefs.saveCollectAlbums(it);
        startBackupWithCurrentParams();
    }

    public void refreshService() {
        final RequestParams params = buildRequestParams();
        BackupServiceHelper.changeCondition(context, params);
    }

    public final void startBackupTask(boolean onlyThisTask) {

        final RequestParams params = buildRequestParams();
        // Returns before binding, so with no album selected the monitor is not registered either.
        if (!ListUtils.isNotEmpty(params.getFileNames())) {
            return;
        }
        bindTaskManager();
        params.setForceUpload(onlyThisTask);
        BackupServiceHelper.start(VelneliaApplication.getInstance(), params);

    }

    /**
     * The caller's wifi and charging flags override the values built from the prefs; nothing
     * starts when no album is selected.
     */
    public void startBackupWithFlags(boolean onlyWifi, boolean onlyCharging) {
        final RequestParams params = buildRequestParams();
        if (ListUtils.isNotEmpty(params.getFileNames())) {
            params.setOnlyCharging(onlyCharging);
            params.setOnlyWifi(onlyWifi);
            startBackup(params);
        }
    }

    public final void stopBackup() {
        // Unbinds before closing the service, so the monitor no longer reaches onMediaChanged.
        unbindTaskManager();
        BackupServiceHelper.close(context);
    }

    public final void bindTaskManager() {
        taskManager.register(this);
    }

    public final void unbindTaskManager() {
        taskManager.unregister();
    }

    public boolean isBackupEnabled() {
        return backupPrefs.isFilterEnabled();
    }

    public boolean isAutoPauseOnLowBattery() {
        return backupPrefs.isAutoPauseOnLowBattery();
    }

    /**
     * Clears bit 2; backup stops when no bits remain set.
     */
    public void disableFilterTwo() {
        backupPrefs.disableFlagTwo();
        final boolean enabled = isBackupEnabled();

        if (!enabled) {
            stopBackup();
            return;
        }

        // Bit 1 is still set, so the service restarts, forced, with params built from the updated
        // prefs.
        startBackupWithCurrentParams();
    }

    public void enableFilterOne() {
        backupPrefs.enableFlagOne();
        // Restarts even when the bit was already set.
        startBackupWithCurrentParams();
    }

    public void enableFilterTwo() {
        backupPrefs.enableFlagTwo();
        startBackupWithCurrentParams();
    }

    public void disableFilter() {
        backupPrefs.disableFlagOne();
        final boolean enabled = isBackupEnabled();

        if (!enabled) {
            stopBackup();
        } else {
            startBackupWithCurrentParams();
        }
    }

    public boolean isBackupActive() {
        // Reads the status four times. With backup disabled the status is 1, and with it enabled
        // but no info it is 2, so both cases count as active.
        return getBackupStatus() == 8
                || getBackupStatus() == 9
                || getBackupStatus() == 2
                || getBackupStatus() == 1;
    }

    public boolean isFilterPhoto() {
        return backupPrefs.isFlagOneSet();
    }

    public boolean isFilterVideo() {
        return backupPrefs.isFlagTwoSet();
    }

    public List<String> getAlbumPaths() {
        return backupPrefs.getSavedAlbums();
    }

    public int getBackupStatus() {
        final boolean isBackup = backupPrefs.isFilterEnabled();
        // Example: flags 0 give 1; flags 3 with no cached info give 2; flags 3 with cached info
        // give that info's backupStatus.
        return (isBackup ? (processInfo != null ? processInfo.backupStatus : 2) : 1);
    }

    public boolean isChooseAlbumOnPlay() {
        return backupPrefs.isChooseAlbumOnPlay();
    }

    public boolean isBackupOnWifi() {
        return backupPrefs.isBackupOnWifi();
    }

    public boolean isPhotoFilterToggle() {
        return backupPrefs.isPhotoFilterToggle();
    }

    public void backupNow() {
        startBackupTask(false);
    }

    public int getErrorCode() {
        if(processInfo == null) {
            return -1;
        }

        // Only codes that VipUploadDialog accepts are passed through; any other code, like missing
        // info, maps to -1.
        if(VipUploadDialog.isVipErrorCode(processInfo.errorCode)) {
            return processInfo.errorCode;
        }

        return -1;
    }


    public boolean isBackupFinished() {
        if(processInfo == null) {
            return false;
        }

        return processInfo.backupStatus == 5;
    }

    public void scanMedia() {
        BackupProviderHelper providerHelper = new BackupProviderHelper(context.getContentResolver(), uin);
        // Removes failed tasks for this uin through the provider helper.
        providerHelper.deleteFailedTasks();
    }

    public BackupProcessInfo getProcessInfo() {
        return this.processInfo;
    }

    public synchronized void addListener(BackupInfoListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onMediaChanged(boolean isImageChanged) {
        // isImageChanged becomes backupIfReady's dbChanged: true pairs with flag bit 1 and false
        // with bit 2. A start that does happen is not logged here.
        if (backupIfReady(isImageChanged)) {

        } else {
            LogUtils.logInfo(LOG_TAG, "backup condition not match");
        }
    }

    @Subscribe(EventMode.MAIN)
    public void onStateChange(PicBackupProgress.StatusEvent event) {
        LogUtils.logDebug(LOG_TAG,"onStateChange, newState:"+(event.info != null ? event.info.backupStatus : null));
        // Stored even when null. While enabled, that returns getBackupStatus to 2 and makes the
        // failed and finished checks false; listeners hear only non-null info.
        processInfo = event.info;
        if(processInfo != null) {
            notifyListeners(processInfo);
        }
    }

    /**
     * Posted by AlbumBackupPrefs.saveFilterFlags after every flag save, carrying whether any bit
     * remains set.
     */
    public static class BackupStateEvent {
        public boolean enabled;

        public BackupStateEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Receives each non-null process info that onStateChange stores.
     */
    public interface BackupInfoListener {
        void onProcessInfo(BackupProcessInfo info);
    }
}
