package com.qq.qcloud.pref;

import android.view.View;

/**
 * The update button of the about screen: checks for a newer version now.
 */
class ChannelClickListener implements View.OnClickListener {

    private final AboutVelneLia activity;

    ChannelClickListener(AboutVelneLia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateChecker.start();
    }
}
