package com.qq.qcloud.ai.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 *  Places each child at the bottom-right corner of the previous one.
 */
public class ScanLinearManager extends LinearLayoutManager {

    public ScanLinearManager(Context context) {
        super(context);

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Each child's left and top are the running sums of the widths and heights of the children
        // before it, e.g. sizes 100x50 then 80x40 put the third child at (180, 90).
        int top=0;
        int left=0;
        // The bound is state.getItemCount(), so every adapter item is laid out, not only the
        // views added so far in this loop.
        for(int i=0;i<state.getItemCount();i++){
            View childView = recycler.getViewForPosition(i);
            addView(childView);
            // Zero extra width and height is used, so each child gets its full decorated size with
            // nothing reserved.
            measureChild(childView, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(childView);
            int childHeight = getDecoratedMeasuredHeight(childView);
            layoutDecorated(childView, left, top, left+childWidth, top+childHeight);
            left+=childWidth;
            top+=childHeight;
        }
    }
}
