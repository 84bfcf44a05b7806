package com.qq.qcloud;

import android.content.DialogInterface;

import com.qq.qcloud.api.ApiClient;
import com.qq.qcloud.api.FileInfo;

/**
 * The user chose to overwrite the file of the same name: the download goes ahead into the chosen
 * folder.
 */
class OverwriteListener implements DialogInterface.OnClickListener {
    private final SelectFolderActivity activity;

    OverwriteListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileInfo fileInfo = (FileInfo) activity.getIntent().getParcelableExtra("fi");
        if (fileInfo != null) {
            ApiClient.getInstance().download(fileInfo, null, activity.currentFolderPath);
        }
        dialog.dismiss();
    }
}
