package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * Map view shown inside a scrolling list header: while it is touched, the parent list is asked
 * not to take the touch, so dragging pans the map instead of scrolling the list.
 */
public class UnScrollMapView extends MapView {

    public UnScrollMapView(Context context) {
        super(context);
    }

    public UnScrollMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
