package com.qq.qcloud.plugin.albumbackup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.BackupListener;
import com.qq.qcloud.plugin.Plugin;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.PreferenceUtil;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;
import app.plugin.ClipboardState;

/**
 * The album backup plugin (plugin 1) as the main frame and the More tab use it, over the app's
 * album backup plugin: launch opens it, getStorageInfo sums up the running backup, and the
 * listener set hears of the backup's progress and of its "new" mark (files backed up since the
 * user last opened album backup, kept per account).
 */
public class BackupModule implements Plugin {

    private static BackupListener backupListener;
    private static AlbumBackupFacade listenedFacade;

    private final app.plugin.Plugin plugin;

    public BackupModule(app.plugin.Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void launch() {
        plugin.launch();
    }

    @Override
    public Plugin getTask() {
        return AlbumBackupTask.current();
    }

    @Override
    public void clearNewState() {
        setNewState(false);
    }

    /** The listener that hears of the backup from now on; null stops it hearing. */
    public void setBackupListener(BackupListener listener) {
        backupListener = listener;
        AlbumBackupFacade facade = getFacade();
        if (listener != null && facade != null && facade != listenedFacade) {
            listenedFacade = facade;
            facade.addListener(new AlbumBackupFacade.BackupInfoListener() {
                @Override
                public void onProcessInfo(BackupProcessInfo info) {
                    if (info != null && info.finishCount > 0) {
                        setNewState(true);
                    }
                    BackupListener current = backupListener;
                    if (current != null) {
                        current.onNewStateChanged(isNewState());
                        current.onStorageInfoChanged(getStorageInfo());
                    }
                }
            });
        }
    }

    /**
     * The line that sums up the backup: how many files still wait, that it has finished, or
     * nothing while the plugin is not running.
     */
    public String getStorageInfo() {
        AlbumBackupFacade facade = getFacade();
        if (facade == null) {
            return "";
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        BackupProcessInfo info = facade.getProcessInfo();
        if (info != null && info.remainCount > 0) {
            return app.getString(R.string.album_backup_tips, String.valueOf(info.remainCount));
        }
        if (facade.isBackupFinished()) {
            return app.getString(R.string.album_backup_state_finished);
        }
        return "";
    }

    private AlbumBackupFacade getFacade() {
        ClipboardState info = plugin.getInfo();
        return info instanceof AlbumBackupPluginContext ? ((AlbumBackupPluginContext) info).getBackupFacade() : null;
    }

    private static boolean isNewState() {
        return VelneliaApplication.getInstance().getPreferences()
                .getBoolean(PreferenceUtil.getUserKey("album_backup_new_state"), false);
    }

    private static void setNewState(boolean newState) {
        VelneliaApplication.getInstance().getPreferences().edit()
                .putBoolean(PreferenceUtil.getUserKey("album_backup_new_state"), newState).apply();
    }
}
