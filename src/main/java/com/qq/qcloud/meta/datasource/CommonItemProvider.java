package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.adapter.ListItems;

/** Looks an item up in the local meta database by its id. */
public final class CommonItemProvider {

    private CommonItemProvider() {
    }

    /** The item of this meta id, or null when the database has none. */
    public static ListItems.CommonItem getCommonItem(long id) {
        return MetaItemQuery.getItemById(id);
    }
}
