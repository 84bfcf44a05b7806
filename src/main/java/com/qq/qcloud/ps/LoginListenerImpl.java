package com.qq.qcloud.ps;

import android.view.View;

/**
 * The setting button of the photo list opens the photo sync settings.
 */
class LoginListenerImpl implements View.OnClickListener {

    private final PSListActivity activity;

    LoginListenerImpl(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSetting();
    }
}
