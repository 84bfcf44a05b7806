package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * A Gallery whose selected item also gets the multi-touch gestures: while more than one finger is
 * down the events go to the selected view (a zoomable picture, say) instead of scrolling the
 * gallery.
 */
@SuppressWarnings("deprecation")
public class MultiTouchGalleryBase extends Gallery {

    private boolean multiTouch = false;

    public MultiTouchGalleryBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiTouchGalleryBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }
        boolean handled;
        View selected = getSelectedView();
        if (multiTouch && selected != null) {
            handled = selected.dispatchTouchEvent(event);
        } else {
            handled = super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            multiTouch = false;
        }
        return handled;
    }
}
