/*
 * Base for category lists ordered by modify time and paged with Long markers. The constructor
 * reads sort flag 3 into ascending and reverses the ModifyTimeComparator to match. It starts the
 * pager at NO_VERSION when ascending and at MAX_VERSION otherwise. Items live in a DualSortedList
 * ordered by that comparator, with an IdComparator alongside. Subclasses such as the photo source
 * override computeOrder and getExtraSelection.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.collection.ModifyTimeComparator;
import app.datachange.ChangeConstants;
import app.settings.SortSettings;

/**
 * 按修改时间排序的分类内容列表
 */
public abstract class CategoryTimeDataSource<Data extends ListItems.CommonItem> extends GridDataSource<Data, Long> {
    public static final String[] PROJECTION = {
            "work_basic_meta_big.modify_time",
    };

    public long categoryKey;

    public boolean ascending = false;

    public CategoryTimeDataSource(Context context, long loaderId) {
        super(context, loaderId);
        adapter = new ModifyTimeComparator<Data>();
        ascending = SortSettings.getInstance().loadSortFlag(3);
        adapter.setReversed(ascending);

        if (ascending) {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION);
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        }

        dataStore = new DualSortedList<Data>(ListItems.CommonItem.class, adapter, new IdComparator<Data>());
    }

    @Override
    public GridEntry<Data> createEntry(GridKey key) {
        return new TimeViewHolder<Data>(key, adapter);
    }

    /**
     * The default ignores both arguments and returns the end opposite the pager's start:
     * MAX_VERSION when ascending and NO_VERSION otherwise.
     */
    @Override
    public Long computeOrder(Long pivotVersion, int pageSize) {
        return ascending ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }

    public String getExtraSelection() {
        return "";
    }


    /**
     * Each grid entry's list is built on the data source's own comparator instance.
     */
    public static class TimeViewHolder<T extends ListItems.CommonItem> extends GridEntry<T> {
        public TimeViewHolder(GridKey key, DualSortedList.ReversibleCallback<T> adapter) {
            super(key);
            this.items = new DualSortedList<T>(ListItems.CommonItem.class,
                    adapter, new IdComparator<T>());
        }
    }
}
