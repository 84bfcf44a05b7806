/*
 * A RelativeLayout whose constructors all lead to the three-argument one and whose dispatchDraw
 * override only calls the parent's, so it lays out and draws exactly like a plain RelativeLayout.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FunctionGuideView extends RelativeLayout {
    public FunctionGuideView(Context context) {
        this(context, null);
    }

    public FunctionGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
