/*
 * Groups the source's items into grid entries, each keyed by a kind (directory 0, file 1) plus a
 * sort value that subclasses compute. The entries are kept in a list ordered by entryOrder and
 * indexed by entriesByKey. addItems and removeItems change the inherited dataStore and the grid
 * inside one block synchronized on dataStore, then hand the listener copies of all items and
 * entries outside the lock. insertItem creates an entry the first time a key appears and adds the
 * item to that entry's list; removeItem drops an entry once its list is empty. reload clears
 * everything, reports the removal, then restarts paging.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SortedListUtils;

import app.collection.DualSortedList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class GridDataSource<Data extends ListItems.CommonItem, Order> extends CommonDataSource<Data, Order> {
    /**
     * Finds entries by GridKey equality, so items with the same kind and sort value share one
     * entry. Must hold exactly the entries that are in the entries list.
     */
    public HashMap<GridKey, GridEntry<Data>> entriesByKey = new HashMap<>();
    /**
     * Entries in display order: sorted by entryOrder when it is set, otherwise in arrival order.
     */
    public List<GridEntry<Data>> entries = new LinkedList<>();
    public Comparator<GridEntry<Data>> entryOrder = new GridEntryComparator<>();
    public DualSortedList.ReversibleCallback adapter;

    public GridDataSource(Context context, long uin) {
        super(context, uin);
    }

    public GridEntry<Data> createEntry(GridKey key) {
        return new GridEntry<>(key);
    }

    /**
     * Directories get kind 0 and files get kind 1; any other item type yields null, which
     * insertItem and removeItem log and skip.
     */
    public GridKey createKey(Data item) {
        GridKey key = new GridKey();
        if (item instanceof DirItem) {
            key.kind = 0;
        } else if (item instanceof FileItem) {
            key.kind = 1;
        } else {
            return null;
        }
        key.sortValue = this.getSortValue(item);
        return key;
    }

    /**
     * With this default every directory lands in one entry and every file in another; for example,
     * two files both map to kind 1 with sort value 0.
     */
    public long getSortValue(Data item) {
        // override to caculate sort value
        return 0;
    }

    /**
     * Copies the entries so that listeners get a list later grid changes do not affect; callers
     * take it under the dataStore lock.
     */
    public List<GridEntry<Data>> getEntries() {
        List<GridEntry<Data>> snapshot = new ArrayList<GridEntry<Data>>();
        for (int i = 0; i < entries.size(); i++) {
            snapshot.add(i, entries.get(i));
        }
        return snapshot;
    }

    /**
     * Only a GridChangeListener is called, and only when dataChanged is true.
     */
    public final void notifyListener(boolean dataChanged, List<Data> items, List<Data> removed, List<GridEntry<Data>> entries) {
        if (listener instanceof GridChangeListener && dataChanged) {
            ((GridChangeListener<Data>) listener).onDataChanged(items, removed, entries);
        }
    }

    /**
     * Sends the full current state even when nothing changed, with no removed items.
     */
    public void dispatchSnapshot() {
        List<Data> items = new ArrayList<Data>();
        List<GridEntry<Data>> entries = new LinkedList<GridEntry<Data>>();
        synchronized (dataStore) {
            items.addAll(getAllItems());
            entries.addAll(getEntries());
        }
        notifyListener(true, items, null, entries);
    }

    @Override
    public void addItems(List<Data> addedItems) {
        if (addedItems == null || addedItems.isEmpty()) {
            return;
        }
        addedItems = filterItems(addedItems);
        boolean changed = false;
        ArrayList<Data> items;
        ArrayList<GridEntry<Data>> entries;
        // Items and entries are copied inside the lock so the listener sees a state where both
        // agree; the callback itself runs outside the lock.
        synchronized (dataStore) {
            for (Data item : addedItems) {
                // Only items that addItem accepted are inserted into the grid.
                boolean added = addItem(item);
                changed |= added;
                if (added) {
                    insertItem(item);
                }
            }
            items = new ArrayList<Data>(getAllItems());
            entries = new ArrayList<GridEntry<Data>>(getEntries());
        }
        // changed reflects only whether addItem accepted an item, not whether the grid insert
        // succeeded.
        notifyListener(changed, items, null, entries);
    }

    /**
     * 插入排序后的数据项，返回true表示确实插入了，false表示未做插入
     */
    public boolean insertItem(Data item) {
        if (item == null) {
            LogUtils.logError(getTag(), "The data insert to grid is null.");
            return false;
        }
        // 计算插入KEY
        GridKey key = createKey(item);
        if (key == null) {
            LogUtils.logError(getTag(), "The data insert to grid is unknown.");
            return false;
        }
        // 插入业务KEY
        GridEntry<Data> entry = entriesByKey.get(key);
        if (entry == null) {
            entry = createEntry(key);
            if (entryOrder == null) {
                if (!entries.add(entry)) {
                    return false;
                }
            } else {
                if (!SortedListUtils.insertSorted(entries, entry, entryOrder)) {
                    return false;
                }
            }
            entriesByKey.put(key, entry);
        }
        // 插入数据项
        addToEntry(entry.items, item);
        return true;
    }

    public boolean addToEntry(DualSortedList<Data> items, Data item) {
        if (item == null) {
            LogUtils.logError(getTag(), "The data insert is null.");
            return false;
        }
        items.addOrUpdate(item);
        return true;
    }

    @Override
    public void removeItems(List<String> removedKeys) {
        if (removedKeys == null || removedKeys.isEmpty()) {
            return;
        }
        List<Data> removed = new ArrayList<Data>();
        ArrayList<Data> items;
        ArrayList<GridEntry<Data>> entries;
        synchronized (dataStore) {
            for (String key : removedKeys) {
                // removeByKey may return null when nothing matches, which is checked; each match
                // is also taken out of its grid entry.
                List<Data> list = removeByKey(getAllItems(), key);
                if (list != null) {
                    removed.addAll(list);
                    for (Data item : list) {
                        removeItem(item);
                    }
                }
            }
            items = new ArrayList<Data>(getAllItems());
            entries = new ArrayList<GridEntry<Data>>(getEntries());
        }
        notifyListener(removed.size() > 0, items, removed, entries);
    }

    public void removeItem(Data item) {
        if (item == null) {
            return;
        }
        // The key is computed again from the item, so getSortValue must give the value it gave at
        // insert time. Otherwise the entry is not found and the item stays in the grid.
        GridKey key = this.createKey(item);
        if (key == null) {
            LogUtils.logError(getTag(), "The data delete from grid is unknown.");
            return;
        }
        GridEntry<Data> entry = entriesByKey.get(key);
        if (entry != null) {
            List<Data> removed = removeByKey(entry.getAllItems(), item.getCloudKey());
            for (Data data : removed) {
                entry.items.remove(data);
            }
            // An emptied entry is dropped from the list first, and from the map only when that
            // succeeded, keeping the two in step.
            if (entry.items.size() <= 0) {
                if (entries.remove(entry)) {
                    entriesByKey.remove(key);
                }
            }
        }
    }

    @Override
    public void reload() {
        List<Data> removed;
        synchronized (dataStore) {
            removed = new ArrayList<Data>(getAllItems());
            // The data store and the grid are cleared together under the lock. The listener then
            // receives the removed items with empty item and entry lists before paging restarts.
            dataStore.clear();
            entriesByKey.clear();
            entries.clear();
        }
        notifyListener(removed.size() > 0, new ArrayList<Data>(0), removed, new ArrayList<GridEntry<Data>>(0));
        pager.reset();
        exhausted = false;
        // If a load cannot start now, reloadPending is set to record that a reload is still owed.
        if (!tryLoad()) {
            reloadPending = true;
        }
    }

    public interface GridChangeListener<T extends ListItems.CommonItem> extends DataSourceListener<T> {

        public void onDataChanged(List<T> newItems, List<T> removed,
                List<GridDataSource.GridEntry<T>> entries);
    }

    /**
     * Puts larger sort values first, then kind 0 before kind 1, with null entries last. For
     * example, keys (5,1), (5,0) and (9,1), given as (sortValue, kind), sort as (9,1), (5,0),
     * (5,1).
     */
    public static class GridEntryComparator<T> implements Comparator<GridEntry<T>> {

        @Override
        public int compare(GridEntry<T> lhs, GridEntry<T> rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else if (rhs == null) {
                return -1;
            } else {
                if (lhs.key.sortValue > rhs.key.sortValue) {
                    return -1;
                } else if (lhs.key.sortValue < rhs.key.sortValue) {
                    return 1;
                } else {
                    if (lhs.key.kind > rhs.key.kind) {
                        return 1;
                    } else if (lhs.key.kind < rhs.key.kind) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * hashCode agrees with equals by combining kind with the 64-bit sortValue folded to an int.
     * The fields are mutable, so changing them on a key already stored in entriesByKey breaks
     * lookups.
     */
    public static class GridKey {

        public long sortValue;
        public int kind;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GridKey)) {
                return false;
            }
            GridKey key = (GridKey) o;
            if (kind != key.kind) {
                return false;
            }
            if (sortValue != key.sortValue) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return kind * 31 + (int) (sortValue ^ (sortValue >>> 32));
        }
    }

    public static class GridEntry<T> {

        public GridKey key;
        public DualSortedList<T> items;

        public GridEntry(GridKey key) {
            // A null key is rejected because the comparator reads key fields without null checks.
            if (key == null) {
                throw new IllegalArgumentException("Need GridDataKeySorted.");
            }
            this.key = key;
        }

        /**
         * Copies the entry's items, by position, into a new list.
         */
        public List<T> getAllItems() {
            List<T> snapshot = new ArrayList<T>();
            for (int i = 0; i < items.size(); i++) {
                snapshot.add(i, items.getItem(i));
            }
            return snapshot;
        }
    }
}
