/*
 * Vertical nested scroll view that passes each scroll position change, and the end of a nested
 * scroll, to an optional c_2 callback held in b; with no callback set, events stop at this view.
 */
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import d.j.a.e.l.g.h.e.c_2;

public class MOVerticalScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

    /**
     * Set through setOnScrollChangeListener(c_2); null means events are dropped.
     */
    public c_2 b;

    public MOVerticalScrollView(Context context) {
        super(context);
        setOnScrollChangeListener(this);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                               int oldScrollX, int oldScrollY) {
        if (b != null) {
            b.c(v,scrollX,scrollY,oldScrollX,oldScrollY);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // The base class finishes its nested scroll handling before the callback sees the stop.
        super.onStopNestedScroll(target);
        if (b != null) {
            b.d(this);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setOnScrollChangeListener(@Nullable c_2 onScrollChangeListener) {
        this.b = onScrollChangeListener;
    }
}
