package com.qq.qcloud.meta.model;

import com.qq.qcloud.adapter.ListItems;

/**
 * An item of the cloud list as stored on the device; getMeta gives its name and keys.
 */
public class MetaRecord {
    private final ListItems.CommonItem meta;

    public MetaRecord(ListItems.CommonItem meta) {
        this.meta = meta;
    }

    public ListItems.CommonItem getMeta() {
        return meta;
    }
}
