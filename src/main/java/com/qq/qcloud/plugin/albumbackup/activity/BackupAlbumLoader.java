package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Context;

/**
 * The albums the backup settings list: every album of the media store.
 */
public class BackupAlbumLoader extends AlbumListLoader {

    public BackupAlbumLoader(Context context) {
        super(context);
    }
}
