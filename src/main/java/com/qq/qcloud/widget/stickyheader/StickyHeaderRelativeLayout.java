package com.qq.qcloud.widget.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A section header whose children (buttons, checkboxes) stay usable while the header is pinned.
 * The pinned copy is only drawn by the list, so the list hands its touches to handleHeaderTouch,
 * which passes them on to the children as if the header were laid out at the top of the list.
 */
public class StickyHeaderRelativeLayout extends RelativeLayout {

    public StickyHeaderRelativeLayout(Context context) {
        super(context);
    }

    public StickyHeaderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The event is in the coordinates of the pinned header. */
    public boolean handleHeaderTouch(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    public boolean dispatchHeaderTouch(MotionEvent event) {
        return handleHeaderTouch(event);
    }

    public boolean dispatchEvent(MotionEvent event) {
        return handleHeaderTouch(event);
    }
}
