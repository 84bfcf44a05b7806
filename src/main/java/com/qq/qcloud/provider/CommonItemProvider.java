package com.qq.qcloud.provider;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

/**
 * Looks up one item of the meta table by its row id for the older screens; the query itself is
 * MetaItemQuery's.
 */
public class CommonItemProvider {

    /** The item with this row id, or null when none is stored. */
    public static CloudFileItem getItem(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        return item == null ? null : new CloudFileItem(item);
    }
}
