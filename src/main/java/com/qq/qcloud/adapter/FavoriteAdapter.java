package com.qq.qcloud.adapter;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;

/**
 * The favorites list. With auto download on (the user's "key_auto_download_favorited" setting)
 * prepare starts the app's favorite auto-download, otherwise stops it.
 */
public class FavoriteAdapter extends ItemAdapter<CloudFileItem> {
    private boolean autoDownload;

    public FavoriteAdapter(Context context, boolean editMode) {
        super(context);
        this.editMode = editMode;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void prepare() {
        if (autoDownload) {
            VelneliaApplication.getInstance().getFavoriteAutoDownloader().start();
        } else {
            VelneliaApplication.getInstance().getFavoriteAutoDownloader().stop();
        }
    }
}
