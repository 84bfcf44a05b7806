/*
 * After every edit, sets the counter to 200 minus the text length, e.g. 150 characters show 50.
 */
package com.qq.qcloud.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many of the 200 characters of the Qzone message are left.
 */
class LimitTextWatcher implements TextWatcher {
    /**
     * EmsLengthFilter cuts input at this same limit, so the counter and the cut stay in step.
     */
    static final int MAX_LENGTH = 200;

    private final TextView limitText;

    LimitTextWatcher(TextView limitText) {
        this.limitText = limitText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        limitText.setText(String.valueOf(MAX_LENGTH - s.length()));
    }
}
