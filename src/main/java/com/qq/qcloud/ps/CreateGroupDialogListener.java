package com.qq.qcloud.ps;

import android.content.DialogInterface;

import com.qq.qcloud.widget.InputDialog;

/**
 * The name of a new group was typed and confirmed: a valid name is created.
 */
class CreateGroupDialogListener implements DialogInterface.OnClickListener {

    private final PSGroupListActivity activity;

    CreateGroupDialogListener(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((InputDialog) dialog).getEditText().getText().toString().trim();
        if (activity.checkGroupName(name)) {
            dialog.dismiss();
            activity.createGroup(name);
        }
    }
}
