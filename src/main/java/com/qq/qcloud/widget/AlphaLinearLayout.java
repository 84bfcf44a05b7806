/*
 * A LinearLayout that keeps an alpha value and redraws when it changes; init turns off the
 * will-not-draw flag so onDraw is called for this group. onDraw only delegates to the superclass.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {

    public static int DEFAULT_ALPHA = 0xFF;
    public int alphaEx = DEFAULT_ALPHA;
    
    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphaLinearLayout(Context context) {
        super(context);
        init();
    }
    
    public final void init() {
        setWillNotDraw(false);
    }
    
    /**
     * Stores the value and invalidates to request a fresh draw pass.
     */
    public void setAlphaEx(int alpha) {
        alphaEx = alpha;
        invalidate();
    }
    
    public int getAlphaEx() {
        return alphaEx;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
