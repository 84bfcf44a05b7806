/*
 * Dialog OK handler that deletes one entry: the item at the activity's selected position goes into
 * a one-element list for a DeleteRequest.
 */
package com.qq.qcloud.disk;

import android.content.DialogInterface;

import com.qq.qcloud.api.FileInfo;

import java.util.ArrayList;
import java.util.List;

/** OK of the plain delete prompt (401): the entry whose menu was open is deleted. */
class RefreshTask implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    RefreshTask(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedPosition is cast to int here; a null item from the adapter means nothing is
        // deleted.
        FileInfo fi = (FileInfo) activity.fileAdapter.getItem((int) activity.selectedPosition);
        if (fi != null) {
            List<FileInfo> files = new ArrayList<FileInfo>();
            files.add(fi);
            new DeleteRequest(activity, files).start();
        }
    }
}
