package com.qq.qcloud.openin;

import android.content.DialogInterface;

/**
 * The button of the "saved" dialog: the save screen ends.
 */
class SaveSuccessListener implements DialogInterface.OnClickListener {
    private final HandlerOpeninActivity activity;

    SaveSuccessListener(HandlerOpeninActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishShare();
    }
}
