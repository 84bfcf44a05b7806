package com.qq.qcloud.note;

import android.text.style.ImageSpan;

/**
 * Hears taps on the image and checkbox spans of the note editor.
 */
public interface OnSpanClickListener {

    void onClick(ImageSpan span);

    void onLongClick(ImageSpan span);
}
