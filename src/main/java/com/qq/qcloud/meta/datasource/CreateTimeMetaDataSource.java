/*
 * Base for grid data sources ordered by create time, with Long order values. The constructor reads
 * sort flag 6 into isDesc and reverses a CreateTimeComparator to match. It uses that comparator,
 * with IdComparator as the second comparator, for the data store and for each entry createEntry
 * makes. isDesc alone decides both the pager's starting version and the value computeOrder
 * returns. Subclasses supply the loading; getTag and getKey return null here.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;

import app.collection.CreateTimeComparator;
import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.datachange.ChangeConstants;
import app.settings.SortSettings;

public abstract class CreateTimeMetaDataSource<Data extends ListItems.CommonItem> extends GridDataSource<Data, Long> {
    public long sortKey;
    public long categoryKey;
    /**
     * Set from sort settings flag 6 in the constructor; it decides the comparator direction, the
     * pager start and computeOrder.
     */
    public boolean isDesc = false;
    public static final String[] createTimeColumns = {
            "work_basic_meta_big.create_time"
    };

    /**
     * Entry whose item list orders by the given callback and uses IdComparator as its second
     * comparator.
     */
    public static class CreateTimeMetaLoader<T extends ListItems.CommonItem> extends GridEntry<T> {
        public CreateTimeMetaLoader(GridKey key, DualSortedList.ReversibleCallback<T> callback) {
            super(key);
            items = new DualSortedList<T>(ListItems.CommonItem.class, callback, new IdComparator<T>());
        }
    }

    public CreateTimeMetaDataSource(Context context, long id) {
        super(context, id);

        adapter = new CreateTimeComparator<Data>();
        isDesc = SortSettings.getInstance().loadSortFlag(6);
        adapter.setReversed(isDesc);
        // Descending starts at NO_VERSION and ascending at MAX_VERSION; computeOrder returns the
        // opposite value.
        if (isDesc) {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION);
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        }
        dataStore = new DualSortedList<Data>(ListItems.CommonItem.class, adapter, new IdComparator<Data>());
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public GridEntry<Data> createEntry(GridKey key) {
        return new CreateTimeMetaLoader<Data>(key, adapter);
    }

    @Override
    public String getKey(Data item) {
        return null;
    }

    /**
     * Both arguments are ignored; the result depends only on isDesc.
     */
    @Override
    public Long computeOrder(Long currentOrderData, int orderAffects) {
        return this.isDesc ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }
}
