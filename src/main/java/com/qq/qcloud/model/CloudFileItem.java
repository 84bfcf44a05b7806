package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/**
 * One cloud file or folder as the older screens hold it: its row id in the meta table, its name
 * and its cloud key, read from the current app's list item.
 */
public class CloudFileItem {
    public long id;
    public String name;
    public String cloudKey;

    public CloudFileItem() {
    }

    public CloudFileItem(ListItems.CommonItem item) {
        id = item.metaId;
        name = item.getName();
        cloudKey = item.getCloudKey();
    }
}
