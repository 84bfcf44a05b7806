package com.qq.qcloud.openin;

import android.text.InputFilter;
import android.text.Spanned;

import com.qq.qcloud.R;

/**
 * Keeps characters that a file name may not hold (\ / : * ? " < > |) out of the save screen's
 * name field: a typed or pasted piece holding one is dropped and the user is told.
 */
class FileNameFilter implements InputFilter {
    private final HandlerOpeninActivity activity;

    FileNameFilter(HandlerOpeninActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if ("\\/:*?\"<>|".indexOf(source.charAt(i)) >= 0) {
                activity.showToastResource(R.string.invalidate_file_name);
                return "";
            }
        }
        return null;
    }
}
