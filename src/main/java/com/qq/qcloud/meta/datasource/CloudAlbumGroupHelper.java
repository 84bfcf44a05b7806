/*
 * Groups cloud image and video items into day groups and keeps two parallel views of them. The
 * primary view keys items on their media time (the taken time where one exists), and the secondary
 * view keys them on modify time. Each view has a day-start map, a sorted day list inside
 * GroupStats and a month/day index split by year; day groups whose date matches a configured
 * festival also go into a festival-type index. addItems drops duplicate file keys and then adds
 * each new item to both views, removeItems removes ids from both, and rebuildGroups folds a list
 * of day groups into range groups stored at dimension 2. The three index maps are locked on
 * themselves and handed out as copies; the other maps and lists have no locking.
 */
package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DayRangeGroup;
import com.qq.qcloud.meta.datasource.DataSourceGroups.GroupStats;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SortedListUtils;

import app.settings.AppConfig;
import app.settings.AppConfig.CalendarDate;
import app.settings.AppConfig.Festival;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudAlbumGroupHelper {

    public HashMap<Long, DateGroup> yearGroupsPrimary;
    public HashMap<Long, DateGroup> monthGroupsPrimary;
    public HashMap<Long, DateGroup> dayGroupsPrimary;

    public HashMap<Long, DateGroup> yearGroupsSecondary;
    public HashMap<Long, DateGroup> monthGroupsSecondary;
    public HashMap<Long, DateGroup> dayGroupsSecondary;

    /**
     * Images use their own time. Videos use takenTime when it is positive and fall back to
     * modifyTime otherwise. Any other item type gets 0, which toDayStartMillis turns into a
     * day-start key of at least 0.
     */
    public static long getMediaTime(ListItems.CommonItem item) {
        if (item instanceof ListItems.ImageItem) {
            ListItems.ImageItem image = (ListItems.ImageItem)item;
            return image.getTime();
        } else if (item instanceof ListItems.VideoItem) {
            ListItems.VideoItem video = (ListItems.VideoItem)item;
            return video.takenTime > 0 ? video.takenTime : video.modifyTime;
        }
        return 0;
    }

    public static long getItemTime(ListItems.CommonItem item) {
        return getMediaTime(item);
    }

    public static int toYearMonthKey(int year, int month) {
        return year * 100 + month;
    }

    /**
     * true selects the primary (media-time) view and false the secondary (modify-time) view,
     * matching how addItem builds its keys.
     */
    public static long getDisplayTime(ListItems.CommonItem item, boolean usePhotoTakenTime) {
        return usePhotoTakenTime ? getMediaTime(item) : item.modifyTime;
    }

    /**
     * key and id are both the day start, but sortTime is the full display time of the first item,
     * so groups are ordered by that item's time and not by midnight.
     */
    public static DateGroup createDayGroup(long start, ListItems.CommonItem item, boolean usePhotoTakenTime) {
        DateGroup dateGroup = new DateGroup();
        dateGroup.key = start;
        dateGroup.id = start;
        dateGroup.dateKey = DateUtils.toDateKey(start);
        dateGroup.sortTime = getDisplayTime(item, usePhotoTakenTime);
        dateGroup.date = new Date(getDisplayTime(item, usePhotoTakenTime));
        dateGroup.timed = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateGroup.date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The key is built from month and day, not year and month: month 3, day 14 gives 314,
        // which is shared by every year. The year is kept apart in the inner level of the month
        // index.
        dateGroup.yearMonthKey = toYearMonthKey(month, day);
        dateGroup.title = VelneliaApplication.getInstance().getString(
                R.string.count_month_count_day, month,day);
        dateGroup.year = year;
        dateGroup.month = month;
        dateGroup.day = day;
        return dateGroup;
    }

    ///////////////////////////////////////////////////////////////////
    // data management
    public static long toDayStartMillis(long time) {
        // Clamps any negative day start to 0, so item time 0 and any pre-epoch time land in the
        // same group.
        return Math.max(0, DateUtils.getDayStartMillis(time));
    }

    public static long toDayStart(Date date) {
        return Math.max(0, DateUtils.getDayStartOfDate(date));
    }


    public HashMap<String, ListItems.FileItem> fileItemsByKey;
    public GroupStats groups;

    // day groups keyed by month/day key, then by year
    public final HashMap<Integer, Map<Integer, List<DateGroup>>> groupsByMonthIndexA = new HashMap<Integer, Map<Integer, List<DateGroup>>>();
    public final HashMap<Integer, Map<Integer, List<DateGroup>>> groupsByMonthIndexB = new HashMap<Integer, Map<Integer, List<DateGroup>>>();

    // day groups keyed by festival type, then by year
    public final HashMap<Integer, Map<Integer, List<DateGroup>>> ungroupedIndex = new HashMap<Integer, Map<Integer, List<DateGroup>>>();

    /**
     * Both are rebuilt by reset and used by addItem to keep each day group's items sorted: primary
     * groups use newestFirstOrder, secondary groups use oldestFirstOrder.
     */
    public Comparator<ListItems.CommonItem> newestFirstOrder;
    public Comparator<ListItems.CommonItem> oldestFirstOrder;
    public Comparator<DateGroup> dayComparator = new DayGroupComparator<DateGroup>();

    /**
     * Read from the cloud config once, when the helper is built; the constructor writes it to the
     * debug log.
     */
    public final double distance = VelneliaApplication.getInstance().getCloudConfig().getCloudPicAggregateDistance();

    /**
     * With newestFirst set, items sort by media time, larger first; otherwise they sort by
     * modifyTime, still larger first. Equal times fall back to ascending id.
     */
    public static class ItemOrderComparator<T extends ListItems.CommonItem> implements Comparator<T> {
        public boolean newestFirst;

        public ItemOrderComparator(boolean newestFirst) {
            this.newestFirst = newestFirst;
        }

        @Override
        public int compare(T lhs, T rhs) {
            if (newestFirst) {
                long lt = getItemTime(lhs);
                long rt = getItemTime(rhs);
                if (lt < rt) {
                    return 1;
                } else if (lt > rt) {
                    return -1;
                }
            } else {
                long lt = lhs.modifyTime;
                long rt = rhs.modifyTime;
                if (lt < rt) {
                    return 1;
                } else if (lt > rt) {
                    return -1;
                }
            }
            return lhs.id < rhs.id ? -1 : 1;
        }

    }

    /**
     * Larger sortTime comes first. On a tie, the group whose first item has the smaller id comes
     * first, and a group with items comes before an empty one. Two empty groups, or groups whose
     * first items share an id, compare equal.
     */
    public static class DayGroupComparator<T extends DateGroup> implements Comparator<T>{

        @Override
        public int compare(T item1, T item2) {
            long lt = item1.sortTime;
            long rt = item2.sortTime;
            if (lt < rt) {
                return 1;
            } else if (lt > rt) {
                return -1;
            }
            if (CollectionUtils.isNotEmpty(item1.items) && CollectionUtils.isNotEmpty(item2.items)) {
                if (item1.items.get(0).id < item2.items.get(0).id) {
                    return -1;
                }
                else if (item1.items.get(0).id > item2.items.get(0).id) {
                    return 1;
                }
            }else if (CollectionUtils.isNotEmpty(item1.items) && CollectionUtils.isEmpty(item2.items)) {
                return -1;
            }else if (CollectionUtils.isEmpty(item1.items) && CollectionUtils.isNotEmpty(item2.items)) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Removes the group from its year list, then prunes the year entry once that list is empty and
     * the outer key once no years remain. As a result, sortedKeys only ever sees keys that still
     * hold groups.
     */
    public final void removeFromIndexMap(Map<Integer, Map<Integer, List<DateGroup>>> indexMap, int yearMonthKey, DateGroup dateGroup) {
        Map<Integer, List<DateGroup>> glist = indexMap.get(yearMonthKey);
        if (glist != null) {
            List<DateGroup> yearGroups = glist.get(dateGroup.year);
            if (yearGroups != null) {
                yearGroups.remove(dateGroup);
            }
            if (CollectionUtils.isEmpty(yearGroups)) {
                glist.remove(dateGroup.year);
            }
            if (glist.size() == 0) {
                indexMap.remove(yearMonthKey);
            }
        }
    }

    /**
     * Callers must pass the same primary flag the group was indexed with, because each view has
     * its own index and lock.
     */
    public final void removeGroupFromIndex(DateGroup group, boolean primary) {
        int yearMonthKey = group.yearMonthKey;
        if (primary) {
            synchronized (groupsByMonthIndexA) {
                removeFromIndexMap(groupsByMonthIndexA, yearMonthKey, group);
            }
        } else {
            synchronized (groupsByMonthIndexB) {
                removeFromIndexMap(groupsByMonthIndexB, yearMonthKey, group);
            }
        }
    }

    public final void indexGroup(DateGroup group, boolean primary) {
        if (primary) {
            synchronized (groupsByMonthIndexA) {
                putInIndex(groupsByMonthIndexA, group.yearMonthKey, group);
            }
        } else {
            synchronized (groupsByMonthIndexB) {
                putInIndex(groupsByMonthIndexB, group.yearMonthKey, group);
            }
        }
    }

    public final void addToIndex(DateGroup group, int key) {
        synchronized (ungroupedIndex) {
            putInIndex(ungroupedIndex, key, group);
        }
    }

    /**
     * Creates both map levels on first use for a key and year. The contains check means indexing
     * the same group twice leaves a single entry.
     */
    public final void putInIndex(final Map<Integer, Map<Integer, List<DateGroup>>> indexMap, int yearMonthKey, DateGroup dateGroup) {
        Map<Integer, List<DateGroup>> itemList = indexMap.get(yearMonthKey);
        if (itemList != null) {
            List<DateGroup> yearGroups = itemList.get(dateGroup.year);
            if (yearGroups == null) {
                yearGroups = new ArrayList<DateGroup>();
                itemList.put(dateGroup.year, yearGroups);
            }
            if (!yearGroups.contains(dateGroup)) {
                yearGroups.add(dateGroup);
            }
        } else {
            itemList = new HashMap<Integer, List<DateGroup>>();
            List<DateGroup> yearGroups = new ArrayList<DateGroup>();
            yearGroups.add(dateGroup);
            itemList.put(dateGroup.year, yearGroups);
            indexMap.put(yearMonthKey, itemList);
        }
    }

    public final void removeFromIndex(DateGroup group, int key) {
        synchronized (ungroupedIndex) {
            removeFromIndexMap(ungroupedIndex, key, group);
        }
    }

    /**
     * Reuses existing containers where present, so references already handed out to these maps
     * stay valid but become empty. It also replaces both item comparators and must run before any
     * add, which the constructor ensures.
     */
    public void reset() {
        if (fileItemsByKey == null) {
            fileItemsByKey = new HashMap<String, ListItems.FileItem>();
        } else {
            fileItemsByKey.clear();
        }
        if (groups == null) {
            groups = new GroupStats();
        } else {
            groups.reset();
        }
        if (dayGroupsPrimary == null) {
            dayGroupsPrimary = new HashMap<Long, DateGroup>();
        } else {
            dayGroupsPrimary.clear();
        }
        if (monthGroupsPrimary == null) {
            monthGroupsPrimary = new HashMap<Long, DateGroup>();
        } else {
            monthGroupsPrimary.clear();
        }
        if (yearGroupsPrimary == null) {
            yearGroupsPrimary = new HashMap<Long, DateGroup>();
        } else {
            yearGroupsPrimary.clear();
        }

        if (dayGroupsSecondary == null) {
            dayGroupsSecondary = new HashMap<Long, DateGroup>();
        } else {
            dayGroupsSecondary.clear();
        }
        if (monthGroupsSecondary == null) {
            monthGroupsSecondary = new HashMap<Long, DateGroup>();
        } else {
            monthGroupsSecondary.clear();
        }
        if (yearGroupsSecondary == null) {
            yearGroupsSecondary = new HashMap<Long, DateGroup>();
        } else {
            yearGroupsSecondary.clear();
        }
        synchronized (groupsByMonthIndexA) {
            groupsByMonthIndexA.clear();
        }
        synchronized (groupsByMonthIndexB) {
            groupsByMonthIndexB.clear();
        }
        synchronized (ungroupedIndex) {
            ungroupedIndex.clear();
        }

        newestFirstOrder = new ItemOrderComparator<ListItems.CommonItem>(true);
        oldestFirstOrder = new ItemOrderComparator<ListItems.CommonItem>(false);
    }

    ///////////////////////////////////////////////////////////////////
    // actual work
    public final void adjustCounts(int imageCount, int videoCount) {
        // Both arguments may be negative; removeByIdsFrom passes -1 to undo a count.
        groups.imageCount += imageCount;
        groups.videoCount += videoCount;
    }

    public final void addItem(ListItems.CommonItem item, boolean primary) {
        // The primary view groups by media time and the secondary view by modify time. A video
        // with takenTime 0 lands on its modify day in both views.
        long groupKey = toDayStartMillis(primary ? getMediaTime(item) : item.modifyTime);
        Map<Long, DateGroup> gmap= getGroupMap(0, primary);
        List<DateGroup> glist = primary ? groups.dayPrimary : groups.daySecondary;
        DateGroup dayGroup = gmap.get(groupKey);
        if (dayGroup == null) {
            // A new group is put into the day map, the sorted day list and the month/day index
            // together. removeByIdsFrom undoes all three when the group empties.
            dayGroup = createDayGroup(groupKey, item, primary);
            gmap.put(groupKey, dayGroup);
            SortedListUtils.insertSorted(glist, dayGroup, dayComparator);
            indexGroup(dayGroup, primary);
            CalendarDate date = new CalendarDate(dayGroup.year, dayGroup.month, dayGroup.day);
            // Year 0 stands for a recurring month/day. A festival with exactly one date matches on
            // that; otherwise the full date including year must appear in its date list.
            CalendarDate dateMonth = new CalendarDate(0, date.month, date.day);

            // The config list is copied into a new list (or an empty one when it is null), so the
            // loop walks a snapshot of it.
            List<Festival> festivals = VelneliaApplication.getInstance().getCloudConfig().getFestivals();
            if(festivals == null || festivals.isEmpty()){
                festivals = new ArrayList<Festival>(0);
            } else {
                festivals = new ArrayList<Festival>(festivals);
            }

            for (Festival festival : festivals) {
                if (festival != null && festival.dates != null && festival.dates.size() == 1 && festival.dates.contains(dateMonth)) {
                    addToIndex(dayGroup, festival.type);
                    // continue stops a one-date festival from also matching through the full-date
                    // check below, which would only add the same group again.
                    continue;
                }

                if (festival != null && festival.dates != null && festival.dates.contains(date)) {
                    addToIndex(dayGroup, festival.type);
                }
            }
        }
        // Runs for both new and existing groups, so every added item's cloud key and the item
        // itself are recorded in its day group.
        dayGroup.itemIds.add(item.getCloudKey());
        SortedListUtils.insertSorted(dayGroup.items, item, primary ? newestFirstOrder : oldestFirstOrder);
    }

    public void addItems(List<ListItems.CommonItem> items) {
        int dimages = 0;
        int dvideos = 0;
        for (ListItems.CommonItem item : items) {
            // Items already present under the same file key are merged into the existing entry and
            // never reach the views or the counts.
            boolean merged = mergeIfDuplicate(item);
            if (!merged) {
                addItem(item, true);
                // The same item object goes into both views, but it is counted only once. For
                // example, two new images and one video give adjustCounts(2, 1).
                addItem(item, false);
                if (item.isImage()) {
                    dimages += 1;
                } else if (item.isVideo()) {
                    dvideos += 1;
                }
            }
        }
        adjustCounts(dimages, dvideos);
    }

    /**
     * Walks the sorted day list and removes every item whose cloud key is in itemIds. The set of
     * ids shrinks as matches are found, and both loops stop once it is empty. Unknown ids just
     * cause a full scan.
     */
    public final void removeByIdsFrom(List<String> itemIds, boolean primary) {
        HashSet<String> ids = new HashSet<String>(itemIds);
        List<DateGroup> glist = primary ? groups.dayPrimary : groups.daySecondary;
        Map<Long, DateGroup> gmap = getGroupMap(0, primary);
        boolean done = false;
        for (Iterator<DateGroup> iter = glist.iterator(); iter.hasNext() && !done;) {
            DateGroup aggrGroup = iter.next();
            for (Iterator<ListItems.CommonItem> iter2 = aggrGroup.items.iterator(); iter2.hasNext();) {
                ListItems.CommonItem item = iter2.next();
                if (ids.contains(item.getCloudKey())) {
                    iter2.remove();
                    if (item instanceof ListItems.FileItem) {
                        ListItems.FileItem fileItem = (ListItems.FileItem)item;
                        fileItemsByKey.remove(fileItem.getFileKey());
                    }
                    // When a group loses its last item, it is removed from the list through the
                    // iterator, from the month/day index and from every festival entry it was
                    // added to, using the same matching rules as addItem.
                    if (CollectionUtils.isEmpty(aggrGroup.items)) {
                        iter.remove();
                        removeGroupFromIndex(aggrGroup, primary);
                        CalendarDate date = new CalendarDate(aggrGroup.year,aggrGroup.month,aggrGroup.day);
                        AppConfig appConfig = VelneliaApplication.getInstance().getCloudConfig();
                        List<Festival> festivals = new ArrayList<Festival>(appConfig.getFestivals());
                        CalendarDate dateMonth = new CalendarDate(0, date.month, date.day);
                        for (Festival festival : festivals) {
                            if (festival != null && festival.dates != null && festival.dates.size() == 1 && festival.dates.contains(dateMonth)) {
                                removeFromIndex(aggrGroup, festival.type);
                                continue;
                            }

                            if (festival != null && festival.dates != null && festival.dates.contains(date)) {
                                removeFromIndex(aggrGroup, festival.type);
                            }
                        }
                    }
                    // The day map entry goes only when that group is empty, so partly emptied
                    // groups keep their entry.
                    if (gmap != null) {
                        DateGroup dateGroup = gmap.get(aggrGroup.key);
                        if (dateGroup != null && CollectionUtils.isEmpty(dateGroup.items)) {
                            gmap.remove(aggrGroup.key);
                        }
                    }
                    // Counts change only on the primary pass, because removeItems runs this once
                    // per view and addItems counted each item once.
                    if (primary) {
                        if (item.isImage()) {
                            adjustCounts(-1, 0);
                        } else if (item.isVideo()) {
                            adjustCounts(0, -1);
                        }
                    }
                    ids.remove(item.getCloudKey());
                    if (ids.isEmpty()) {
                        done = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Primary and secondary views are cleaned in turn with the same id list; each pass builds its
     * own set from it.
     */
    public void removeItems(List<String> itemIds) {
        // remove from primary index
        removeByIdsFrom(itemIds, true);
        removeByIdsFrom(itemIds, false);
    }

    /**
     * Dimension 0 is day, 1 is month and 2 is year; any other value returns null.
     */
    public List<DateGroup> getGroupList(int dimension, boolean primary) {
        switch (dimension) {
            case 0:
                return primary ? groups.dayPrimary : groups.daySecondary;
            case 1:
                return primary ? groups.monthPrimary : groups.monthSecondary;
            case 2:
                return primary ? groups.yearPrimary : groups.yearSecondary;
        }
        return null;
    }

    public HashMap<Long, DateGroup> getGroupMap(int dimension, boolean primary) {
        switch (dimension) {
            case 0:
                return primary ? dayGroupsPrimary : dayGroupsSecondary;
            case 1:
                return primary ? monthGroupsPrimary : monthGroupsSecondary;
            case 2:
                return primary ? yearGroupsPrimary : yearGroupsSecondary;
        }
        return null;
    }

    public GroupStats getResult() {
        return groups;
    }

    public CloudAlbumGroupHelper() {
        reset();
        LogUtils.logDebug("CloudAlbumGroupHelper", "select distance = " + distance);
    }

    /**
     * Replaces the dimension-2 list and map of one view. Input groups are taken in the order
     * given; each joins the current DayRangeGroup when addIfInRange accepts it, and the first one
     * it rejects starts a new range. An empty or null input clears both containers and returns
     * false.
     */
    public boolean rebuildGroups(List<DateGroup> groups, boolean primary) {
        List<DateGroup> glist = getGroupList(2, primary);
        HashMap<Long, DateGroup> gmap = getGroupMap(2, primary);
        if (CollectionUtils.isEmpty(groups)) {
            glist.clear();
            gmap.clear();
            return false;
        }
        // A copy of the caller's list is walked, so later changes to the caller's list do not
        // affect the loop.
        List<DateGroup> sourceGroup = new ArrayList<DateGroup>(groups);
        HashMap<Long, DayRangeGroup> result = new HashMap<Long, DayRangeGroup>();

        List<DateGroup> items = new ArrayList<DateGroup>();
        DayRangeGroup head = new DayRangeGroup(sourceGroup.get(0));
        result.put(head.key, head);
        SortedListUtils.insertSorted(items, head, dayComparator);

        for (int i = 1; i < sourceGroup.size(); ++i) {
            DateGroup item = sourceGroup.get(i);
            if (!head.addIfInRange(item)) {
                head = new DayRangeGroup(item);
                result.put(head.key, head);
                SortedListUtils.insertSorted(items, head, dayComparator);
            }
        }

        // finish is called on every range only after all input groups are assigned, before the
        // results are published.
        for (DateGroup item : items) {
            ((DayRangeGroup)item).finish();
        }

        // The new contents are built in local containers first and swapped in at the end, so an
        // exception during building leaves the previous contents in place.
        glist.clear();
        gmap.clear();
        glist.addAll(items);
        gmap.putAll(result);
        return true;
    }

    /**
     * Copies both map levels so callers can iterate outside the lock; the DateGroup objects
     * themselves are shared with the index. Returns null when the key has no entry.
     */
    public final Map<Integer, List<DateGroup>> copyIndexEntry(Map<Integer, Map<Integer, List<DateGroup>>> index, int yearMonthKey) {
        Map<Integer, List<DateGroup>> groupIndex = index.get(yearMonthKey);
        if (groupIndex != null) {
            Map<Integer, List<DateGroup>> copy = new HashMap<Integer, List<DateGroup>>(groupIndex.size());
            for (Map.Entry<Integer, List<DateGroup>> entry : groupIndex.entrySet()) {
                if (entry != null) {
                    List<DateGroup> list = entry.getValue();
                    copy.put(entry.getKey(), list == null ? null : new ArrayList<DateGroup>(list));
                }
            }
            return copy;
        }
        return null;
    }

    /**
     * The argument is a festival type, the outer key of ungroupedIndex.
     */
    public Map<Integer, List<DateGroup>> getIndexCopyOf(int groupIndexType) {
        synchronized (ungroupedIndex) {
            Map<Integer, List<DateGroup>>copy = copyIndexEntry(ungroupedIndex, groupIndexType);
            return copy;
        }
    }

    public Map<Integer, List<DateGroup>> getIndexCopy(int yearMonthKey, boolean primary) {
        Map<Integer, List<DateGroup>> ret = null;
        if (primary) {
            synchronized (groupsByMonthIndexA) {
                ret = copyIndexEntry(groupsByMonthIndexA, yearMonthKey);
            }
        } else {
            synchronized (groupsByMonthIndexB) {
                ret = copyIndexEntry(groupsByMonthIndexB, yearMonthKey);
            }
        }
        return ret;
    }

    /**
     * Sorts keys in descending order, for example 101, 1225 and 314 become 1225, 314, 101. The
     * caller's lock must be held while the key set is read.
     */
    public final List<Integer> sortedKeys(Map<Integer, Map<Integer, List<DateGroup>>> groupMap) {
        List<Integer> keyList = new ArrayList<Integer>();
        keyList.addAll(groupMap.keySet());
        if (keyList.size() > 1) {
            Collections.sort(keyList, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs - lhs;
                }
            });
        }
        return keyList;
    }
    public List<Integer> getSortedKeys(boolean primary) {
        List<Integer> keyList = null;
        if (primary) {
            synchronized (groupsByMonthIndexA) {
                keyList = sortedKeys(groupsByMonthIndexA);
            }
        } else {
            synchronized (groupsByMonthIndexB) {
                keyList = sortedKeys(groupsByMonthIndexB);
            }
        }
        return keyList;
    }

    /**
     * Returns true when the item should be skipped. That is the case for null, or when the file
     * key is already present, in which case the new item is folded into the existing one. Every
     * non-null item must be a FileItem or the cast throws.
     */
    public final boolean mergeIfDuplicate(ListItems.CommonItem item) {
        if (item == null) {
            return true;
        }
        ListItems.FileItem fileItem = (ListItems.FileItem)item;
        ListItems.FileItem existing = fileItemsByKey.get(fileItem.getFileKey());
        boolean merged = false;
        if (existing != null && existing.equals(item)) {
            merged = true;
        } else if (existing != null) {
            merged = true;
            existing.childIds.add(item.id);
            existing.childIds.addAll(item.childIds);
            if (existing.marked == false && item.marked == true) {
                existing.id = item.id;
                existing.marked = item.marked;
            } else {
                if (existing.id == item.id) {
                    existing.marked = item.marked;
                } else {
                    existing.marked = existing.marked || item.marked;
                }
            }
        } else {
            // The first item seen for a file key becomes the stored entry; later items with that
            // key are merged into it.
            fileItemsByKey.put(fileItem.getFileKey(), fileItem);
        }
        return merged;
    }

}
