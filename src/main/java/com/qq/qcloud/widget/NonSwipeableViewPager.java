/*
 * A TabViewPager whose swiping can be switched off at runtime. When swiping is disabled, both
 * touch entry points return false without calling the parent pager, so the pager neither
 * intercepts nor consumes touches. When swiping is enabled, touches go to the parent pager as
 * normal. An IndexOutOfBoundsException raised by the parent pager is logged and reported as an
 * unhandled touch instead of propagating.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.qcloud.utils.Logger;

public class NonSwipeableViewPager extends TabViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Enables or disables swiping between pages.
    public final void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }

    /**
     * Defaults to false, so a freshly inflated pager swipes normally until setSwipeDisabled(true)
     * is called.
     */
    private boolean swipeDisabled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // A false return here lets the event continue down to the child views instead of being
        // claimed by the pager.
        if (!swipeDisabled) {
            try {
                ret = super.onInterceptTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                Logger.logException("NonSwipeableViewPager", e);
            }
        }
        
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // With swiping disabled, returning false reports the touch as unconsumed, so later events
        // of the same gesture are not delivered to this view.
        if (!swipeDisabled) {
            try {
                ret = super.onTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                Logger.logException("NonSwipeableViewPager", e);
            }
        }
        return ret;
    }

}
