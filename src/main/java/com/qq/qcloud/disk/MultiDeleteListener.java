package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** OK of the batch delete prompt (409): the entries selected are deleted. */
class MultiDeleteListener implements DialogInterface.OnClickListener {
    private final RemoteActivity activity;

    MultiDeleteListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DeleteRequest(activity, activity.fileAdapter.getSelectedFiles()).start();
    }
}
