package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/** A cloud file as the older screens hold it, with the list item it was read from. */
public class FileItem extends CloudFileItem {

    /** The current app's item of this file. */
    public final ListItems.CommonItem item;

    public FileItem(ListItems.CommonItem item) {
        super(item);
        this.item = item;
    }
}
