package com.qq.qcloud.plugin.albumbackup;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.Plugin;
import com.qq.qcloud.plugin.albumbackup.stats.AlbumBackupStats;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * The album backup plugin's running task: the app's album backup (its facade) with the counts of
 * the backup run.
 */
public class AlbumBackupTask extends com.qq.qcloud.plugin.backup.album.AlbumBackupTask implements Plugin {

    public AlbumBackupTask(AlbumBackupFacade facade) {
        super(facade);
    }

    /** The app's album backup as a task; null while the album backup plugin is not started. */
    public static AlbumBackupTask current() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getAlbumBackupPluginContext();
        if (context == null || context.getBackupFacade() == null) {
            return null;
        }
        return new AlbumBackupTask(context.getBackupFacade());
    }

    /** Opens the album backup screen. */
    @Override
    public void launch() {
        VelneliaApplication.getInstance().getFeatureManager().getPlugin(1).launch();
    }

    @Override
    public Plugin getTask() {
        return this;
    }

    /** The state and counts of the backup run. */
    public AlbumBackupStats getStats() {
        return new AlbumBackupStats(getState(), facade.getProcessInfo());
    }
}
