/*
 * Maps integer plugin types to plugin instances kept in fields, created on first request and
 * reused afterwards. getPlugin builds the instance for types 1 to 5 through the create methods.
 * stopPlugin stops it and nulls the field, so the next getPlugin builds a fresh one. Listeners
 * registered per type with addListener are told after each start and stop. isSupported reads the
 * enabled flag from preferences.
 */
package app.plugin;

import android.content.Context;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import album.backup.AlbumBackupPlugin;
import album.backup.AppContextProvider;
import clipboard.notify.ClipboardNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPluginFactory implements PluginFactory {

    /**
     * Holds the types 1, 2, 3, 0, 5 in that order; type 4 is not in it although getPlugin and
     * stopPlugin handle it.
     */
    public List<Integer> pluginTypes;
    public Context context;

    public Plugin albumBackupPlugin;
    /**
     * No create method here assigns plugin0, so getPlugin(0) returns null and stopPlugin(0) only
     * clears it.
     */
    public Plugin plugin0;
    public Plugin plugin2;
    public Plugin wifiTransferPlugin;
    public Plugin collectionPlugin;
    public Plugin appStorePlugin;

    /**
     * One listener list per type, created by addListener on the first registration for that type.
     */
    public Map<Integer, ArrayList<PluginStateListener>> listenersByType = new HashMap<Integer, ArrayList<PluginStateListener>>();

    public DefaultPluginFactory(Context context) {
        this.context = context;
        pluginTypes = new ArrayList<Integer>();
        pluginTypes.add(1);
        pluginTypes.add(2);
        pluginTypes.add(3);
        pluginTypes.add(0);
        pluginTypes.add(5);
    }

    @Override
    public void startPlugin(int type) {
        // getPlugin creates the instance if needed; for a type it does not map, nothing starts and
        // no listener is called.
        Plugin plugin = getPlugin(type);
        if (plugin != null) {
            plugin.start();

            ArrayList<PluginStateListener> listeners = listenersByType.get(type);
            if (listeners == null)
                return;
            for (PluginStateListener l : listeners) {
                l.onPluginStarted(type);
            }
        }
    }

    @Override
    public boolean isSupported(int type) {
        return PreferenceUtil.isPluginEnabled(type);
    }

    @Override
    public void stopPlugin(int type) {
        // Each case stops the plugin if present and nulls the field; unknown types do nothing
        // here.
        switch (type) {
        case 2:
            if (plugin2 != null)
                plugin2.stop();
            plugin2 = null;
            break;
        case 4:
            if (collectionPlugin != null)
                collectionPlugin.stop();
            collectionPlugin = null;
            break;
        case 0:
            if (plugin0 != null)
                plugin0.stop();
            plugin0 = null;
            break;
        case 1:
            if (albumBackupPlugin != null)
                albumBackupPlugin.stop();
            albumBackupPlugin = null;
            break;
        case 3:
            if (wifiTransferPlugin != null)
                wifiTransferPlugin.stop();
            wifiTransferPlugin = null;
            break;
        case 5:
            if (appStorePlugin != null)
                appStorePlugin.stop();
            appStorePlugin = null;
            break;
        default:
            break;
        }

        // Listeners are told about the stop even when no plugin instance existed.
        ArrayList<PluginStateListener> listeners = listenersByType.get(type);
        if (listeners == null)
            return;
        for (PluginStateListener l : listeners) {
            l.onPluginStopped(type);
        }
    }

    @Override
    public Plugin getPlugin(int pluginType) {
        Plugin plugin = null;

        switch (pluginType) {
        case 1:
            createAlbumBackupPlugin();
            plugin = albumBackupPlugin;
            break;
        case 2:
            createPluginType2();
            plugin = plugin2;
            break;
        case 3:
            createWifiTransferPlugin();
            plugin = wifiTransferPlugin;
            break;
        case 4:
            createCollectionPlugin();
            plugin = collectionPlugin;
            break;
        case 5:
            createAppStorePlugin();
            plugin = appStorePlugin;
            break;
        default:
            break;
        }

        return plugin;
    }

    /**
     * A listener already in the type's list (by equals) is not added again; registration order is
     * kept.
     */
    public void addListener(int type, PluginStateListener listener) {
        ArrayList<PluginStateListener> listeners = listenersByType.get(type);
        if (listeners == null) {
            listeners = new ArrayList<PluginStateListener>();
            listeners.add(listener);
            listenersByType.put(type, listeners);
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Each create method returns at once if its field is already set, so repeated getPlugin calls
     * reuse one instance.
     */
    public final void createAlbumBackupPlugin() {
        if (albumBackupPlugin != null)
            return;
        LogUtils.logDebug("DefaultPluginFactory", "AlbumBackup:create album backup plugin.");
        albumBackupPlugin = new AlbumBackupPlugin(new AppContextProvider(context));
    }

    public final void createAppStorePlugin() {
        if (appStorePlugin != null)
            return;

        appStorePlugin = new AppStorePlugin(context);
    }

    public final void createPluginType2() {
        if (plugin2 != null)
            return;

        // Type 2 is backed by ClipboardNotifier.
        plugin2 = new ClipboardNotifier(context);
    }

    public final void createWifiTransferPlugin() {
        if (wifiTransferPlugin != null)
            return;
        wifiTransferPlugin = new WifiTransferPlugin(context);
    }

    public final void createCollectionPlugin() {
        if (collectionPlugin != null)
            return;
        collectionPlugin = new CollectionPlugin(context);
    }

}
