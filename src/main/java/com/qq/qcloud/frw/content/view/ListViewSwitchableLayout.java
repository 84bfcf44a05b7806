/*
 * Uses the same list item layout for both the top and bottom views of the pinch-switchable frame.
 * It also records where the latest touch went down, so callers can read that point later.
 */
package com.qq.qcloud.frw.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qq.qcloud.R;

public class ListViewSwitchableLayout extends GestureSwitchableLayoutBase {
    public float touchX;
    public float touchY;

    public ListViewSwitchableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewSwitchableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point. It is stored before the base class routes the event,
        // so this includes events later sent to the scale detector.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    @Override
    public View createTopView() {
        // attachToRoot is false because the base class adds the view itself with its own layout
        // params. inflater is already set when the base constructor calls this method.
        return inflater.inflate(R.layout.item_listview, this, false);
    }

    @Override
    public View createBottomView() {
        return inflater.inflate(R.layout.item_listview, this, false);
    }
}
