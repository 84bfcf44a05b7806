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
}
