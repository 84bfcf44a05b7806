package com.qq.qcloud.plugin.albumbackup.activity;

/**
 * Told when the user turns an album of the list on or off.
 */
public interface OnAlbumSelectListener {
    void onAlbumSelected(String albumPath, boolean selected);
}
