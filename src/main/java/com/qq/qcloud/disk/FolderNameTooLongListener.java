package com.qq.qcloud.disk;

import android.content.DialogInterface;

import com.qq.qcloud.widget.InputDialog;

/** OK of the prompt for a folder whose name is too long (411): the folder takes the shorter name typed, when it passes the checks. */
class FolderNameTooLongListener implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    FolderNameTooLongListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((InputDialog) dialog).getEditText().getText().toString().trim();
        if (activity.pendingDirInfo != null && activity.checkFolderName(name)) {
            activity.renameFile(name, activity.pendingDirInfo);
        }
        activity.pendingDirInfo = null;
    }
}
