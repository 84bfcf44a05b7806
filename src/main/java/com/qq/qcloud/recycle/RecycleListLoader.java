/*
 * Loads recycle-bin items page by page and keeps the accumulated list. load asks
 * FileSystemServiceHelper for pageSize items starting at loadedCount, and RecycleLoadCallback
 * appends the result, re-sorts the whole list by the saved view mode and hands a copy to the
 * listener. Items reported in a RecycleListEvent on the EventBus are removed from the list, and
 * loadedCount drops by the same number, moving the next page's offset back. Removed files are
 * remembered by id so a later page does not bring them back. The loading flag allows one request
 * at a time.
 */
package com.qq.qcloud.recycle;

import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import event.EventBus;
import app.settings.SortSettings;

import vapor.event.Subscribe;

public class RecycleListLoader implements RecycleLoader {
    /**
     * loading blocks a second request while one is pending; finished is set from the result's
     * finish flag and stops further loads.
     */
    public boolean loading = false;
    public boolean finished = false;
    public int pageSize = 100;

    public boolean refreshing;
    public RecycleDataListener<RecycleItem> listener;

    /**
     * Offset for the next page. It rises by the requested count on each successful page and falls
     * on removals, never below 0.
     */
    public int loadedCount = 0;
    public ArrayList<RecycleItem> items;
    /**
     * Guards items, which both the event handler and the load callback change.
     */
    public Object itemsLock = new Object();

    // 已删除的文件项，按文件Id缓存，加载时用于过滤
    public final cache.LruCache<String, RecycleItem> thumbnailCache = new cache.LruCache<String, RecycleItem>(64);

    public RecycleListLoader() {
        items = new ArrayList<RecycleItem>();
        EventBus.getDefault().register(this);
    }

    @Override
    public void setListener(RecycleDataListener<RecycleItem> listener) {
        this.listener = listener;
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * The callback is given count so it can advance loadedCount by the requested page size, not by
     * the number of items returned.
     */
    public void requestPage(int offset, int count, boolean isRefresh) {
        FileSystemServiceHelper.listRecycle(offset, count, isRefresh, new RecycleLoadCallback(this, count));
    }

    @Override
    public void load() {
        // Does nothing while a page is pending or after the last page; refreshing is passed along
        // as the refresh flag.
        if (!loading && !finished) {
            loading = true;
            requestPage(loadedCount, pageSize, refreshing);
        }
    }

    @Subscribe
    private void updateDataSource(RecycleListEvent event) {
        // Events are ignored while no listener is attached, leaving the list and offset unchanged.
        // For example, with loadedCount 100 and 3 removed items the offset becomes 97. The
        // listener receives a copy of the list.
        if (listener != null) {
            // 已删除的项从列表中移除，loadedCount 同步减去删除数目
            ArrayList<RecycleItem> removeItems = event.items;
            synchronized (itemsLock) {
                for (RecycleItem sampleItem : removeItems) {
                    items.remove(sampleItem);
                    // 非目录项按文件Id缓存
                    if (!sampleItem.isFolder()) {
                        thumbnailCache.put(sampleItem.getFileId(), sampleItem);
                    }
                }
                loadedCount -= removeItems.size();
                if (loadedCount <= 0) {
                    loadedCount = 0;
                }
            }
            listener.onDataLoaded(new ArrayList<RecycleItem>(items));
        }
    }

    public static class RecycleLoadCallback extends WeakResultCallback<RecycleListLoader> {
        public int count;

        public RecycleLoadCallback(RecycleListLoader owner, int count) {
            super(owner);
            this.count = count;
        }

        @Override
        public void onReceiveResult(RecycleListLoader owner, int resultCode, PackMap data) {
            String errorMsg = "";
            // On success the requested count is added to the offset before the page is filtered,
            // so filtered-out items still count toward the next offset.
            if (resultCode == 0) {
                owner.loadedCount += count;
                List<RecycleItem> resultList = (List<RecycleItem>) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST");
                owner.finished = (Boolean) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_FINISH_FLAG");

                // 过滤掉已删除缓存中的文件项
                ArrayList<RecycleItem> listResultList = new ArrayList<RecycleItem>();
                // Folders are always kept and files only when absent from the removal cache. Each
                // kept item is inserted at index 0, so the page is reversed before it is appended;
                // that order lasts only when no comparator applies.
                for (RecycleItem item : resultList) {
                    if (item.isFolder() || owner.thumbnailCache.get(item.getFileId()) == null) {
                        listResultList.add(0, item);
                    }
                }

                synchronized (owner.itemsLock) {
                    owner.items.addAll(listResultList);
                    int sortType = SortSettings.getInstance().getDefaultViewMode();
                    Comparator<RecycleItem> cmp = null;
                    // Sort modes 6, 3, 5 and 4 choose a comparator; any other mode leaves cmp
                    // null, and the items then keep the order in which they were added.
                    if (sortType == 6) {
                        cmp = new RecycleListModel.DeleteTimeOrderComparator(SortSettings.getInstance().loadSortFlag(sortType));
                    } else if (sortType == 3) {
                        cmp = new RecycleListModel.DeleteTimeComparator(SortSettings.getInstance().loadSortFlag(sortType));
                    } else if (sortType == 5) {
                        cmp = new RecycleListModel.SizeComparator(SortSettings.getInstance().loadSortFlag(sortType));
                    } else if (sortType == 4) {
                        cmp = new RecycleListModel.NameComparator(SortSettings.getInstance().loadSortFlag(sortType));
                    }
                    if (cmp != null) {
                        // The whole accumulated list is sorted, not just the new page.
                        Collections.sort(owner.items, cmp);
                    }
                }

                if (owner.listener != null) {
                    owner.listener.onDataLoaded(new ArrayList<RecycleItem>(owner.items));
                }
            } else {
                errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
            }

            // onLoadError is called after every result while a listener is attached, even on
            // success with an empty errorMsg. loading is cleared last so load can run again.
            if (owner.listener != null) {
                owner.listener.onLoadError(resultCode, errorMsg);
            }
            owner.loading = false;
        }
    }

}
