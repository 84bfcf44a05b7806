/*
 * Swallows every touch event that carries two or more pointers: it logs the event and reports it
 * consumed without passing it to the children. Single-pointer events go through the normal
 * LinearLayout dispatch.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.qq.qcloud.utils.LogUtils;

/**
 * 监听多点触摸事件的LinearLayout
 */
public class LinearLayoutDisableMultipleTouch extends LinearLayout {
    /**
     * Class constructor specifying the context.
     *
     * @param context The context.
     */
    public LinearLayoutDisableMultipleTouch(Context context) {
        super(context);
    }

    public LinearLayoutDisableMultipleTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int pointCount = ev.getPointerCount();
        if(pointCount >= 2) {
            LogUtils.logVerbose(LinearLayoutDisableMultipleTouch.class.getSimpleName(), "catch touch event");
            // Returning true keeps the event from reaching any child for as long as two or more
            // fingers stay down.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
