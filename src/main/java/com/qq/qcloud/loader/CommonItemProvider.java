package com.qq.qcloud.loader;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.CloudDirItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

/** Reads single items of the meta data as the older screens hold them; folders come as CloudDirItem. */
public final class CommonItemProvider {
    private CommonItemProvider() {
    }

    /** The item with this row id in the meta table, or null when there is none. */
    public static CloudFileItem findItem(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        return item == null ? null : toCloudFileItem(item);
    }

    /** The older screens' name for findItem. */
    public static CloudFileItem getCommonItem(long id) {
        return findItem(id);
    }

    static CloudFileItem toCloudFileItem(ListItems.CommonItem item) {
        if (item instanceof ListItems.DirItem) {
            return new CloudDirItem(item);
        }
        return new CloudFileItem(item);
    }
}
