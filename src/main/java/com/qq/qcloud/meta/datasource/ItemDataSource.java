package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.adapter.ListItems;

/**
 * Finds list items that screens were handed by id; the lookup goes to CommonItemProvider.
 */
public class ItemDataSource {

    public static ListItems.CommonItem findItemById(long id) {
        return CommonItemProvider.getCommonItem(id);
    }
}
