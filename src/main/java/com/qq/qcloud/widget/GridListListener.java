package com.qq.qcloud.widget;

/**
 * Told when a cell of a {@link GridListView} is tapped: its position and the adapter's item.
 */
public interface GridListListener {

    void onItemClick(int position, Object item);
}
