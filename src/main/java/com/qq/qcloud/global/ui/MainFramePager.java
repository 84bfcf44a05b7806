package com.qq.qcloud.global.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that holds the main frame's tabs.
 */
public class MainFramePager extends ViewPager {

    public MainFramePager(Context context) {
        super(context);
    }

    public MainFramePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without an adapter (the older main frame, frw.MainFrameActivity, adds its tab fragments
     * straight into this container) the pager lays no child out: each then fills it, as in a
     * FrameLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getAdapter() == null) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(0, 0, r - l, b - t);
            }
        }
    }
}
