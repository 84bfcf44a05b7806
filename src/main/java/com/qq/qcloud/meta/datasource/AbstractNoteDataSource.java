/*
 * Base for category lists ordered by name and paged with NameComparator markers. The constructor
 * reads sort flag 4 into ascending, reverses the name comparator to match, and picks the pager's
 * starting state from the same flag. Items live in a DualSortedList ordered by that comparator,
 * with an IdComparator alongside; subclasses such as the audio source supply the queries.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.datachange.ChangeConstants;
import app.datachange.NameComparator;
import app.settings.SortSettings;

/**
 * 按名称排序的分类内容列表
 */
public abstract class AbstractNoteDataSource<Data extends ListItems.CommonItem> extends GridDataSource<Data, NameComparator> {
    public static final String[] PROJECTION = {
            "work_basic_meta_big.name",
            "work_basic_meta_big.category_key",
    };

    public long categoryKey;
    public boolean ascending;

    public AbstractNoteDataSource(Context context, long loaderId) {
        super(context, loaderId);
        adapter = new app.collection.NameComparator<Data>();
        ascending = SortSettings.getInstance().loadSortFlag(4);
        adapter.setReversed(ascending);

        if (ascending) {
            pager = new ChangeConstants.StringHolder(ChangeConstants.emptyStringStateTwo);
        } else {
            pager = new ChangeConstants.StringHolder(ChangeConstants.secondPlaceholderState);
        }

        dataStore = new DualSortedList<Data>(ListItems.CommonItem.class, adapter, new IdComparator<Data>());
    }

    @Override
    public GridEntry<Data> createEntry(GridKey key) {
        return new CategoryViewHolder<Data>(key, adapter);
    }

    /**
     * Ignores both arguments. Ascending returns trueStringState and descending returns
     * emptyStringState, each paired with the pager start chosen in the constructor.
     */
    @Override
    public NameComparator computeOrder(NameComparator pivotVersion, int pageSize) {
        return ascending ? ChangeConstants.trueStringState : ChangeConstants.emptyStringState;
    }

    /**
     * Subclass queries append this after their last WHERE condition, so an override must begin
     * with AND; the default adds nothing.
     */
    public String getExtraSelection() {
        return "";
    }


    public static class CategoryViewHolder<T extends ListItems.CommonItem> extends GridEntry<T> {
        public CategoryViewHolder(GridKey key, DualSortedList.ReversibleCallback<T> adapter) {
            super(key);
            this.items = new DualSortedList<T>(ListItems.CommonItem.class,
                    adapter, new IdComparator<T>());
        }
    }
}
