/*
 * Keeps an in-memory list of items that is filled page by page in the background and kept in step
 * with data-change callbacks, reporting each change to one listener. Page loads and change
 * callbacks are queued on the same executor; subclasses supply loadRange, computeOrder, loadItems
 * and getKey, and this class handles paging state and list edits. A LoadTask reads the pager, asks
 * computeOrder for the far bound of the next page, loads that range and moves the pager only if no
 * reset happened meanwhile. attach sets the listener and registers for the keys in tasks; detach
 * unregisters and resets the pager.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SortedListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.datachange.ChangeConstants;
import app.datachange.DataChangeObserver;
import app.datachange.DataKey;
import app.datachange.DataObserverRegistry;
import executor.TaskExecutor;
import threadpool.AsyncTaskRunner;

public abstract class BaseDataSource<Data, Order> implements DataChangeObserver {

    /**
     * Version passed to the registry when registering; it starts at -1 and is replaced with the
     * registry version on each detach.
     */
    public final AtomicInteger loaderId;
    /**
     * Data keys this source subscribes to in attach; subclasses add them in their constructors.
     */
    public final ArrayList<DataKey> tasks;
    public final TaskExecutor executor;
    public DataFilter<Data> filter;
    public Context context;

    public List<Data> items;
    /**
     * Holds the bound of the next page to load. It is not set here, so a subclass must assign it
     * before any load, reload or detach.
     */
    public ChangeConstants.ValueHolder<Order> pager;
    /**
     * Set once a page that advanced the pager comes back empty, or by a subclass; it stops tryLoad
     * until reload clears it.
     */
    public volatile boolean exhausted = false;
    /**
     * Set by requestLoad and not cleared in this class, so after the first request each finished
     * page schedules the next until exhausted.
     */
    public volatile boolean loadRequested = false;
    public volatile boolean loading = false;
    /**
     * Set by reload when a load is already running; LoadTask consumes it to run one more pass.
     */
    public volatile boolean reloadPending = false;
    public DataSourceListener<Data> listener;

    /**
     * When null, new items are appended in arrival order; otherwise they are kept sorted by it.
     */
    public Comparator<Data> comparator;

    public String uin;

    public abstract String getKey(Data data);

    public BaseDataSource(Context context, long loaderId) {
        this.context = context;
        // The numeric id becomes the uin string that subclasses bind as a query argument.
        this.uin = String.valueOf(loaderId);
        this.loaderId = new AtomicInteger(-1);
        tasks = new ArrayList<>();
        items = new ArrayList<>();
        executor = new TaskExecutor(getTag(), 1, false);
        filter = new DataFilter<>();
    }

    public static class DataFilter<T> {
        public boolean accept(T data) {
            return true;
        }
    }

    public abstract String getTag();

    @Override
    public void onDeleted(final List<String> deletedKeys) {
        // Deletion runs on the executor, so it is queued behind any page load rather than running
        // alongside it.
        executor.execute(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext taskContext) {
                removeItems(deletedKeys);
                return null;
            }
        });
    }

    @Override
    public void onInserted(final List<String> insertedKeys) {
        executor.execute(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext taskContext) {
                // Keys are resolved to full items by the subclass; a null or empty result makes
                // addItems return at once.
                addItems(loadItems(insertedKeys));
                return null;
            }
        });
    }

    @Override
    public void onUpdated(final List<String> updatedKeys) {
        executor.execute(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext taskContext) {
                // Updates reuse the insert path, because insertItem replaces an item already
                // present instead of adding a second copy.
                addItems(loadItems(updatedKeys));
                return null;
            }
        });
    }

    public abstract List<Data> loadItems(List<String> keys);

    /**
     * Returns false only for a null item; every other case returns true, including a duplicate
     * that insertSorted rejects, so callers count any non-null item as a change.
     */
    public boolean insertItem(List<Data> list, Data newItem, Comparator<Data> comparator) {
        if (newItem == null) {
            LogUtils.logError(getTag(), "The data insert is null.");
            return false;
        }

        // Lookup uses equals, so whether the update branch is taken depends on how Data defines
        // equality.
        int index = list.indexOf(newItem);
        if (index < 0) {
            //insert new item.
            if (comparator == null) {
                list.add(newItem);
            } else if (!SortedListUtils.insertSorted(list, newItem, comparator)) {
                LogUtils.logWarn(getTag(), "The data is repeat.");
            }
        } else {
            //update item.
            if (comparator == null) {
                list.set(index, newItem);
            } else {
                // The old entry is removed and the new one re-inserted so that a changed sort
                // field moves the item to its new position.
                list.remove(index);
                SortedListUtils.insertSorted(list, newItem, comparator);
            }
        }

        return true;
    }

    public List<Data> removeByKey(List<Data> list, String id) {
        // An empty key removes nothing and returns null, which removeItems skips.
        if (TextUtils.isEmpty(id)) return null;
        List<Data> removedItems = new ArrayList<>();
        Iterator<Data> iterator = list.iterator();
        while (iterator.hasNext()) {
            Data i = iterator.next();
            // Null entries are dropped along with matches: key "a" on [a, null, b] removes two
            // entries and leaves [b].
            if (i == null || id.equals(getKey(i))) {
                removedItems.add(i);
                iterator.remove();
            }
        }

        return removedItems;
    }

    public List<Data> filterItems(List<Data> items) {
        // A null filter returns the input list itself, not a copy.
        if (filter == null) return items;
        List<Data> filtered = new ArrayList<>(items.size());
        for (Data data : items) {
            if (filter.accept(data)) {
                filtered.add(data);
            }
        }
        return filtered;
    }

    public abstract Order computeOrder(Order end, int count);

    public abstract List<Data> loadRange(Order begin, Order end);

    public List<DataKey> getTasks() {
        return tasks;
    }

    public void requestLoad() {
        loadRequested = true;
        tryLoad();
    }

    /**
     * @return whether a load job is added.
     */
    public boolean tryLoad() {
        // The flags are read here, while loading is set only once a queued task starts running.
        if (!exhausted && !loading) {
            executor.execute(new LoadTask());
            return true;
        }
        return false;
    }

    public void notifyListener(boolean changed, List<Data> all, List<Data> change) {
        // Read once into a local so a concurrent detach cannot null it between the check and the
        // call.
        DataSourceListener<Data> listener = this.listener;
        if (listener != null) {
            if (changed) {
                listener.onItemsChanged(all, change);
            }
        } else {
            LogUtils.logDebug(getTag(), "DataSourceListener is null.");
        }

    }

    public class LoadTask implements AsyncTaskRunner.Task<Void> {

        @Override
        public Void run(AsyncTaskRunner.TaskContext taskContext) {
            setLoading(true);
            // Each page runs from the pager's current bound to the bound computeOrder returns for
            // a page of 100.
            Order end = pager.get();
            Order begin = computeOrder(end, 100);
            List<Data> newItems = loadRange(begin, end);
            // The pager moves only if it still holds end; if it was changed during loadRange, the
            // compare fails and this page's items are not added.
            boolean advanced = pager.compareAndSet(end, begin);
            // An empty page that did advance marks the end of the data.
            if (advanced && (newItems == null || newItems.isEmpty())) {
                exhausted = true;
            }
            if (advanced) {
                addItems(newItems);
            }
            setLoading(false);
            // Runs after loading is cleared, so tryLoad is not refused by its loading check.
            if ((loadRequested && !exhausted) || reloadPending) {
                tryLoad();
                if (reloadPending) {
                    reloadPending = false;
                }
            }
            return null;
        }
    }

    public void addItems(List<Data> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        List<Data> filteredItems = filterItems(newItems);
        boolean changed = false;
        ArrayList<Data> all;
        // The list is edited under its own lock and copied before the lock is released, so the
        // listener gets a snapshot and is called outside the lock.
        synchronized (items) {
            Comparator<Data> comp = comparator;
            for (Data i : filteredItems) {
                changed |= insertItem(items, i, comp);
            }
            all = new ArrayList<>(items);

        }
        // The change list is null for additions; listeners see the new items only through all.
        notifyListener(changed, all, null);
    }

    public void removeItems(List<String> deletedKeys) {
        if (deletedKeys == null || deletedKeys.isEmpty()) {
            return;
        }
        List<Data> removedItems = new ArrayList<>();
        ArrayList<Data> all;
        synchronized (items) {
            for (String key : deletedKeys) {
                List<Data> removedData = removeByKey(items, key);
                if (removedData != null) {
                    removedItems.addAll(removedData);
                }
            }
            all = new ArrayList<>(items);
        }
        // Notifies only when at least one entry was removed, and passes the removed entries as the
        // change.
        notifyListener(removedItems.size() > 0, all, removedItems);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    public void reload() {
        List<Data> removedItems;
        synchronized (items) {
            // Everything is copied out first so the listener can be told which items went away.
            removedItems = new ArrayList<>(items);
            items.clear();
        }

        notifyListener(removedItems.size() > 0, new ArrayList<Data>(), removedItems);

        pager.reset();
        exhausted = false;
        // If a load is already running, a reload is marked pending so the running task chain
        // schedules one more pass after it.
        if (!tryLoad()) {
            reloadPending = true;
        }
    }

    public interface DataSourceListener<Data> {
        void onLoadStart();

        void onLoadEnd2();

        void onItemsChanged(List<Data> all, List<Data> change);

    }

    public void attach(DataSourceListener<Data> listener) {
        this.listener = listener;
        // Each key is registered with the current loaderId, which is -1 before the first detach.
        DataObserverRegistry registry = VelneliaApplication.getInstance().getDataSync();
        List<DataKey> keys = getTasks();
        if (keys != null) {
            for (DataKey key : keys) {
                registry.register(this, this.loaderId.get(), key);
            }
        }
    }

    public void detach() {
        this.listener = null;
        DataObserverRegistry registry = VelneliaApplication.getInstance().getDataSync();
        registry.unregister(this);
        // The registry version at detach is kept and used as loaderId on the next attach.
        loaderId.set(registry.getVersion());
        // Paging restarts from the initial bound, while the items already held are kept.
        pager.reset();
    }

    public void setListener(DataSourceListener<Data> listener) {
        attach(listener);
    }

    public void removeListener() {
        detach();
    }

    public void load() {
        requestLoad();
    }

    public void startLoad() {
        requestLoad();
    }

    /** Loads the next page. */
    public void loadMore() {
        requestLoad();
    }

    /** Drops what is loaded and loads again from the start. */
    public void refresh() {
        reload();
    }

    public void setFilter(DataFilter<Data> filter) {
        this.filter = filter;
    }


    public final void setLoading(boolean loading) {
        // Only transitions reach the listener, so repeated calls with the same value fire nothing.
        if (this.loading == loading) return;
        this.loading = loading;
        DataSourceListener<Data> listener = this.listener;
        if (listener != null) {
            if (loading) {
                listener.onLoadStart();
            } else {
                listener.onLoadEnd2();
            }
        } else {
            LogUtils.logDebug(getTag(), "DataSourceListener is null.");
        }
    }
}
