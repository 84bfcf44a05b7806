/*
 * A TextView whose touch handling catches ActivityNotFoundException thrown by the base class when
 * a touch tries to start an activity that nothing can handle. In that case it shows a short toast
 * and reports the event as not consumed, instead of letting the exception propagate.
 */
package com.qq.qcloud.clipboard.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.R;
import com.qq.qcloud.widget.ToastBuilder;

public class ClipboardTextView extends TextView {

    public ClipboardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClipboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rst = false;
        try {
            rst = super.onTouchEvent(event);
        } catch (ActivityNotFoundException e) {
            new ToastBuilder(getContext()).setMessage(R.string.cb_no_activity).show(Toast.LENGTH_SHORT);
            // Returning false tells the framework this view did not handle the touch, because the
            // launch failed.
            rst = false;
        }
        return rst;
    }
}
