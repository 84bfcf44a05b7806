package com.qq.qcloud;

import android.content.DialogInterface;

/**
 * The user kept the existing file: the question closes and nothing is downloaded.
 */
class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(SelectFolderActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
