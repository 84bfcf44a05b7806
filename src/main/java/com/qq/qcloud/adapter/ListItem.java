package com.qq.qcloud.adapter;

import com.qq.qcloud.model.CloudFileItem;

/** One entry of a library list (a video...), read from the current app's list item. */
public class ListItem extends CloudFileItem {
    public ListItem(ListItems.CommonItem item) {
        super(item);
    }
}
