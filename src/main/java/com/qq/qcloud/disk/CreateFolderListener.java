package com.qq.qcloud.disk;

import android.content.DialogInterface;

import com.qq.qcloud.widget.InputDialog;

/** OK in the browser's new-folder dialog: a name that passes the checks becomes a new folder here. */
class CreateFolderListener implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    CreateFolderListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = ((InputDialog) dialog).getEditText().getText().toString().trim();
        if (activity.checkFolderName(name)) {
            activity.createFolder(name);
        }
    }
}
