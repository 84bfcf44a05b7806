package com.qq.qcloud.ps;

import android.content.DialogInterface;

import com.qq.qcloud.widget.InputDialog;

/**
 * The new name of the chosen group was typed and confirmed: a valid name is given to it.
 */
class RenameGroupDialogListener implements DialogInterface.OnClickListener {

    private final PSGroupListActivity activity;

    RenameGroupDialogListener(PSGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((InputDialog) dialog).getEditText().getText().toString().trim();
        if (activity.checkGroupName(name)) {
            dialog.dismiss();
            activity.renameSelectedGroup(name);
        }
    }
}
