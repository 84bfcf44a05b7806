package com.qq.qcloud.plugin.albumbackup.activity;

import android.content.Context;

/**
 * The albums the first-time album picker offers: every album of the media store.
 */
public class ChooseAlbumLoader extends AlbumListLoader {

    public ChooseAlbumLoader(Context context) {
        super(context);
    }
}
