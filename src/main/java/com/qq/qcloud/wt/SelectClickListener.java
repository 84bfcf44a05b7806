package com.qq.qcloud.wt;

import android.view.View;

/**
 * "Choose this folder": copies the files here, asking first if some would be overwritten.
 */
final class SelectClickListener implements View.OnClickListener {
    private final SelectFolderActivity activity;

    SelectClickListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SelectFolderActivity.confirmCopy(activity);
    }
}
