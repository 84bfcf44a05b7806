/*
 * Plugin entry for album backup. start lazily creates and starts a single
 * AlbumBackupPluginContext, which owns the backup facade. stop destroys it and drops the
 * reference, so a later start builds a fresh one. launch opens the root activity in a new task,
 * with a target extra of 5 and the splash skipped.
 */
package album.backup;

import android.content.Context;
import android.content.Intent;

import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupManager;
import com.qq.qcloud.utils.LogUtils;

import app.plugin.ClipboardState;
import app.plugin.Plugin;

public class AlbumBackupPlugin implements Plugin {
    public Context context;
    public AlbumBackupPluginContext pluginContext;
    public PluginHost host;

    public AlbumBackupPlugin(PluginHost host) {
        this.context = host.getContext();
        this.host = host;
    }

    @Override
    public void launch() {
        Intent intent = new Intent(context, VelneliaRootActivity.class);
        intent.putExtra("key_target_activity", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("skip_splash", true);
        context.startActivity(intent);
    }

    @Override
    public ClipboardState getInfo() {
        // Null before start and after stop.
        return pluginContext;
    }

    /**
     * The album backup as the older album screens use it; null until the plugin starts.
     */
    public AlbumBackupManager getManager() {
        // Wraps the facade in a new manager on every call.
        return pluginContext == null ? null : new AlbumBackupManager(pluginContext.getBackupFacade());
    }

    @Override
    public void start() {
        // Keeps a second start from creating another facade and another event-bus registration.
        if (pluginContext == null) {
            pluginContext = new AlbumBackupPluginContext(host);
            pluginContext.start();
            LogUtils.logInfo("AlbumBackupPlugin", "start");
        }
    }

    @Override
    public void stop() {
        if (pluginContext != null) {
            pluginContext.destroy();
            pluginContext = null;
        }
        LogUtils.logInfo("AlbumBackupPlugin", "stop");
    }
}
