/*
 * A NestedScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically beyond the system touch slop since the press. Each constructor reads that slop from
 * ViewConfiguration. onInterceptTouchEvent compares the raw screen position recorded on
 * ACTION_DOWN with each later move.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView {


    public int lastRawX;
    public int lastRawY;
    public int touchSlop;
    public interface ScrollViewListener {
    }

    public ObservableNestedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN :
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE :
                // Only vertical distance counts, in raw screen coordinates; e.g. with a slop of 24
                // px a 30 px move intercepts, after which the children get a cancel and later
                // events go to this view's onTouchEvent.
                int intercepted = Math.abs((int) event.getRawY() - lastRawY);
                if (intercepted>touchSlop)return true;
                break;
            case MotionEvent.ACTION_UP :
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener){
    }
    
    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }
}
