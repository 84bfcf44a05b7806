package com.qq.qcloud.plugin.albumbackup.activity;

import com.qq.qcloud.picker.AlbumInfo;
import com.qq.qcloud.plugin.albumbackup.config.BackupConfig;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumChooseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaStoreHelper.GalleryEntity;

/**
 * The album list of the album picker and the backup settings: the album choose adapter under the
 * names these screens call, its selection saved through the backup settings' facade.
 */
public class AlbumListAdapter extends AlbumChooseAdapter {

    public AlbumListAdapter(BackupConfig config) {
        super(config.facade);
    }

    public void setOnAlbumSelectListener(final OnAlbumSelectListener listener) {
        setListener(new AlbumSelectListener() {
            @Override
            public void onAlbumCheckedChanged(String path, boolean isChecked) {
                listener.onAlbumSelected(path, isChecked);
            }
        });
    }

    public void selectAlbum(String albumPath) {
        selectPath(albumPath);
    }

    public void unselectAlbum(String albumPath) {
        deselectPath(albumPath);
    }

    public void setSelectEnabled(boolean enabled) {
        setItemsEnabled(enabled);
    }

    public void clear() {
        clearAlbums();
    }

    public void setAlbums(List<AlbumInfo> albumList) {
        if (albumList != null) {
            addAlbums(new ArrayList<GalleryEntity>(albumList));
        }
    }
}
