/*
 * Replaces the parent panel's scroller bar with a FastScrollerDrawableSimple and animates it frame
 * by frame while state is 2. Each such frame moves the bar by offsetPx toward targetState, draws
 * it, and compares getScrollState with targetState. On a match, state takes the target value and
 * the transition ends; otherwise invalidate schedules another frame. Any other state is drawn by
 * the parent.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.qq.qcloud.utils.LogUtils;

public class LibFastScrollerPanel extends FastScrollerPanel {

    public LibFastScrollerPanel(Context context) {
        this(context, null);
    }

    public LibFastScrollerPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LibFastScrollerPanel(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned after the parent constructor returns, so the transition frames below step and
        // draw this drawable.
        fastScrollerBar = new FastScrollerDrawableSimple(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (state != 2) {
            super.onDraw(canvas);
            return;
        }
        // 从中间状态逐帧过渡到目标状态
        if (targetState == 0) {
            // Toward state 0 the bar moves by +offsetPx each frame; toward 4 and every other
            // target it moves by -offsetPx.
            fastScrollerBar.scrollBy(offsetPx);
            fastScrollerBar.draw(canvas);
            if (fastScrollerBar.getScrollState() == targetState) {
                state = targetState;
                LogUtils.logDebug("LibFastScrollerPanel:","mid to none finished");
            } else {
                invalidate();
            }
        } else if (targetState == 4) {
            fastScrollerBar.scrollBy(-offsetPx);
            fastScrollerBar.draw(canvas);
            if (fastScrollerBar.getScrollState() == targetState) {
                state = targetState;
                LogUtils.logDebug("LibFastScrollerPanel:","mid to max finished");
            }
        } else {
            // For other targets the bar is drawn before it is moved, so the frame that reaches the
            // target shows that position, and a further move happens only while it is still off
            // target.
            fastScrollerBar.draw(canvas);
            if (fastScrollerBar.getScrollState() == targetState) {
                state = targetState;
                LogUtils.logDebug("LibFastScrollerPanel:","mid to mid finished");
            } else {
                fastScrollerBar.scrollBy(-offsetPx);
                invalidate();
            }
        }

    }
}
