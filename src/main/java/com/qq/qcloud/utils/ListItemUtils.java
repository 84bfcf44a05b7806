/*
 * Static helpers that test, filter, collect and search lists of ListItems.CommonItem by the item's
 * int type field, its flags, and its names or keys. The predicates come in two families. The "all"
 * checks mostly return false on an empty list, though allKind2Or4, allKind4 and allOfKind return
 * true, and allSameKind needs at least one item. The "contains" checks return false on null or
 * empty input. The filter helpers build a new list and leave the input untouched, except
 * removeKinds, which removes from the given list in place.
 */
package com.qq.qcloud.utils;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import filelist.ListItemConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListItemUtils
{
    /**
     * 类型为6且名称以LOCAL_开头的item为本地数据
     */
    public static boolean isLocalItem(ListItems.CommonItem item) {
        if ( item == null) {
            return false;
        }

        boolean localItem = false;
        if (item.type == 6) {
            String name = item.getName();
            // Checking for an empty or null name first keeps a null from getName() away from
            // startsWith.
            localItem = !TextUtils.isEmpty(name) && name.startsWith("LOCAL_");
        }
        return localItem;
    }

    /**
     * True only for a one-element list whose element has type 7. A null list throws on size().
     */
    public static boolean isSingleOfKind7(List<ListItems.CommonItem> list) {
        if (list.size() == 1) {
            ListItems.CommonItem item = list.get(0);
            if (item.type == 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decided by the runtime class FileItem, not by the type field, so a FileItem of any type
     * value counts.
     */
    public static boolean isSingleFileItem(List<ListItems.CommonItem> list) {
        if (list.size() == 1) {
            ListItems.CommonItem commonItem = list.get(0);
            if (commonItem instanceof ListItems.FileItem) {
                return true;
            }
        }
        return false;
    }

    /***
     * 判断是否是一种类型的单个item
     */
    public static boolean isSingleOfKind(List<ListItems.CommonItem> list, int type) {
        // Unlike isSingleOfKind7, a null list gives false here instead of throwing.
        return list != null && list.size() == 1 && list.get(0).type == type;
    }

    /**
     * Returns null rather than an empty set for null or empty input. The ids of the duplicates merged
     * into each item (its childIds) are added too, and repeats collapse, e.g. items 5 (child ids 1,2)
     * and 6 (child id 1) give {1,2,5,6}.
     */
    public static Set<Long> collectIdSet(List<? extends ListItems.CommonItem> list) {
        if (list == null || list.size() == 0)
            return null;

        Set<Long> set = new HashSet<>();
        for (ListItems.CommonItem item : list) {
            set.add(item.id);
            // childIds is iterated without a null check, so every item must carry a non-null
            // collection.
            for (Long pid : item.childIds) {
                set.add(pid);
            }
        }
        return set;
    }

    /**
     * Only each item's own id goes in, in list order; childIds are left out, unlike collectIdSet.
     * Null or empty input returns null, not a zero-length array.
     */
    public static long[] toIdArray(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0)
            return null;

        long[] arr = new long[list.size()];
        int i = 0;
        for (ListItems.CommonItem item : list) {
            arr[i++] = item.id;
        }
        return arr;
    }

    public static ArrayList<String> toNameList(List<? extends ListItems.CommonItem> list) {
        ArrayList<String> listNames = new ArrayList<>();

        // Null or empty input gives a new empty list that the caller may add to.
        if (list == null || list.size() == 0)
            return listNames;

        // Copies while holding the list's own monitor, so code that changes the list inside
        // synchronized(list) cannot change it mid-copy. A list guarded by a different lock gets no
        // such protection.
        synchronized (list) {
            for (final ListItems.CommonItem item : list) {
                listNames.add(item.getName());
            }
        }
        return listNames;
    }

    /**
     * Two passes keep the relative order inside each group: [f1, d1, f2, d2] becomes [d1, d2, f1,
     * f2]. The input is only read.
     */
    public static List<ListItems.CommonItem> sortDirsFirst(List<ListItems.CommonItem> listItems) {
        List<ListItems.CommonItem> sortedItems = new ArrayList<>(listItems.size());
        for (ListItems.CommonItem item : listItems) {
            if (item.isDir())
                sortedItems.add(item);
        }
        for (ListItems.CommonItem item : listItems) {
            if (!item.isDir())
                sortedItems.add(item);
        }
        return sortedItems;
    }

    /**
     * Removes through the iterator, so the given list itself changes and must support remove, and
     * the same reference is returned. Null or empty input comes back as is.
     */
    public static List<ListItems.CommonItem> removeKinds(List<ListItems.CommonItem> listItems, int... kinds) {
        if (ListUtils.isEmpty(listItems)) {
            return listItems;
        }
        for (Iterator<ListItems.CommonItem> it = listItems.iterator(); it.hasNext(); ) {
            ListItems.CommonItem commonItem = it.next();
            for (int i = 0; i < kinds.length; i++) {
                if (commonItem.type == kinds[i]) {
                    it.remove();
                }
            }
        }
        return listItems;
    }

    /**
     * 根据选择的文件列表建立对应的分类id
     */
    public static ArrayList<Long> buildCategoryIds(ListItems.CommonItem item, boolean isMerge, boolean keepalbum) {
        ArrayList<Long> cateIds = new ArrayList<Long>();
        // keepalbum true, or an item that is neither image nor video, gives an empty list. With
        // isMerge, the photo key then the video key are added whatever the item's own kind;
        // otherwise only the key ListItemConverter derives for this item is added.
        if (!keepalbum && (item.isImage() || item.isVideo())) {
            if (isMerge) {
                cateIds.add(Category.CategoryKey.PHOTO.getKey());
                cateIds.add(Category.CategoryKey.VIDEO.getKey());
            } else {
                cateIds.add(ListItemConverter.getCategoryKey(item));
            }
        }
        return cateIds;
    }

    /**
     * 查找文件名，没有则返回null
     */
    public static ListItems.CommonItem findByName(List<ListItems.CommonItem> listItems, String name) {
        // equals is called on name, so name must be non-null, and items with a null name never
        // match. The first match in list order wins.
        if (ListUtils.isEmpty(listItems))
            return null;

        for (ListItems.CommonItem commonItem: listItems) {
            if (name.equals(commonItem.getName())) {
                return commonItem;
            }
        }
        return null;
    }

    /**
     * 返回不属于指定type的创建新的列表
     */
    public static ArrayList<ListItems.CommonItem> excludeKinds(List<ListItems.CommonItem> listItems, int... types) {
        ArrayList<ListItems.CommonItem> newListItems = new ArrayList<ListItems.CommonItem>();
        if (ListUtils.isEmpty(listItems)) {
            return newListItems;
        }

        // Copies rather than edits, unlike removeKinds. For example, types (2, 4) over items of
        // type [2, 6, 4, 7] keeps [6, 7], and passing no types keeps every item.
        for (int i = 0; i < listItems.size(); i++) {
            ListItems.CommonItem commonItem = listItems.get(i);
            boolean excluded = false;
            for (int j = 0; j < types.length; j++) {
                if (commonItem.type == types[j]) {
                    excluded = true;
                }
            }

            if (!excluded) {
                newListItems.add(commonItem);
            }
        }
        return newListItems;
    }

    /**
     * Keeps matching items in list order in a fresh list. Null or empty input gives an empty list,
     * never null.
     */
    public static ArrayList<ListItems.CommonItem> filterByKind(List<ListItems.CommonItem> listItems, int type) {
        ArrayList<ListItems.CommonItem> newListItems = new ArrayList<ListItems.CommonItem>();
        if (ListUtils.isEmpty(listItems)) {
            return newListItems;
        }

        for (int i = 0; i < listItems.size(); i++) {
            ListItems.CommonItem commonItem = listItems.get(i);
            if (commonItem.type == type) {
                newListItems.add(commonItem);
            }
        }

        return newListItems;
    }

    public static ArrayList<ListItems.CommonItem> filterByKinds(List<ListItems.CommonItem> listItems, List<Integer> types) {
        ArrayList<ListItems.CommonItem> newListItems = new ArrayList<ListItems.CommonItem>();
        if (ListUtils.isEmpty(listItems)) {
            return newListItems;
        }

        for (int i = 0; i < listItems.size(); i++) {
            ListItems.CommonItem commonItem = listItems.get(i);
            // contains boxes the int type to an Integer and compares with equals. types must be
            // non-null whenever listItems has items.
            if (types.contains(commonItem.type)) {
                newListItems.add(commonItem);
            }
        }

        return newListItems;
    }

    /**
     * Null names of matching items are copied as null. No matches give an empty list.
     */
    public static ArrayList<String> namesOfKind(List<ListItems.CommonItem> items, int type) {
        ArrayList<String> names = new ArrayList<String>();
        if (ListUtils.isEmpty(items)) {
            return names;
        }

        for (ListItems.CommonItem item : items) {
            if (item.type == type) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Same result as toNameList, but without synchronizing on the list.
     */
    public static ArrayList<String> allNames(List<ListItems.CommonItem> items) {
        ArrayList<String> names = new ArrayList<String>();
        if (ListUtils.isEmpty(items)) {
            return names;
        }

        for (ListItems.CommonItem item : items) {
            names.add(item.getName());
        }

        return names;
    }

    /**
     * Only FileItem instances add their size; other items count as zero. Items of size 10 and 20
     * plus a directory give 30.
     */
    public static long totalFileSize(List<ListItems.CommonItem> items) {
        if (ListUtils.isEmpty(items)) {
            return 0;
        }

        long size = 0;
        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.FileItem) {
                size += ((ListItems.FileItem) item).getSize();
            }
        }
        return size;
    }

    /**
     * Keeps items whose flagged field is false, in list order, in a new list.
     */
    public static List<ListItems.CommonItem> filterUnflagged(List<ListItems.CommonItem> items) {
        List<ListItems.CommonItem> newItems = new ArrayList<ListItems.CommonItem>();
        if (ListUtils.isEmpty(items)) {
            return newItems;
        }
        for (ListItems.CommonItem item : items) {
            if (!item.flagged) {
                newItems.add(item);
            }
        }
        return newItems;
    }

    /**
     * An empty list gives false, but a null list throws because size() is read first. The loop
     * stops at the first item whose type is not 7.
     */
    public static boolean allOfKind7(List<ListItems.CommonItem> items) {
        if (items.size() == 0) {
            return false;
        }
        boolean allKind7 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 7) {
                allKind7 = false;
                break;
            }
        }
        return allKind7;
    }

    /**
     * Same pattern as allOfKind7, accepting type 6 or 7. For example, [6, 7, 7] gives true and [6,
     * 2] gives false.
     */
    public static boolean allKind6Or7(List<ListItems.CommonItem> items) {
        if (items.size() == 0) {
            return false;
        }
        boolean kind67 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 6 && item.type != 7) {
                kind67 = false;
                break;
            }
        }
        return kind67;
    }

    /**
     * 判断列表中的元素是否都为null或已失效
     */
    public static boolean allExpired(List<ListItems.CommonItem> items) {
        if(items == null || items.isEmpty()) {
            return false;
        }
        boolean allExpired = true;
        for(ListItems.CommonItem item: items) {
            // An item keeps the result true only if it is null or is a DirItem whose isExpired()
            // is true. [null, expired dir] gives true, and so does [null] alone; a non-expired
            // DirItem or any other item gives false.
            if(item != null && !(item instanceof ListItems.DirItem && ((ListItems.DirItem) item).isExpired())) {
                allExpired = false;
                break;
            }
        }
        return allExpired;
    }

    /**
     * 判断是否每个item都是类型7或者flagged
     */
    public static boolean allKind7OrFlagged(List<ListItems.CommonItem> items) {
        if (items.size() == 0) {
            return false;
        }
        boolean filed = true;
        for (ListItems.CommonItem item : items) {
            // [type 7, flagged type 2] gives true, while one unflagged type-2 item makes it false.
            if (item.type != 7 && !item.flagged) {
                filed = false;
                break;
            }
        }
        return filed;
    }

    /**
     * Stops at the first item whose type is not 2. A list that ListUtils.isEmpty reports as empty
     * gives false.
     */
    public static boolean allKind2(List<ListItems.CommonItem> items) {
        if ( ListUtils.isEmpty(items)) {
            return false;
        }
        boolean allKind2 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 2) {
                allKind2 = false;
                break;
            }
        }
        return allKind2;
    }

    /**
     * There is no empty check, so an empty list gives true; a null list throws.
     */
    public static boolean allKind2Or4(List<ListItems.CommonItem> items) {
        boolean kind24 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 2 && item.type != 4) {
                kind24 = false;
                break;
            }
        }
        return kind24;
    }

    /**
     * An empty list gives false and a null list throws. The loop stops at the first item whose
     * type is not 6.
     */
    public static boolean allKind6(List<ListItems.CommonItem> items) {
        if (items.size() == 0) {
            return false;
        }
        boolean allKind6 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 6) {
                allKind6 = false;
                break;
            }
        }
        return allKind6;
    }

    /**
     * Compares every item with the first item's type, so the list must hold at least one item;
     * get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public static boolean allSameKind(List<ListItems.CommonItem> list) {
        int firstType = list.get(0).type;
        boolean allSame = true;
        for (ListItems.CommonItem item : list) {
            if (item.type != firstType) {
                allSame = false;
                break;
            }
        }
        return allSame;
    }

    /**
     * An empty list gives true, since the loop never runs.
     */
    public static boolean allOfKind(List<ListItems.CommonItem> list, int type) {
        boolean allOf = true;
        for (ListItems.CommonItem item : list) {
            if (item.type != type) {
                allOf = false;
                break;
            }
        }
        return allOf;
    }

    /**
     * An empty list gives true, as in allKind2Or4.
     */
    public static boolean allKind4(List<ListItems.CommonItem> items) {
        boolean allKind4 = true;
        for (ListItems.CommonItem item : items) {
            if (item.type != 4) {
                allKind4 = false;
                break;
            }
        }
        return allKind4;
    }

    /**
     * Checks the marked field. Empty gives false.
     */
    public static boolean allKind2Or4Unmarked(List<ListItems.CommonItem> list) {
        if (list.size() == 0) {
            return false;
        }
        boolean kind24unmarked = true;
        for (ListItems.CommonItem item : list) {
            // Each item must be type 2 or 4 and have marked false. [2 unmarked, 4 unmarked] gives
            // true; a marked type-4 item or any type-6 item ends the loop with false.
            if (item.type == 2 || item.type == 4) {
                if (item.marked) {
                    kind24unmarked = false;
                    break;
                }
            } else {
                kind24unmarked = false;
                break;
            }
        }
        return kind24unmarked;
    }

    /**
     * Null or empty gives false. Otherwise the loop returns on the first item of type 7.
     */
    public static boolean containsKind7(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean kind7 = false;
        for (ListItems.CommonItem item : list) {
            if (item.type == 7) {
                kind7 = true;
                break;
            }
        }
        return kind7;
    }

    /**
     * Applies the isLocalItem rule to each item and stops at the first hit.
     */
    public static boolean containsLocalItem(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean localItem = false;
        for (ListItems.CommonItem item : list) {
            if (item.type == 6) {
                String name = item.getName();
                if (!TextUtils.isEmpty(name) && name.startsWith("LOCAL_")) {
                    localItem = true;
                    break;
                }
            }
        }
        return localItem;
    }

    /**
     * Null or empty gives false. The loop stops at the first item of type 6.
     */
    public static boolean containsKind6(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean kind6 = false;
        for (ListItems.CommonItem item : list) {
            if (item.type == 6) {
                kind6 = true;
                break;
            }
        }
        return kind6;
    }

    /**
     * Null or empty gives false. The loop stops at the first item of type 9.
     */
    public static boolean containsKind9(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean kind9 = false;
        for (ListItems.CommonItem item : list) {
            if (item.type == 9) {
                kind9 = true;
                break;
            }
        }
        return kind9;
    }

    /**
     * Only index 0 is read, so later items are ignored: [2, 7] gives true.
     */
    public static boolean firstKindIs2Or4(List<ListItems.CommonItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        int kind = list.get(0).type;
        return kind == 2 || kind == 4;
    }

    // ---- the names the menus and lists call these checks by ----

    public static boolean allDirs(List<ListItems.CommonItem> items) {
        return allOfKind7(items);
    }

    public static boolean containsDirs(List<ListItems.CommonItem> items) {
        return containsKind7(items);
    }

    public static boolean containsLocalFiles(List<ListItems.CommonItem> items) {
        return containsLocalItem(items);
    }

    public static boolean isAllPictures(List<ListItems.CommonItem> items) {
        return allKind2(items);
    }

    /**
     * General form of containsKind6, containsKind7 and containsKind9. Null or empty gives false.
     */
    public static boolean containsKind(List<ListItems.CommonItem> items, int kind) {
        if (items == null) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (item.type == kind) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList<ListItems.CommonItem> filterByType(List<ListItems.CommonItem> items, int type) {
        return filterByKind(items, type);
    }

    public static ArrayList<ListItems.CommonItem> filterByTypes(List<ListItems.CommonItem> items, List<Integer> types) {
        return filterByKinds(items, types);
    }

    /**
     * Gives one entry per item, in order, null keys included. Null input gives an empty list.
     */
    public static ArrayList<String> getCloudKeys(List<? extends ListItems.CommonItem> items) {
        ArrayList<String> keys = new ArrayList<>();
        if (items != null) {
            for (ListItems.CommonItem item : items) {
                keys.add(item.getCloudKey());
            }
        }
        return keys;
    }

    public static boolean allOfKind2(List<ListItems.CommonItem> items) {
        return allKind2(items);
    }

    /**
     * Null or empty gives false. Otherwise the loop returns on the first item whose isGroupFile()
     * is true.
     */
    public static boolean containsGroupFiles(List<ListItems.CommonItem> items) {
        if (items == null) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (item.isGroupFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty gives false.
     */
    public static boolean allGroupFiles(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!item.isGroupFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty gives false. Otherwise the loop returns on the first item that
     * isNotDownloadable() reports.
     */
    public static boolean containsUndownloadable(List<ListItems.CommonItem> items) {
        if (items == null) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (item.isNotDownloadable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只有图片（2）和视频（4）能加入相册。Empty gives false.
     */
    public static boolean canAddToAlbum(List<ListItems.CommonItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        // The empty check above matters, because allKind2Or4 on its own returns true for an empty
        // list.
        return allKind2Or4(items);
    }

    /**
     * Whether some item is not downloaded to the device yet. Empty gives false.
     */
    public static boolean hasUncachedItem(List<ListItems.CommonItem> items) {
        if (items == null) {
            return false;
        }
        // Returns on the first item whose isDownloaded() is false.
        for (ListItems.CommonItem item : items) {
            if (!item.isDownloaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty gives false.
     */
    public static boolean allDownloaded(List<ListItems.CommonItem> items) {
        // The opposite of hasUncachedItem, except on empty input, where both give false.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!item.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty gives false.
     */
    public static boolean allFavorited(List<ListItems.CommonItem> items) {
        // Returns false at the first item whose favorite field is false.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (ListItems.CommonItem item : items) {
            if (!item.favorite) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first item whose key equals the given key, or null.
     */
    public static ListItems.CommonItem findByKey(List<? extends ListItems.CommonItem> items, String key) {
        // A null key gives null instead of matching items whose key is null.
        if (items == null || key == null) {
            return null;
        }
        for (ListItems.CommonItem item : items) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }
}
