/*
 * Pages through the recycle bin from the file-system service and keeps the loaded items in memory.
 * load starts one request at a time, unless a request is still in flight or the last page has
 * arrived. RecycleListCallback adds each reply's items, skipping files that are in the
 * deleted-file cache, then re-sorts by the current view mode and hands the listener a copy. When a
 * RecycleListEvent comes in, those items are removed, deleted files are cached so that later pages
 * skip them, and offset is moved back so that the next request doesn't skip items. Changes to
 * items happen under lock.
 */
package com.qq.qcloud.recycle;

import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import cache.MemoryCache;
import events.EventCenter;
import app.settings.SortSettings;

import vapor.event.Subscribe;

public class RecycleListModel implements RecycleLoader {

    /**
     * Set true by load and cleared only when a reply arrives, so a request that never replies
     * stops all further loading.
     */
    public boolean loading = false;
    public boolean finished = false;
    // 一次分页数目
    public int pageSize = 100;
    // 随请求传入的刷新标记
    public boolean refresh;

    // 同步用对象，items读写时锁住
    public Object lock = new Object();

    // 已删除文件的缓存，加载时跳过其中的文件
    public final MemoryCache<String, RecycleItem> cache = new MemoryCache<String, RecycleItem>(64);

    public RecycleListModel() {
        // Registration is what delivers RecycleListEvent to updateDataSource.
        EventCenter.getInstance().register(this);
    }

    /**
     * Puts folders before files; within each group, names are ordered by String.compareTo,
     * reversed when ascending is false.
     */
    public static class NameComparator implements Comparator<RecycleItem> {

        public boolean ascending;

        public NameComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(RecycleItem ds_lhs, RecycleItem ds_rhs) {
            if (ds_lhs.isFolder() != ds_rhs.isFolder()) {
                return ds_lhs.isFolder() ? -1 : 1;
            } else {
                int result = ds_lhs.getFileName().compareTo(ds_rhs.getFileName());
                if (ascending) {
                    return result == 0 ? 0 : (result >= 0 ? 1 : -1);
                } else {
                    return result == 0 ? 0 : (result <= 0 ? 1 : -1);
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Puts folders before files, then orders by size, larger first when ascending is false.
     */
    public static class SizeComparator implements Comparator<RecycleItem> {

        public boolean ascending;

        public SizeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(RecycleItem lhs, RecycleItem rhs) {
            if (lhs.isFolder() != rhs.isFolder()) {
                return lhs.isFolder() ? -1 : 1;
            } else {
                long result = lhs.getSize() - rhs.getSize();
                if (ascending) {
                    return result == 0 ? 0 : (result >= 0 ? 1 : -1);
                } else {
                    return result == 0 ? 0 : (result <= 0 ? 1 : -1);
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Puts folders before files, then orders by deletion time, newest first when ascending is
     * false.
     */
    public static class DeleteTimeComparator implements Comparator<RecycleItem> {

        public boolean ascending;

        public DeleteTimeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(RecycleItem lhs, RecycleItem rhs) {
            if (lhs.isFolder() != rhs.isFolder()) {
                return lhs.isFolder() ? -1 : 1;
            } else {
                long result = lhs.getDeleteTime() - rhs.getDeleteTime();
                if (ascending) {
                    return result == 0 ? 0 : (result >= 0 ? 1 : -1);
                } else {
                    return result == 0 ? 0 : (result <= 0 ? 1 : -1);
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Puts folders before files, then orders by deletion time, in the same way as
     * DeleteTimeComparator.
     */
    public static class DeleteTimeOrderComparator implements Comparator<RecycleItem> {

        public boolean ascending;

        public DeleteTimeOrderComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(RecycleItem lhs, RecycleItem rhs) {
            if (lhs.isFolder() != rhs.isFolder()) {
                return lhs.isFolder() ? -1 : 1;
            } else {
                long result = lhs.getDeleteTime() - rhs.getDeleteTime();
                if (ascending) {
                    return result == 0 ? 0 : (result >= 0 ? 1 : -1);
                } else {
                    return result == 0 ? 0 : (result <= 0 ? 1 : -1);
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    public static class RecycleListCallback extends WeakResultCallback<RecycleListModel> {
        /**
         * The requested page size, not the number of items returned.
         */
        public int offset;

        public RecycleListCallback(RecycleListModel target, int offset) {
            super(target);
            this.offset = offset;
        }

        @Override
        public void onReceiveResult(RecycleListModel target, int resultCode, PackMap data) {
            String errMsg = "";
            if (resultCode == 0) {
                // Offset moves forward by the full page size. For example, a first request at 0
                // with size 100 leaves offset at 100, even if fewer than 100 items came back.
                target.offset += offset;
                List<RecycleItem> recycleItems = (List<RecycleItem>) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST");

                // The reply is expected to hold this flag; unboxing a missing value would throw
                // here.
                target.finished = (Boolean) data.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_FINISH_FLAG");

                ArrayList<RecycleItem> needAddItems = new ArrayList<RecycleItem>();
                for (RecycleItem item : recycleItems) {

                    // 将文件夹和不在缓存中的文件装入needAddItems
                    if (item.isFolder() || target.cache.get(item.getFileId()) == null) {
                        needAddItems.add(item);
                    }
                }
                synchronized (target.lock) {
                    target.items.addAll(needAddItems);
                    Comparator<RecycleItem> comparator = null;

                    // 按当前视图模式选择排序方式
                    int viewMode = SortSettings.getInstance().getDefaultViewMode();
                    // Modes 6, 3, 5 and 4 pick a comparator. Any other mode leaves the items in
                    // the order they came in (a RecycleItem has no natural ordering).
                    if (viewMode == 6) {
                        comparator = new DeleteTimeOrderComparator(SortSettings.getInstance().loadSortFlag(viewMode));
                    } else if (viewMode == 3) {
                        comparator = new DeleteTimeComparator(SortSettings.getInstance().loadSortFlag(viewMode));
                    } else if (viewMode == 5) {
                        comparator = new SizeComparator(SortSettings.getInstance().loadSortFlag(viewMode));
                    } else if (viewMode == 4) {
                        comparator = new NameComparator(SortSettings.getInstance().loadSortFlag(viewMode));
                    }
                    if (comparator != null) {
                        // Sorting the whole list, not only the new page, keeps the order
                        // consistent as more pages are added.
                        Collections.sort(target.items, comparator);
                    }
                }

                if (target.listener != null) {
                    // The listener gets a copy, so later changes to items don't change the list it
                    // holds.
                    target.listener.onDataLoaded(new ArrayList<RecycleItem>(target.items));
                }
            } else {
                errMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
            }
            if (target.listener != null) {
                // This runs after every reply, including successful ones, where the code is 0 and
                // the message is empty.
                target.listener.onLoadError(resultCode, errMsg);
            }
            target.loading = false;
        }
    }

    @Subscribe
    private void updateDataSource(RecycleListEvent event) {
        // With no listener attached the event is ignored, so the removed items stay in items and
        // offset is left as it was.
        if (listener != null) {
            ArrayList<RecycleItem> recycleItems = event.items;
            synchronized (lock) {
                for (RecycleItem item : recycleItems) {
                    items.remove(item);
                    if (!item.isFolder()) {// 记录已删除的文件
                        cache.put(item.getFileId(), item);
                    }
                }
                // For example, offset 100 with 3 items removed becomes 97, so the next page starts
                // 3 earlier and nothing is skipped; a result below 0 is clamped to 0.
                offset -= recycleItems.size();
                if (offset <= 0) {
                    offset = 0;
                }
            }
            listener.onDataLoaded(new ArrayList<>(items));
        }
    }

    public ArrayList<RecycleItem> items = new ArrayList<>();
    public int offset = 0; // 开始位置
    public RecycleDataListener listener;

    public void requestPage(int offset, int pageSize, boolean refresh) {
        // The page size is handed to the callback so the offset can be moved forward once the
        // reply arrives.
        FileSystemServiceHelper.listRecycle(offset, pageSize, refresh, new RecycleListCallback(this, pageSize));
    }

    @Override
    public void setListener(RecycleDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public void load() {
        if (loading || finished) {
            return;
        }
        loading = true;
        requestPage(offset, pageSize, refresh);
    }
}
