package com.qq.qcloud.activity.share;

import android.text.InputFilter;
import android.text.Spanned;

import com.qq.qcloud.activity.BaseFragmentActivity;

/**
 * Keeps a share text within 200 characters; input past that is cut and the screen is told with
 * message 1002.
 */
public class TextLimitFilter implements InputFilter {
    private final BaseFragmentActivity activity;

    public TextLimitFilter(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = TextLimitWatcher.MAX_LENGTH - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        activity.sendMessage(1002, 0, 0);
        return keep <= 0 ? "" : source.subSequence(start, start + keep);
    }
}
