package com.qq.qcloud.wt;

import android.content.DialogInterface;

/**
 * The user declined to overwrite: nothing is copied and the picker stays open.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(SelectFolderActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
