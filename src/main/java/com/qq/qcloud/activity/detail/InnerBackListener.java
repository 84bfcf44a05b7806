package com.qq.qcloud.activity.detail;

import android.view.KeyEvent;
import android.view.View;

/** The back button of the full-screen title bar: acts as the back key (leaves full screen first). */
final class InnerBackListener implements View.OnClickListener {

    private final ViewVideoOfflineActivity activity;

    InnerBackListener(ViewVideoOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
