package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ps.util.DeviceHelper;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * Switches the photo sync of this device on and off. The sync is the current app's album backup,
 * so this turns its backup on or off; where the album backup is not loaded nothing changes.
 */
public class PSSyncManager {

    private final AppContext appContext;

    public PSSyncManager(AppContext appContext) {
        this.appContext = appContext;
    }

    public void start() {
        setEnabled(true);
    }

    public void stop() {
        setEnabled(false);
    }

    public void enable() {
        setEnabled(true);
    }

    public void enableSync() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    /** The screen shows again: the backup takes up the current conditions. */
    public void resume() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        if (facade != null && DeviceHelper.isPrimaryDevice()) {
            facade.refreshService();
        }
    }

    /** How many photos the account has in its photo stream. */
    public int getTotalCount() {
        return PSDataCenter.getInstance().getPhotoCount(appContext.getUin());
    }

    /** Tells the listener whether the sync of this device is on now. */
    public void init(SyncStateListener listener) {
        listener.onSyncStateChanged(DeviceHelper.isPrimaryDevice());
    }

    private void setEnabled(boolean enabled) {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        if (facade != null) {
            facade.setBackupEnabled(enabled);
        }
    }
}
