package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user backed out of the no-gallery notice.
 */
class NoGalleryCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
