package com.qq.qcloud.disk.archive;

import android.content.DialogInterface;

/** The OK of the "cannot open" dialog: closes it. */
class DialogOkListener implements DialogInterface.OnClickListener {
    private final ArchiveListActivity activity;

    DialogOkListener(ArchiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
