package com.qq.qcloud.openin;

import android.content.DialogInterface;

/**
 * The OK of the rename dialog shown when the name is taken.
 */
class RenameDialogListener implements DialogInterface.OnClickListener {
    private final HandlerOpeninActivity activity;

    RenameDialogListener(HandlerOpeninActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRenameConfirmed(dialog);
    }
}
