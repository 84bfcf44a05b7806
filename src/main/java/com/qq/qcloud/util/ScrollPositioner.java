package com.qq.qcloud.util;

import android.widget.AbsListView;

/**
 * Brings a row of a list or grid into view once the view has laid out its rows.
 */
public class ScrollPositioner {

    private AbsListView target;

    public ScrollPositioner(AbsListView target) {
        this.target = target;
    }

    public void setTarget(AbsListView target) {
        this.target = target;
    }

    public void scrollTo(final int position) {
        if (target == null || position < 0) {
            return;
        }
        final AbsListView view = target;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setSelection(position);
            }
        });
    }
}
