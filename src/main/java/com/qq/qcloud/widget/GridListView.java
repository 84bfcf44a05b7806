package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of pictures whose taps go to a {@link GridListListener} (position and item) or to a
 * {@link GridItemListener} (position and cell, long presses too).
 */
public class GridListView extends GridView {

    public GridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridListListener(final GridListListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position, getItemAtPosition(position));
            }
        });
    }

    public void setGridItemListener(final GridItemListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position, new GridItem(position, String.valueOf(id)));
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemLongClick(position, new GridItem(position, String.valueOf(id)));
                return true;
            }
        });
    }

    /** Lays the cells out again, as after their look changed. */
    public void refreshLayout() {
        invalidateViews();
        requestLayout();
    }
}
