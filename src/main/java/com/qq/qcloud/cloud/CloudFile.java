package com.qq.qcloud.cloud;

import com.qq.qcloud.adapter.ListItems;

/**
 * One file or folder of the user's cloud as the older screens hold it; its meta is the current
 * app's list item (key, parent key, name).
 */
public class CloudFile {
    private final ListItems.CommonItem meta;

    public CloudFile(ListItems.CommonItem meta) {
        this.meta = meta;
    }

    public ListItems.CommonItem getMeta() {
        return meta;
    }
}
