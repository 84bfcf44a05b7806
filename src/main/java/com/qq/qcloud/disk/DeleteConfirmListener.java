package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** The viewer's delete confirmed: the picture shown is deleted. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final OnlinePreviewPictureActivity activity;

    DeleteConfirmListener(OnlinePreviewPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteFile();
    }
}
