package com.qq.qcloud;

import android.content.DialogInterface;

/**
 * "Yes" of the dialog that asks before adding many photos again: the selection is sent back.
 */
class ConfirmPhotoListener implements DialogInterface.OnClickListener {
    private final SelectPhotoActivity activity;

    ConfirmPhotoListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishWithSelection();
    }
}
