package com.qq.qcloud.activity.detail;

import android.view.View;

import com.qq.qcloud.model.FileItem;

/** The "more" button of the title bar: shows the file's details. */
final class MoreMenuListener implements View.OnClickListener {

    private final ViewVideoOfflineActivity activity;
    private final FileItem item;

    MoreMenuListener(ViewVideoOfflineActivity activity, FileItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ViewInfoActivity.start(activity, item.item);
    }
}
