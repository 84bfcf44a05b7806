package com.qq.qcloud.plugin.albumbackup.config;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import album.backup.AlbumBackupFacade;

/**
 * The album backup settings the album screens change, kept by the backup facade: whether backup
 * runs, whether it goes on at low battery, what it backs up (bit 0 photos, bit 1 videos) and from
 * which albums.
 */
public class BackupConfig {
    public final AlbumBackupFacade facade;

    public BackupConfig(AlbumBackupFacade facade) {
        this.facade = facade;
    }

    public boolean isAutoBackup() {
        return facade.isBackupEnabled();
    }

    public void setAutoBackup(boolean autoBackup) {
        facade.setBackupEnabled(autoBackup);
    }

    public boolean isLowBatteryBackup() {
        return !facade.isAutoPauseOnLowBattery();
    }

    public void setLowBatteryBackup(boolean lowBatteryBackup) {
        facade.setAutoPauseOnLowBattery(!lowBatteryBackup);
    }

    public void setFilter(long filter) {
        boolean photos = (filter & 1L) != 0;
        boolean videos = (filter & 2L) != 0;
        if (photos != facade.isFilterPhoto()) {
            if (photos) {
                facade.enableFilterOne();
            } else {
                facade.disableFilter();
            }
        }
        if (videos != facade.isFilterVideo()) {
            if (videos) {
                facade.enableFilterTwo();
            } else {
                facade.disableFilterTwo();
            }
        }
    }

    /**
     * Adds the albums to those already backed up.
     */
    public void addAlbums(Iterator<String> albums) {
        Set<String> all = new LinkedHashSet<>(facade.getAlbumPaths());
        while (albums.hasNext()) {
            all.add(albums.next());
        }
        facade.setCollectAlbums(all.iterator());
    }
}
