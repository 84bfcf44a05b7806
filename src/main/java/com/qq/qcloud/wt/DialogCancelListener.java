package com.qq.qcloud.wt;

import android.content.DialogInterface;

/**
 * The overwrite question was cancelled with back: nothing is copied.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    DialogCancelListener(SelectFolderActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
