package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list of a photo timeline: each row of its ListGridAdapter holds a date header or a row of
 * thumbnails, and the adapter reports taps on them to the listeners below.
 */
public class TimelineGridListView extends ListView {

    /** Taps on a thumbnail, and on a group's header for listeners that handle groups. */
    public interface GridClickListener {
        void onItemClick(View view, ListGridAdapter.DataItem item);

        default void onGroupClick(View view, ListGridAdapter.GroupInfo group) {
        }
    }

    /** Taps on a thumbnail or on a date header of a timeline row. */
    public interface OnGridItemClickListener {
        void onGridItemClick(View view, TimelineGridRow.ItemHolder holder);

        void onGridHeaderClick(View view, TimelineGridRow.HeaderHolder holder);
    }

    public interface GridLongClickListener {
        boolean onItemLongClick(View view, ListGridAdapter.DataItem item);
    }

    public TimelineGridListView(Context context) {
        super(context);
    }

    public TimelineGridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineGridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
