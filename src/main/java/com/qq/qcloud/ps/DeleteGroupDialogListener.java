/*
 * Closes the confirm dialog first, then has the group list screen delete the group it has marked
 * as chosen; which button was pressed is not checked.
 */
package com.qq.qcloud.ps;

import android.content.DialogInterface;

/**
 * The user confirmed deleting the chosen group.
 */
class DeleteGroupDialogListener implements DialogInterface.OnClickListener {

    private final PSGroupListActivity activity;

    DeleteGroupDialogListener(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteSelectedGroup();
    }
}
