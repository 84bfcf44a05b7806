/*
 * Lists the items of one directory in groups keyed by uploader, loading every row in one query.
 * Each item gets a SortKey whose identity is its kind plus a hash of the uploader nickname, or of
 * the current account name. insertItem finds or creates the matching DirGroup and keeps groups
 * ordered by SortKeyComparator. Inside a group, items go folder first, then by id. Sort flag 7
 * sets the direction; it is read once for the data store and again on every group comparison.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SortedListUtils;

import app.collection.DualSortedList;
import app.collection.FolderFirstComparator;
import app.collection.IdComparator;
import app.collection.SectionNameComparator;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;
import app.collect.CursorUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DirUploadUserSortDataSource extends BaseMetaDataSource<NameComparator> {

    public DirUploadUserSortDataSource(Context context, long cloudKey, String path) {
        super(context, cloudKey, path);
        // Flag 7 picks both the pager's starting state and the section-name direction of the data
        // store.
        descending = SortSettings.getInstance().loadSortFlag(7);
        if (descending) {
            pager = new ChangeConstants.StringHolder(ChangeConstants.emptyStringState);
        } else {
            pager = new ChangeConstants.StringHolder(ChangeConstants.trueStringState);
        }

        // Set data comparator
        SectionNameComparator<ListItems.CommonItem> idComparator = new SectionNameComparator<ListItems.CommonItem>();
        idComparator.setDescending(descending);
        dataStore = new DualSortedList<ListItems.CommonItem>(
                    ListItems.CommonItem.class,
                    idComparator, new IdComparator<ListItems.CommonItem>()
        );

        // Set group comparator
        entryOrder = new SortKeyComparator<ListItems.CommonItem>();
    }

    @Override
    public GridDataSource.GridEntry<ListItems.CommonItem> createEntry(GridDataSource.GridKey key) {
        return new DirGroup<ListItems.CommonItem>(key);
    }

    @Override
    public GridDataSource.GridKey createKey(ListItems.CommonItem item) {
        // sortName and isFolder are used only for ordering groups. Which group an item joins
        // depends on kind and sortValue alone.
        SortKey sm = new SortKey();
        sm.sortName = item.getSection();
        sm.isFolder = item.isFolder();
        if (item instanceof ListItems.DirItem) {
            sm.kind = 0;
        } else if (item instanceof ListItems.FileItem) {
            sm.kind = 1;
        } else {
            // Items that are neither DirItem nor FileItem get no key, and insertItem rejects them
            // with a logged error.
            return null;
        }

        // Set group id
        long groupid = getSortValue(item);
        sm.sortValue = groupid;
        return sm;
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getCloudKey();
    }

    @Override
    public NameComparator computeOrder(NameComparator key, int count) {
        // key and count are ignored, and a fixed end state makes one page span everything. This
        // matches loadRange, which also ignores its bounds.
        return descending ? ChangeConstants.trueStringState : ChangeConstants.emptyStringState;
    }

    @Override
    public List<ListItems.CommonItem> loadRange(NameComparator begin, NameComparator end) {
        List<ListItems.CommonItem> all = new LinkedList<ListItems.CommonItem>();

        // condition
        StringBuilder selection = new StringBuilder();
        // Selects every child of parentKey, narrowed by the category filter, with no paging or
        // sort order. Ordering is left to the data store and the groups.
        selection.append("work_basic_meta_big").append(".").append("parent_key").append(" = ? ");
        selection.append(buildCategoryFilter());
        String[] selectionArgs = new String[]{parentKey};

        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.dirNameUri,
                    BaseMetaDataSource.columns,
                    selection.toString(),
                    selectionArgs,
                    null);
            if (c != null) {
                while (c.moveToNext()) {
                    ListItems.CommonItem cm = readItem(c);
                    // Rows that readItem cannot turn into an item are dropped instead of ending
                    // the load.
                    if (cm != null) all.add(cm);
                }
            }
            LogUtils.logDebug("DirUploadUserSortDataSource", "data count:" + all.size());
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("DirUploadUserSortDataSource", "loadData error", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        return all;
    }

    @Override
    public String getTag() {
        return "DirUploadUserSortDataSource";
    }

    @Override
    public List<ListItems.CommonItem> loadItems(List<String> keys) {
        return super.loadItems(keys);
    }

    @Override
    public boolean insertItem(ListItems.CommonItem item) {
        if (item == null) {
            LogUtils.logError(getTag(), "The data insert to grid is null.");
            return false;
        }
        GridDataSource.GridKey key = createKey(item);
        if (key == null) {
            LogUtils.logError(getTag(), "The data insert to grid is unknown.");
            return false;
        }
        // An equal key reuses its group. A new group is put in entriesByKey only after it has been
        // placed in entries, so a failed placement returns false without registering it.
        GridDataSource.GridEntry<ListItems.CommonItem> entry = entriesByKey.get(key);
        if (entry == null) {
            entry = createEntry(key);
            if (entryOrder == null) {
                if (!entries.add(entry)) {
                    return false;
                }
            } else {
                // The constructor sets entryOrder, so the sorted insert is the normal path; the
                // plain append runs only when entryOrder is null.
                if (!SortedListUtils.insertSorted(entries, entry, entryOrder)) {
                    return false;
                }
            }
            entriesByKey.put(key, entry);
        }
        // The item goes into the group's own folder-first list.
        addToEntry(entry.items, item);
        return true;
    }

    @Override
    public long getSortValue(ListItems.CommonItem item) {
        // The cast to FileItem runs whenever isGroupOwned() is true, so an owned item that is not a
        // FileItem throws ClassCastException here.
        if (item.isGroupOwned() && !TextUtils.isEmpty(((ListItems.FileItem) item).extInfo.uploadNickName)) {
            // Group-owned files with the same nickname get the same value and share a group. Items
            // that are not group owned, and owned files with an empty nickname, all share the
            // account-name hash.
            return ((ListItems.FileItem) item).extInfo.uploadNickName.hashCode();
        } else {
            return VelneliaApplication.getInstance().getAccountName().hashCode();
        }
    }

    /**
     * Null entries go last, then named groups go before unnamed ones, and named groups go before
     * the "*" group. Other names are ordered by text, and ties at each level put the folder key
     * first.
     */
    public static class SortKeyComparator<T> implements Comparator<GridDataSource.GridEntry<T>> {

        @Override
        public int compare(GridDataSource.GridEntry<T> lhs, GridDataSource.GridEntry<T> rhs) {
            if (lhs == null && rhs == null)
                return 0;
            else if (lhs == null)
                return 1;
            else if (rhs == null)
                return -1;
            else {
                SortKey lk = (SortKey) lhs.key;
                SortKey rk = (SortKey) rhs.key;
                if (TextUtils.isEmpty(lk.sortName)
                        && TextUtils.isEmpty(rk.sortName)) {
                    return compareDirFirst(lk, rk);  //按文件夹到前面来排
                } else if (TextUtils.isEmpty(lk.sortName)
                        && !TextUtils.isEmpty(rk.sortName)) {
                    return 1; //有名称组放前面，无名称组放后面
                } else if (!TextUtils.isEmpty(lk.sortName)
                        && TextUtils.isEmpty(rk.sortName)) {
                    return -1; //有名称组放前面，无名称组放后面
                } else if ("*".equals((lk.sortName))
                        && !"*".equals((rk.sortName))) {
                    return 1; //最近上传放后面
                } else if (!"*".equals((lk.sortName))
                        && "*".equals((rk.sortName))) {
                    return -1; //最近上传放后面
                } else if ("*".equals((lk.sortName))
                        && "*".equals((rk.sortName))) {
                    return compareDirFirst(lk, rk); //最近上传内按文件夹到前面来排
                } else {
                    // The flag is read on each call, so group order follows the current setting
                    // even if it changed after construction.
                    boolean descending = SortSettings.getInstance().loadSortFlag(7);
                    // rk is compared with lk, which reverses the text order. Example: lk "a" and
                    // rk "b" give 1, so "a" goes after "b". With flag 7 set, the result is negated
                    // to -1 and "a" comes first.
                    int compare = rk.sortName.compareTo(lk.sortName);
                    if (compare == 0) {
                        return compareDirFirst(lk, rk);
                    } else {
                        return descending ? -compare : compare;
                    }
                }
            }
        }

        /**
         * Returns -1 when only lhs is a folder, 1 when only rhs is one, and 0 otherwise.
         */
        public final int compareDirFirst(SortKey lhs, SortKey rhs) {
            if ((lhs.isFolder) && (!rhs.isFolder)) {
                return -1;
            } else if ((!lhs.isFolder) && (rhs.isFolder)) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Key built by createKey; kind and sortValue are inherited fields that it fills with the item
     * class code and the uploader hash.
     */
    public static class SortKey extends GridDataSource.GridKey {
        /**
         * 组key, 或者说分组名称
         */
        public String sortName;

        /**
         * 文件夹优先
         */
        public boolean isFolder;

        public SortKey() {
        }

        /**
         * sortName and isFolder are ignored here. Two keys with different section names but the
         * same kind and sortValue are equal and therefore name the same group.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SortKey)) return false;

            SortKey sortKey = (SortKey) o;

            if (kind != sortKey.kind)
                return false;
            if (sortValue != sortKey.sortValue)
                return false;
            return true;
        }
    }

    /**
     * Each group sorts its items with FolderFirstComparator and breaks ties with IdComparator.
     */
    public static class DirGroup<T extends ListItems.CommonItem> extends GridDataSource.GridEntry<T> {

        public DirGroup(GridDataSource.GridKey key) {
            super(key);
            items = new DualSortedList<T>(
                    ListItems.CommonItem.class,
                    new FolderFirstComparator<T>(),
                    new IdComparator<T>());
        }

    }
}
