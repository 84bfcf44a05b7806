package com.qq.qcloud.share;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the Qzone message within 200 characters; input past that is cut and the screen is told
 * with message 1027.
 */
class EmsLengthFilter implements InputFilter {
    private final Share2QzoneActivity activity;

    EmsLengthFilter(Share2QzoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = LimitTextWatcher.MAX_LENGTH - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        activity.handler.sendEmptyMessage(1027);
        return keep <= 0 ? "" : source.subSequence(start, start + keep);
    }
}
