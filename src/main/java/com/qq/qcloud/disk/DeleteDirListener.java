package com.qq.qcloud.disk;

import android.content.DialogInterface;

import com.qq.qcloud.api.FileInfo;

import java.util.ArrayList;
import java.util.List;

/** OK of the prompt for a folder with files in transfer (408): the folder is deleted all the same. */
class DeleteDirListener implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    DeleteDirListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileInfo fi = (FileInfo) activity.fileAdapter.getItem((int) activity.selectedPosition);
        if (fi != null) {
            List<FileInfo> files = new ArrayList<FileInfo>();
            files.add(fi);
            new DeleteRequest(activity, files).start();
        }
    }
}
