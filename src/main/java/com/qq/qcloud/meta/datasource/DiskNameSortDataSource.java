/*
 * Lists one directory sorted by name, in the direction stored in sort settings flag 4. The
 * constructor sets descending from that flag, picks the pager's starting state, and reverses a
 * name comparator used by the data store and each entry. loadRange loads the whole directory, less
 * excluded categories, through the inherited readItem. loadRange and loadItems both give every
 * item an azSortKey from its name, so items from either path carry one.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.NameComparator;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

public class DiskNameSortDataSource extends BaseMetaDataSource<NameComparator> {

    public static class DiskNameSortLoader<T extends ListItems.CommonItem> extends GridEntry<T> {
        public DiskNameSortLoader(GridKey key, DualSortedList.ReversibleCallback<T> callback) {
            super(key);
            items = new DualSortedList<T>(ListItems.CommonItem.class, callback, new IdComparator<T>());
        }
    }

    public DiskNameSortDataSource(Context context, long id, String parentDirKey) {
        super(context, id, parentDirKey);
        descending = SortSettings.getInstance().loadSortFlag(4);
        if (descending) {
            // As in the time source, the starting state is the opposite end of computeOrder for
            // the same direction.
            pager = new ChangeConstants.StringHolder(ChangeConstants.emptyStringState);
        } else {
            pager = new ChangeConstants.StringHolder(ChangeConstants.trueStringState);
        }
        // Fully qualified because the imported NameComparator is the app.datachange type used as
        // this source's order value.
        adapter = new app.collection.NameComparator<ListItems.CommonItem>();
        adapter.setReversed(descending);
        dataStore = new DualSortedList<ListItems.CommonItem>(ListItems.CommonItem.class, adapter, new IdComparator<ListItems.CommonItem>());
    }

    @Override
    public String getTag() {
        return "DiskNameSortDataSource";
    }

    @Override
    public GridEntry<ListItems.CommonItem> createEntry(GridKey key) {
        return new DiskNameSortLoader<ListItems.CommonItem>(key, adapter);
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getCloudKey();
    }

    /**
     * Both arguments are ignored; the result depends only on descending.
     */
    @Override
    public NameComparator computeOrder(NameComparator currentOrderData, int orderAffects) {
        return this.descending ? ChangeConstants.trueStringState : ChangeConstants.emptyStringState;
    }

    /**
     * The bounds are not used; each call reads every row under parentKey that passes the category
     * filter.
     */
    @Override
    public List<ListItems.CommonItem> loadRange(NameComparator lowerBound, NameComparator upperBound) {
        List<ListItems.CommonItem> dataList = new LinkedList<ListItems.CommonItem>();

        StringBuilder selection = new StringBuilder("work_basic_meta_big")
                .append(".")
                .append("parent_key")
                .append(" = ? ")
                .append(buildCategoryFilter());

        String[] selectionArgs = {parentKey};
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.dirNameUri, columns, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    if (null != item) {
                        // category type 7 is a directory
                        item.azSortKey = AZNameTranslator.getSortKeyWithDigits(item.getName(), item.categoryType == 7);
                        dataList.add(item);
                    }
                }
            }

            LogUtils.logDebug("DiskNameSortDataSource", "data count:" + dataList.size());
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("DiskNameSortDataSource", "loadData error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return dataList;
    }

    /**
     * Rebuilds dataStore around the reversed adapter. The new list starts empty, and the
     * descending field and pager are left as they were.
     */
    public void setDescending(boolean desc) {
        adapter.setReversed(!desc);
        dataStore = new DualSortedList<ListItems.CommonItem>(ListItems.CommonItem.class, adapter, new IdComparator<ListItems.CommonItem>());

    }

    @Override
    public List<ListItems.CommonItem> loadItems(List<String> keys) {
        // The inherited lookup fills the items, then each gets an azSortKey computed the same way
        // as in loadRange.
        List<ListItems.CommonItem> list = super.loadItems(keys);
        for (ListItems.CommonItem item : list) {
            item.azSortKey = AZNameTranslator.getSortKeyWithDigits(item.getName(), item.categoryType == 7);
        }
        return list;
    }
}
