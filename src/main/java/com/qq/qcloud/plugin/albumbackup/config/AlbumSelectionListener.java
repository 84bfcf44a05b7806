package com.qq.qcloud.plugin.albumbackup.config;

/**
 * Told when the albums chosen for backup change.
 */
public interface AlbumSelectionListener {
    void onAlbumDataChange();
}
