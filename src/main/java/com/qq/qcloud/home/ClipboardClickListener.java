package com.qq.qcloud.home;

import android.view.View;

/**
 * A tap on the clipboard's text sends it, as the send button does.
 */
class ClipboardClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    ClipboardClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClipBoardClick(v);
    }
}
