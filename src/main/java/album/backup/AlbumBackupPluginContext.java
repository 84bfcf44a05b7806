/*
 * Holds the backup facade for the plugin's lifetime. start builds an AlbumBackupFacade from the
 * host's context and uin and acquires ShareTypeUtil; destroy tears the facade down, clears it and
 * releases ShareTypeUtil, so the two calls pair up.
 */
package album.backup;

import android.content.Context;

import com.qq.qcloud.plugin.backup.album.AlbumBackupTask;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ShareTypeUtil;

import app.plugin.ClipboardState;

public class AlbumBackupPluginContext implements ClipboardState {

    public Context context;
    public AlbumBackupFacade backupFacade;
    public final PluginHost host;

    public AlbumBackupPluginContext(PluginHost host) {
        this.context = host.getContext();
        this.host = host;
    }

    public void destroy() {
        LogUtils.logDebug("AlbumBackupPluginContext", "destroy AlbumBackupContext.");
        if (backupFacade != null) {
            backupFacade.destroy();
        }
        backupFacade = null;
        ShareTypeUtil.release(context);
    }

    public AlbumBackupFacade getFacade() {
        return backupFacade;
    }

    public AlbumBackupFacade getBackupFacade() {
        return getFacade();
    }

    public AlbumBackupTask getAlbumBackupTask() {
        // Builds a new task on each call; null before start or after destroy.
        return backupFacade == null ? null : new AlbumBackupTask(backupFacade);
    }

    public void start() {
        LogUtils.logDebug("AlbumBackupPluginContext", "start AlbumBackupContext.");
        // Building the facade registers it on the event bus and may start a backup right away.
        backupFacade = new AlbumBackupFacade(context, host.getUin());
        ShareTypeUtil.acquire(context);
    }
}
