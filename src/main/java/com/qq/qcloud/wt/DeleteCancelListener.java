/*
 * Only dismisses the dialog; the activity given to the constructor is not kept, and nothing is
 * deleted.
 */
package com.qq.qcloud.wt;

import android.content.DialogInterface;

/**
 * The user kept the file.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(ViewFilesMain activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
