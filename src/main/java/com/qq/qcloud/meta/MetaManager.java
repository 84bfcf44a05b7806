package com.qq.qcloud.meta;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.MetaRecord;

/**
 * Looks up the stored record of a cloud item by its row id (MetaItemQuery does the query).
 */
public class MetaManager {

    /** Null when no item has this id. */
    public static MetaRecord getRecord(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        return item == null ? null : new MetaRecord(item);
    }
}
