package com.qq.qcloud.activity.detail;

import android.view.View;

/** The back button of the title bar: closes the screen. */
final class TitleBackListener implements View.OnClickListener {

    private final ViewVideoOfflineActivity activity;

    TitleBackListener(ViewVideoOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
