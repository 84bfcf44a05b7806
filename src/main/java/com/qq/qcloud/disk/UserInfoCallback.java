package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** The user stopped waiting on the delete's progress: no result is shown for it. */
class UserInfoCallback implements DialogInterface.OnCancelListener {
    private final RemoteActivity activity;

    UserInfoCallback(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setDeleteSuccessPending(false);
    }
}
