package com.qq.qcloud;

import android.content.DialogInterface;

/**
 * "No" of the dialog that asks before adding many photos again: the user stays on the picker.
 */
class CancelPhotoListener implements DialogInterface.OnClickListener {
    private final SelectPhotoActivity activity;

    CancelPhotoListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
