/*
 * Base for category lists ordered by file size and paged with SizeComparator markers. The
 * constructor reads sort flag 5 into ascending and reverses the FileSizeComparator to match. It
 * starts the pager at noVersionRangeState when ascending and at maxVersionRangeState otherwise.
 * Items live in a DualSortedList ordered by that comparator, with an IdComparator alongside.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

import app.collection.DualSortedList;
import app.collection.FileSizeComparator;
import app.collection.IdComparator;
import app.datachange.ChangeConstants;
import app.datachange.SizeComparator;
import app.settings.SortSettings;

/**
 * 按文件大小排序的分类内容列表
 */
public abstract class CategorySizeDataSource<Data extends ListItems.CommonItem> extends GridDataSource<Data, SizeComparator> {
    public static final String[] PROJECTION = {
            "work_basic_meta_big.size",
    };

    public long categoryKey;

    public boolean ascending = false;

    public CategorySizeDataSource(Context context, long loaderId) {
        super(context, loaderId);
        adapter = new FileSizeComparator<Data>();
        ascending = SortSettings.getInstance().loadSortFlag(5);
        adapter.setReversed(ascending);

        if (ascending) {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.noVersionRangeState);
        } else {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.maxVersionRangeState);
        }

        dataStore = new DualSortedList<Data>(ListItems.CommonItem.class, adapter, new IdComparator<Data>());
    }

    @Override
    public GridEntry<Data> createEntry(GridKey key) {
        return new SizeViewHolder<Data>(key, adapter);
    }

    /**
     * Ignores the pivot and the page size and returns the state opposite the pager's start, so the
     * marker depends only on the direction.
     */
    @Override
    public SizeComparator computeOrder(SizeComparator pivotVersion, int pageSize) {
        return ascending ? ChangeConstants.maxVersionRangeState : ChangeConstants.noVersionRangeState;
    }


    /**
     * Each grid entry's list is built on the same comparator instance as the data store.
     */
    public static class SizeViewHolder<T extends ListItems.CommonItem> extends GridEntry<T> {
        public SizeViewHolder(GridKey key, DualSortedList.ReversibleCallback<T> adapter) {
            super(key);
            this.items = new DualSortedList<T>(ListItems.CommonItem.class,
                    adapter, new IdComparator<T>());
        }
    }
}
