/*
 * Loads every item under one parent directory, narrowed by the inherited category filter, and
 * keeps them in a store ordered by file size. The stored sort flag 5 sets the direction. That flag
 * reverses the size comparator and picks the pager's starting range state, while computeOrder
 * returns the opposite constant. loadRange ignores its bounds, so each call fetches the whole
 * directory. createEntry builds grid entries that sort their items with the same comparator
 * instance.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.collection.DualSortedList;
import app.collection.FileSizeComparator;
import app.collection.IdComparator;
import app.datachange.ChangeConstants;
import app.datachange.SizeComparator;
import com.qq.qcloud.meta.datasource.GridDataSource.GridEntry;
import com.qq.qcloud.meta.datasource.GridDataSource.GridKey;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

import java.util.LinkedList;
import java.util.List;

public class DirSizeSortDataSource extends BaseMetaDataSource<SizeComparator> {

    public final long dirKey;
    public final boolean reverse;

    public DirSizeSortDataSource(Context context, long dirKey, String parentKey, boolean reverse) {
        super(context, dirKey, parentKey);
        this.dirKey = dirKey;
        this.reverse = reverse;
        // The same flag both reverses the comparator and chooses the pager's starting state, so
        // the two stay consistent.
        descending = SortSettings.getInstance().loadSortFlag(5);
        adapter = new FileSizeComparator<ListItems.CommonItem>();
        adapter.setReversed(descending);
        if (descending) {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.noVersionRangeState);
        } else {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.maxVersionRangeState);
        }

        // The store and the grid entries from createEntry share this single comparator instance,
        // so its reversed setting applies to both.
        dataStore = new DualSortedList<ListItems.CommonItem>(ListItems.CommonItem.class, adapter, new IdComparator<ListItems.CommonItem>());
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
    public SizeComparator computeOrder(SizeComparator sizeComparator, int index) {
        // Both arguments are ignored: descending returns maxVersionRangeState and ascending
        // returns noVersionRangeState, the opposite of the state the pager starts with.
        return descending ? ChangeConstants.maxVersionRangeState : ChangeConstants.noVersionRangeState;
    }
    @Override
    public List<ListItems.CommonItem> loadRange(SizeComparator from, SizeComparator to) {
        StringBuilder selection = new StringBuilder();
        // The category filter follows the single placeholder, whose only argument is parentKey.
        selection.append("work_basic_meta_big.parent_key").append(" = ? ").append(buildCategoryFilter());
        String selectionArgs[] = new String[] {
                parentKey
        };

        List<ListItems.CommonItem> entries = new LinkedList<ListItems.CommonItem>();
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), getContentUri(), columns, selection.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // readItem may return null, and such rows are skipped.
                    ListItems.CommonItem holder = readItem(cursor);
                    if(holder != null){
                        entries.add(holder);
                    }
                }
            }
            LogUtils.logDebug("DirSizeSortDataSource", "data count:" + entries.size());
        } catch (Throwable e) {
            // Errors are logged and swallowed, and the rows read so far are returned.
            LogUtils.logErrorThrowable("DirSizeSortDataSource", "loadData error", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return entries;
    }

    @Override
    public String getTag() {
        return "DirSizeSortDataSource";
    }

    /**
     * A grid entry whose items list uses the given callback alongside an IdComparator, built the
     * same way as the main store.
     */
    public static class CommonItemHolder<T extends ListItems.CommonItem> extends GridEntry<T> {

        public CommonItemHolder(GridKey key, DualSortedList.ReversibleCallback ltrCallback) {
            super(key);
            items = new DualSortedList<>(ListItems.CommonItem.class, ltrCallback, new IdComparator<>());
        }
    }
}
