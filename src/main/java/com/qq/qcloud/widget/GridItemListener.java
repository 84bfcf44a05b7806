package com.qq.qcloud.widget;

/**
 * Told when a cell of a {@link GridListView} is tapped or long pressed.
 */
public interface GridItemListener {

    void onItemClick(int location, GridItem item);

    void onItemLongClick(int location, GridItem item);
}
