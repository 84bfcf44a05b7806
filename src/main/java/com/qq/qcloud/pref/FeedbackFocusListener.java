package com.qq.qcloud.pref;

import android.view.View;

/**
 * The keyboard comes up when the feedback field gains focus.
 */
class FeedbackFocusListener implements View.OnFocusChangeListener {

    private final QQDiskFeedbackActivity activity;

    FeedbackFocusListener(QQDiskFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            QQDiskFeedbackActivity.showKeyboard(activity);
        }
    }
}
