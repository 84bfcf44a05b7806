package com.qq.qcloud.pref;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen that clears the files kept on the phone.
 */
class OfflineFileClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    OfflineFileClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ClearOfflineFileActivity.class));
    }
}
