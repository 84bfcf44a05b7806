package com.qq.qcloud.disk.archive;

import com.qq.qcloud.widget.AlertDialogBuilder;

/** Shows the built dialog on the list's thread, unless the list is closing. */
class ShowDialogRunnable implements Runnable {
    private final ArchiveListActivity activity;
    private final AlertDialogBuilder builder;

    ShowDialogRunnable(ArchiveListActivity activity, AlertDialogBuilder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
