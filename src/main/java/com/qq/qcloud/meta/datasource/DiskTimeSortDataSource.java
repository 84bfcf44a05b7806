/*
 * Lists one directory ordered by create time, in the direction stored in sort settings flag 6. The
 * constructor reverses a CreateTimeComparator to match that direction and builds the data store
 * and entries around it. It sets the pager to the opposite end of the range from the value
 * computeOrder returns. loadRange ignores its bounds and reads every row under parentKey that
 * passes the category filter, using the inherited readItem.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.collection.CreateTimeComparator;
import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.datachange.ChangeConstants;
import app.datachange.TimeComparator;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

public class DiskTimeSortDataSource extends BaseMetaDataSource<TimeComparator> {
    public final long categoryKey;
    public final boolean reverseOrder;

    public static class DiskTimeSortLoader<T extends ListItems.CommonItem> extends GridEntry<T> {
        public DiskTimeSortLoader(GridKey key, DualSortedList.ReversibleCallback<T> callback) {
            super(key);
            items = new DualSortedList<>(ListItems.CommonItem.class, callback, new IdComparator<T>());
        }
    }

    public DiskTimeSortDataSource(Context context, long id, String parentKey, boolean reverse) {
        super(context, id, parentKey);
        // categoryKey takes the value of the loader id passed to the constructor.
        categoryKey = id;
        reverseOrder = reverse;
        descending = SortSettings.getInstance().loadSortFlag(6);
        adapter = new CreateTimeComparator<ListItems.CommonItem>();
        adapter.setReversed(descending);
        dataStore = new DualSortedList<ListItems.CommonItem>(ListItems.CommonItem.class, adapter, new IdComparator<ListItems.CommonItem>());
        // The starting change state is the opposite end of the range from the sort direction,
        // mirroring computeOrder.
        pager = descending ?
                new ChangeConstants.LongHolder(ChangeConstants.noVersionState) :
                new ChangeConstants.LongHolder(ChangeConstants.maxVersionState);
    }

    @Override
    public String getTag() {
        return "DiskTimeSortDataSource";
    }

    @Override
    public GridEntry<ListItems.CommonItem> createEntry(GridKey key) {
        return new DiskTimeSortLoader<ListItems.CommonItem>(key, adapter);
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getCloudKey();
    }

    /**
     * Both arguments are ignored; the result depends only on descending.
     */
    @Override
    public TimeComparator computeOrder(TimeComparator currentOrderData, int orderAffects) {
        return this.descending ? ChangeConstants.maxVersionState : ChangeConstants.noVersionState;
    }

    /**
     * The bounds are not used. A Throwable is logged and the items read before it are returned,
     * and the cursor is closed in finally.
     */
    @Override
    public List<ListItems.CommonItem> loadRange(TimeComparator lowerBound, TimeComparator upperBound) {
        List<ListItems.CommonItem> dataList = new ArrayList<ListItems.CommonItem>();

        StringBuilder selection = new StringBuilder("work_basic_meta_big.parent_key").append(" = ? ");

        selection.append(buildCategoryFilter());

        String[] selectionArgs = {parentKey};
        Cursor cursor = null;
        try {
            // Uses getContentUri(), so a subclass that overrides it changes which URI this query
            // reads.
            cursor = ContentQueryHelper.query(context.getContentResolver(), getContentUri(), columns, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    if (null != item) {
                        dataList.add(item);
                    }
                }
            }

            LogUtils.logDebug("DiskTimeSortDataSource", "data count:" + dataList.size());
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("DiskTimeSortDataSource", "loadData error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return dataList;
    }
}
