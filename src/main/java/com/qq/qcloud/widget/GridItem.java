package com.qq.qcloud.widget;

/**
 * A cell of a {@link GridListView}: its position and the key of its item (the adapter's item id).
 */
public class GridItem {

    public final int position;
    public final String key;

    public GridItem(int position, String key) {
        this.position = position;
        this.key = key;
    }
}
