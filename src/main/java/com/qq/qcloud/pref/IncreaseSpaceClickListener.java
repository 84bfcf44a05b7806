package com.qq.qcloud.pref;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen of the ways to get more space.
 */
class IncreaseSpaceClickListener implements View.OnClickListener {

    private final QDiskPrefActivity activity;

    IncreaseSpaceClickListener(QDiskPrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, IncreaseSpaceActivity.class));
    }
}
