/*
 * A ListView meant to sit inside a ScrollView, which measures itself at the full height of all its
 * rows instead of a scrolling window.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 专为内嵌于ScrollView的场景而定制，去除了原生ListView中对于一滑动就回收view的机制
 * 
 */
public class NestableListView extends ListView {

    public NestableListView(Context context) {
        super(context);
    }

    public NestableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by 2 gives the largest size the MeasureSpec size bits can hold.
        // Under AT_MOST, the list then measures every child and takes their full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
