package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/** One document of the library list, read from the current app's list item. */
public class DocumentItem extends CloudFileItem {
    public DocumentItem(ListItems.DocumentItem item) {
        super(item);
    }
}
