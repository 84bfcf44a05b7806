/*
 * Looks up the held key in the gallery's picture list on each click, makes that picture current
 * and loads it again, with a ConfirmPhotoListener given the picture's path.
 */
package com.qq.qcloud.disk;

import android.view.View;

import com.qq.qcloud.api.FileInfo;

/** Retry of the original's download: the picture of the key is asked for again. */
class LoadMediaTask implements View.OnClickListener {
    private final OnlinePreviewPictureActivity activity;
    private final String key;

    LoadMediaTask(OnlinePreviewPictureActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        for (FileInfo info : activity.gallery.getPictureList()) {
            if (key.equals(info.key)) {
                activity.currentKey = info.key;
                activity.srcLoader.load(info, null, null, null, new ConfirmPhotoListener(activity, info.path));
                // Only the first entry with the key is loaded; with no match the click changes
                // nothing.
                return;
            }
        }
    }
}
