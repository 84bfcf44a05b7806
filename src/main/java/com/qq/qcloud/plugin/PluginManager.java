package com.qq.qcloud.plugin;

import com.qq.qcloud.plugin.albumbackup.BackupModule;
import com.qq.qcloud.plugin.clipboard.ClipboardPlugin;

import java.util.ArrayList;
import java.util.List;

import app.plugin.DefaultPluginFactory;
import app.plugin.PluginFactory;
import clipboard.notify.ClipboardNotifier;

/**
 * The plugins of the app by id (1 album backup, 2 clipboard, 3 wifi transfer, 4 collection, 5 app
 * store), as the app's plugin factory makes, starts and stops them.
 */
public class PluginManager {
    private final PluginFactory factory;

    public PluginManager(PluginFactory factory) {
        this.factory = factory;
    }

    public void startPlugin(int type) {
        factory.startPlugin(type);
    }

    public void stopPlugin(int type) {
        factory.stopPlugin(type);
    }

    public boolean isSupported(int type) {
        return factory.isSupported(type);
    }

    /** The plugin is switched on and the factory can make it. */
    public boolean hasPlugin(int id) {
        return factory.isSupported(id) && factory.getPlugin(id) != null;
    }

    /** The plugin of this id; null when the factory makes none of it. */
    public Plugin getPlugin(int id) {
        final app.plugin.Plugin plugin = factory.getPlugin(id);
        if (plugin == null) {
            return null;
        }
        switch (id) {
            case 1:
                return new BackupModule(plugin);
            case 2:
                return new ClipboardPlugin((ClipboardNotifier) plugin);
            default:
                return plugin::launch;
        }
    }

    /** The ids of the plugins switched on, in the factory's order. */
    public List<Integer> getPluginIds() {
        List<Integer> ids = new ArrayList<Integer>();
        if (factory instanceof DefaultPluginFactory) {
            for (Integer id : ((DefaultPluginFactory) factory).pluginTypes) {
                if (hasPlugin(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** The album backup plugin is started (its backup context exists). */
    public boolean isBackupAvailable() {
        app.plugin.Plugin plugin = factory.getPlugin(1);
        return plugin != null && plugin.getInfo() != null;
    }
}
