package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds list items that screens were handed by id; the lookup goes to CommonItemProvider.
 */
public class ItemDataSource {

    /** Lists of items one screen hands another, under the batch id it made. */
    private static final Map<String, List<ListItems.CommonItem>> batches = new ConcurrentHashMap<String, List<ListItems.CommonItem>>();

    public static ListItems.CommonItem findItemById(long id) {
        return CommonItemProvider.getCommonItem(id);
    }

    public static void save(String batchId, List<ListItems.CommonItem> items) {
        batches.put(batchId, new ArrayList<ListItems.CommonItem>(items));
    }

    /** The items saved under the batch id; null when none were. */
    public static List<ListItems.CommonItem> loadBatch(String batchId) {
        return batches.get(batchId);
    }

    /** The stored items of these cloud keys; keys the database does not know are left out. */
    public static List<ListItems.CommonItem> fromPaths(List<String> cloudKeys) {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>(cloudKeys.size());
        for (String key : cloudKeys) {
            ListItems.CommonItem item = MetaItemQuery.getItemByKey(key);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static ListItems.CommonItem getById(long id) {
        return findItemById(id);
    }

    public static ListItems.CommonItem getByCloudKey(String cloudKey) {
        return MetaItemQuery.getItemByKey(cloudKey);
    }
}
