package com.qq.qcloud.wt;

import android.content.DialogInterface;

/**
 * The user agreed to overwrite the files of the same name: the copy starts.
 */
final class OverwriteClickListener implements DialogInterface.OnClickListener {
    private final SelectFolderActivity activity;

    OverwriteClickListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SelectFolderActivity.copyTo(activity, activity.currentFolder);
    }
}
