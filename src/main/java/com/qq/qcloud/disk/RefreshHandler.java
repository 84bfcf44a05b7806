package com.qq.qcloud.disk;

import android.content.DialogInterface;

/** A progress dialog of the browser closed: a delete's or move's result is no longer awaited, and the pull indicators stop. */
class RefreshHandler implements DialogInterface.OnDismissListener {
    private final RemoteActivity activity;
    private final int id;

    RefreshHandler(RemoteActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (id == 402) {
            activity.setDeleteSuccessPending(false);
        } else if (id == 406) {
            activity.setMoveSuccessPending(false);
        }
        activity.pullListView.onRefreshComplete();
        activity.pullGridView.onRefreshComplete();
    }
}
