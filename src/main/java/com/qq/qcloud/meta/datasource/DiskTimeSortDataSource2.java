/*
 * Loads every item under one parent directory, narrowed by the inherited category filter, and
 * stores them ordered by modify time. The stored sort flag 3 sets the direction. That flag
 * reverses the comparator and picks the pager's starting LongHolder state, while computeOrder
 * returns the opposite constant. loadRange ignores its bounds, so each call reloads the whole
 * directory. createEntry builds grid entries sorted with the same comparator instance.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.collection.ModifyTimeComparator;
import app.datachange.ChangeConstants;
import app.datachange.TimeComparator;
import com.qq.qcloud.meta.datasource.GridDataSource.GridEntry;
import com.qq.qcloud.meta.datasource.GridDataSource.GridKey;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class DiskTimeSortDataSource2 extends BaseMetaDataSource<TimeComparator> {

    public DiskTimeSortDataSource2(Context context, long uid, String parentKey) {
        super(context, uid, parentKey);
        // One flag drives both the comparator's reversal and the pager's initial state, keeping
        // them in agreement.
        descending = SortSettings.getInstance().loadSortFlag(3);
        adapter = new ModifyTimeComparator<ListItems.CommonItem>();
        adapter.setReversed(descending);
        // The store and every grid entry share this comparator instance, so its reversal set above
        // applies to all of them.
        dataStore = new DualSortedList<ListItems.CommonItem>(ListItems.CommonItem.class, adapter, new IdComparator<ListItems.CommonItem>());
        if (descending) {
            pager = new ChangeConstants.LongHolder(ChangeConstants.noVersionState);
        } else {
            pager = new ChangeConstants.LongHolder(ChangeConstants.maxVersionState);
        }
    }

    @Override
    public GridEntry<ListItems.CommonItem> createEntry(GridKey key) {
        return new CommonItemHolder<ListItems.CommonItem>(key, adapter);
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getKey();
    }

    @Override
    public TimeComparator computeOrder(TimeComparator timeComparator, int index) {
        // Both arguments are ignored: descending yields maxVersionState and ascending yields
        // noVersionState, the opposite of the pager's starting value.
        return descending ? ChangeConstants.maxVersionState : ChangeConstants.noVersionState;
    }

    @Override
    public List<ListItems.CommonItem> loadRange(TimeComparator from, TimeComparator to) {
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big.parent_key").append(" = ? ").append(buildCategoryFilter());
        String selectionArgs[] = new String[] {
                parentKey
        };

        List<ListItems.CommonItem> entries = new ArrayList<ListItems.CommonItem>();
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), getContentUri(), columns, selection.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // readItem may return null, and those rows are dropped.
                    ListItems.CommonItem holder = readItem(cursor);
                    if(holder != null){
                        entries.add(holder);
                    }
                }
            }
            LogUtils.logDebug("DiskTimeSortDataSource", "data count:" + entries.size());
        } catch (Throwable e) {
            // Failures are logged rather than rethrown, so the caller gets the rows read before
            // the error.
            LogUtils.logErrorThrowable("DiskTimeSortDataSource", "loadData error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return entries;
    }

    @Override
    public String getTag() {
        return "DiskTimeSortDataSource";
    }

    /**
     * A grid entry that orders its items with the supplied callback plus an IdComparator, matching
     * the main store.
     */
    public static class CommonItemHolder<T extends ListItems.CommonItem> extends GridEntry<T> {

        public CommonItemHolder(GridKey key, DualSortedList.ReversibleCallback ltrCallback) {
            super(key);
            items = new DualSortedList<>(ListItems.CommonItem.class, ltrCallback, new IdComparator<>());
        }
    }
}
