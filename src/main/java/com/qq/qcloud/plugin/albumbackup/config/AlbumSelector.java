package com.qq.qcloud.plugin.albumbackup.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import album.backup.AlbumBackupFacade;

/**
 * The albums chosen for album backup, as the backup facade keeps them, with the listeners told
 * when the choice changes, and the switch of auto backup.
 */
public class AlbumSelector {
    private final AlbumBackupFacade facade;
    private final List<AlbumSelectionListener> listeners = new CopyOnWriteArrayList<AlbumSelectionListener>();
    // Held here: the preferences keep their listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener albumsWatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (facade.backupPrefs.prefixKey("collect_albums").equals(key)) {
                        for (AlbumSelectionListener listener : listeners) {
                            listener.onAlbumDataChange();
                        }
                    }
                }
            };

    public AlbumSelector(AlbumBackupFacade facade) {
        this.facade = facade;
    }

    public synchronized void registerListener(AlbumSelectionListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            facade.backupPrefs.getPrefs().registerOnSharedPreferenceChangeListener(albumsWatcher);
        }
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AlbumSelectionListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            facade.backupPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(albumsWatcher);
        }
    }

    public void setAutoBackup(boolean autoBackup) {
        new BackupConfig(facade).setAutoBackup(autoBackup);
    }

    /** The albums chosen for backup. */
    public List<String> getSelectedAlbums() {
        return facade.getAlbumPaths();
    }

    /** The chosen albums that are media store buckets, by their bucket ids. */
    public List<String> getChosenAlbumIds() {
        List<String> ids = new ArrayList<String>();
        for (String album : facade.getAlbumPaths()) {
            if (!TextUtils.isEmpty(album) && TextUtils.isDigitsOnly(album)) {
                ids.add(album);
            }
        }
        return ids;
    }
}
