package com.qq.qcloud.widget.stickyheader;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches to a header that its parent draws pinned at the top of the visible area instead
 * of at its laid-out place.
 */
public class StickyHeaderHelper {

    /** Scratch text for the debug line of the last dispatched touch; callers clear it first. */
    public static final StringBuilder textBuilder = new StringBuilder();

    /**
     * The event is in the parent's view coordinates. The header is drawn at the left edge of the
     * scrolled content and at the top of the visible area, so it sees x moved by the horizontal
     * scroll and y unchanged.
     */
    public static boolean dispatchTouch(View header, MotionEvent event, int scrollX, int scrollY) {
        MotionEvent local = MotionEvent.obtain(event);
        local.setLocation(event.getX() + scrollX, event.getY());
        textBuilder.append("dispatch action=").append(event.getActionMasked())
                .append(" x=").append(local.getX()).append(" y=").append(local.getY())
                .append(" scrollY=").append(scrollY);
        Log.d("StickyHeaderHelper", textBuilder.toString());
        try {
            return header.dispatchTouchEvent(local);
        } finally {
            local.recycle();
        }
    }
}
