package com.qq.qcloud.disk;

import com.qq.qcloud.R;

/** The delete failed: its progress closes and the user is told. */
class DeleteErrorRunnable implements Runnable {
    private final RemoteActivity activity;

    DeleteErrorRunnable(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setDeleteSuccessPending(false);
        activity.removeDialog(402);
        activity.showToastResource(R.string.delete_failed);
    }
}
