package com.qq.qcloud.note.style;

import com.qq.qcloud.note.OnSpanClickListener;

/**
 * Lies over a checkbox of the note editor and hands its taps to the listener.
 */
public class CheckboxClickSpan extends ImageClickSpan {

    public CheckboxClickSpan(OnSpanClickListener listener, CheckboxSpan span) {
        super(listener, span);
    }
}
