/*
 * Serves date-grouped gallery lists from one shared DataSourceGroups, reached through getInstance.
 * createDataSource releases any previous source and builds a new one. Most queries return an empty
 * list, zero, false or null while no source exists, for example after release(). Filtering methods
 * start from copy() of each group and rebuild its items, while markUngrouped edits the source's
 * items in place. A separate galleryItems cache, filled by cacheGalleryItems and cleared by
 * release, is what getGalleryItem and getGroupIds read.
 */
package com.qq.qcloud.framework.content;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.poi.AlbumCoverPicker;

import app.settings.AppConfig;
import app.settings.PathSettings;
import app.thread.Lazy;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineManager {
    /**
     * Lazy builds the instance on first get; getInstance passes null because creation needs no
     * argument.
     */
    public static Lazy<TimelineManager, Void> FACTORY = new Lazy<TimelineManager, Void>() {
        @Override
        public TimelineManager create(Void parameter) {
            return new TimelineManager();
        }
    };
    public DataSourceGroups dataSource;
    public LongSparseArray<ListItems.GalleryItem> galleryItems;
    /**
     * Built on first use in filterEntries and then reused for every later sort.
     */
    public Comparator<ListItems.CommonItem> groupComparator;
    /**
     * Orders groups newest first: higher dayIndex comes first, and on equal dayIndex the higher
     * sortOrder wins. For example, (20,3) comes before (19,9) and (20,5) before (20,3).
     */
    public Comparator<DataSourceGroups.DateGroup> entryComparator = new Comparator<DataSourceGroups.DateGroup>() {
        @Override
        public int compare(DataSourceGroups.DateGroup lhs, DataSourceGroups.DateGroup rhs) {
            final long lhsValue = lhs.dayIndex;
            final long rhsValue = rhs.dayIndex;
            if (lhsValue > rhsValue) {
                return -1;
            }
            if (lhsValue < rhsValue) {
                return 1;
            }
            final long lhsValue1 = lhs.sortOrder;
            final long rhsValue1 = rhs.sortOrder;
            return lhsValue1 > rhsValue1 ? -1 : (lhsValue1 < rhsValue1 ? 1 : 0);

        }
    };

    /**
     * Album view is kind 3 of the source; the last flag is fixed to true, as in getDefaultEntries
     * for kind 0.
     */
    public List<DataSourceGroups.DateGroup> getAlbumEntries(boolean b) {
        return getEntries(3, b, true);
    }

    public List<Integer> getMonthKeys() {
        return this.dataSource == null ? new ArrayList() : this.dataSource.getMonthKeys();
    }

    public List<PoiGroup> getItemsOfGroup(int i) {
        if (dataSource == null) {
            return new ArrayList<>();
        }
        return this.dataSource.queryPoiGroups(i);
    }

    /**
     * Returns a leading run of the kind-0 groups whose combined item count is at most 500. Groups
     * with no items are skipped without ending the run.
     */
    public List<DataSourceGroups.DateGroup> getLargeGroups() {
        List<DataSourceGroups.DateGroup> arrayList = null;
        if (this.dataSource != null) {
            arrayList = this.dataSource.queryGroups(0, false, false);
        }
        List<DataSourceGroups.DateGroup> arrayList2 = new ArrayList<>();
        if (CollectionUtils.isEmpty(arrayList)) {
            return arrayList2;
        }
        int count = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (!CollectionUtils.isEmpty(arrayList.get(i).items)) {
                // Stops at the first group that would pass 500, even if later groups are smaller.
                // Sizes 200, 250 and 100 give the first two (450), and a total of exactly 500 is
                // still allowed.
                if (arrayList.get(i).items.size() + count > 500) {
                    break;
                }
                arrayList2.add(arrayList.get(i));
                count += arrayList.get(i).items.size();
            }
        }
        return arrayList2;
    }

    /**
     * Drops every kind-0 group for which ListItemUtils.allKind2 holds and returns copies of the
     * rest, with their items run through excludeKinds(..., 2). The view-mode setting supplies the
     * second query flag.
     */
    public List<DataSourceGroups.DateGroup> getDuplicateEntries() {
        List<DataSourceGroups.DateGroup> arrayList = null;
        if (this.dataSource != null) {
            arrayList = this.dataSource.queryGroups(0, PathSettings.getInstance().isViewModeDefault(), false);
        }
        // Iterates a new list holding the source's groups rather than the source's own list.
        List<DataSourceGroups.DateGroup> arrayList2 = arrayList == null ? new ArrayList<>() : new ArrayList<>(arrayList);
        List<DataSourceGroups.DateGroup> arrayList3 = new ArrayList<>(0);
        Iterator<DataSourceGroups.DateGroup> it = arrayList2.iterator();
        while (it.hasNext()) {
            DataSourceGroups.DateGroup entry = it.next();
            if (!ListItemUtils.allKind2(new ArrayList(entry.items))) {
                DataSourceGroups.DateGroup copy = entry.copy();
                copy.items.clear();
                copy.items.addAll(ListItemUtils.excludeKinds(entry.items, 2));
                arrayList3.add(copy);
            }
        }
        return arrayList3;
    }

    /**
     * Number of keys in the non-festival group map for kind i, or 0 without a source.
     */
    public int countMonthGroups(int i) {
        Map map = null;
        if (this.dataSource != null) {
            map = this.dataSource.queryGroupMap(false, 0, i);
        }
        return map == null ? 0 : map.size();
    }

    /**
     * A nonzero festival type from the group's date switches the query to festival mode with that
     * type. The group's own groupKind is the third argument, and the result is the number of map
     * keys.
     */
    public int countGroupsFor(DataSourceGroups.DateGroup group) {
        int memoryYear = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromDatasource(group));
        boolean byFestival = memoryYear != 0;
        Map map = null;
        if (this.dataSource != null) {
            map = this.dataSource.queryGroupMap(byFestival, memoryYear, group.groupKind);
        }
        return map == null ? 0 : map.size();
    }

    /**
     * timeMillis only decides the festival type. The answer depends on the merged groups: false
     * for none and true for two or more.
     */
    public boolean hasEntriesOn(long timeMillis, int forceFull) {
        if (this.dataSource == null) {
            return false;
        }
        int memoryYear = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromMillis(timeMillis));
        List<DataSourceGroups.DateGroup> allEntryList = getMergedEntries(memoryYear != 0, memoryYear, forceFull);
        boolean result = false;
        if (CollectionUtils.isEmpty(allEntryList)) {
            return false;
        }
        if (allEntryList.size() > 1) {
            return true;
        }
        // With exactly one group, the result is true only when that group's dayIndex is not
        // today's China day index, so a lone group dated today gives false.
        if (allEntryList.get(0).dayIndex != DateUtils.toChinaDayIndex(System.currentTimeMillis())) {
            result = true;
        }
        return result;
    }

    /**
     * True only when the group map for the group's kind has at least two keys. Festival mode is
     * used when the group's date has a festival type.
     */
    public boolean hasMultipleGroups(DataSourceGroups.DateGroup group) {
        int memoryYear = MemoryYearHelper.getFestivalType(AppConfig.CalendarDate.fromDatasource(group));
        boolean result = false;
        boolean byFestival = memoryYear != 0;
        Map map = null;
        if (this.dataSource != null) {
            map = this.dataSource.queryGroupMap(byFestival, memoryYear, group.groupKind);
        }
        if (!(map == null || map.size() <= 1)) {
            result = true;
        }
        return result;
    }

    /**
     * Merges the list into a map keyed by groupId. A later item with the same id replaces the
     * earlier one, and the map is created lazily and sized to the first list.
     */
    public void cacheGalleryItems(List<ListItems.GalleryItem> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // release() only clears this map, so it is allocated once, sized to the first
            // non-empty list.
            if (this.galleryItems == null) {
                this.galleryItems = new LongSparseArray<>(list.size());
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ListItems.CommonItem galleryItem = (ListItems.GalleryItem) it.next();
                ((LongSparseArray) this.galleryItems).put(galleryItem.groupId, galleryItem);
            }
        }
    }

    /**
     * Releases and drops the source, so later queries fall back to their empty results until
     * createDataSource runs again. Gallery items are cleared but the map object is kept.
     */
    public void release() {
        if (this.dataSource != null) {
            this.dataSource.release();
            this.dataSource = null;
        }
        if (this.galleryItems != null) {
            this.galleryItems.clear();
        }
    }

    /**
     * Listeners given while no source exists are dropped, and createDataSource registers none
     * here, so set them after creating the source.
     */
    public void setChangeListener(ChangeListener changeListener) {
        if (this.dataSource != null) {
            this.dataSource.setListener(changeListener);
        }
    }

    public void addChangeListener(ChangeListener changeListener) {
        if (this.dataSource != null) {
            this.dataSource.addListener(changeListener);
        }
    }

    public void removeChangeListener(ChangeListener changeListener) {
        if (this.dataSource != null) {
            // Removes straight from the source's listeners collection rather than through a source
            // method.
            this.dataSource.listeners.remove(changeListener);
        }
    }

    public void refresh() {
        if (this.dataSource != null) {
            this.dataSource.refresh();
        }
    }

    public void markUngrouped(List<ListItems.GalleryItem> list) {
        if (this.dataSource != null) {
            // Only kind-0 groups from the source are scanned; the ids to match come from each
            // listed item's groupId.
            List<DataSourceGroups.DateGroup> arrayList = this.dataSource.queryGroups(0, false, false);
            if (!(CollectionUtils.isEmpty(arrayList) || CollectionUtils.isEmpty(arrayList))) {
                // A hash set of the listed groupIds gives a quick membership test for each item in
                // the nested loop below.
                Set<Long> hashSet = new LinkedHashSet<>();
                for (ListItems.GalleryItem galleryItem : list) {
                    hashSet.add(galleryItem.groupId);
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    DataSourceGroups.DateGroup entry = (DataSourceGroups.DateGroup) it.next();
                    if (!CollectionUtils.isEmpty(entry.items)) {
                        Iterator it2 = entry.items.iterator();
                        while (it2.hasNext()) {
                            ListItems.CommonItem item = (ListItems.CommonItem) it2.next();
                            // Only file items whose ids are in the list are affected. Their groupId
                            // is rewritten to 1, the value getEntriesForId routes to the folder
                            // path, and they are relabelled as ungrouped. This mutates the data
                            // source's items in place.
                            if ((item instanceof ListItems.FileItem) && hashSet.contains(item.groupId)) {
                                item.groupId = 1;
                                ((ListItems.FileItem) item).groupLabel = VelneliaApplication.getInstance().getString(R.string.un_group);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Modes 1 and 2 both map to the default kind-0 groups and mode 3 to the album kind; any other
     * mode gives an empty list. The view-mode setting is read here and passed as the second flag.
     */
    public List<DataSourceGroups.DateGroup> getEntriesOfMode(int i) {
        List<DataSourceGroups.DateGroup> arrayList;
        boolean isViewModeDefault = PathSettings.getInstance().isViewModeDefault();
        if (i == 1 || i == 2) {
            arrayList = getDefaultEntries(isViewModeDefault);
        } else if (i == 3) {
            arrayList = getAlbumEntries(isViewModeDefault);
        } else {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public List<DataSourceGroups.DateGroup> getDefaultEntries(boolean b) {
        return getEntries(0, b, true);
    }

    public void clearCache() {
        if (this.dataSource != null) {
            this.dataSource.clearCache();
        }
    }

    public void updateNames(Map<Long, String> map) {
        if (this.dataSource != null) {
            this.dataSource.updateNames(map);
        }
    }

    /**
     * release() runs first, so the old source is released and the gallery cache emptied before the
     * replacement is built. timeType goes to the new source's constructor.
     */
    public DataSourceGroups createDataSource(int timeType) {
        release();
        this.dataSource = new DataSourceGroups(VelneliaApplication.getInstance(),
                VelneliaApplication.getInstance().getRequestPool(), timeType);
        return this.dataSource;
    }

    /**
     * Does nothing without a source, so it only takes effect after createDataSource.
     */
    public void configure(boolean flagA, boolean flagB, List<String> keys) {
        if (this.dataSource != null) {
            this.dataSource.setShowHidden(flagA);
            this.dataSource.setShowThumbnail(flagB);
            this.dataSource.setPaths(keys);
        }
    }

    /**
     * Appends src's items to entry; src.items is left as it was, and entry keeps its own dayIndex
     * and sortOrder.
     */
    public final void mergeEntry(DataSourceGroups.DateGroup entry, DataSourceGroups.DateGroup src) {
        entry.items.addAll(src.items);
    }

    /**
     * Collapses each map key's list of groups into one: a copy of the first group plus the items
     * of the rest. A key holding groups of 3 and 2 items yields one group of 5 with the first
     * group's dayIndex. Keys whose merged group is empty are left out.
     */
    public List<DataSourceGroups.DateGroup> getMergedEntries(boolean byFestival, int memoryYear, int forceFull) {
        List<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (this.dataSource == null) {
            return arrayList;
        }
        Map map = this.dataSource.queryGroupMap(byFestival, memoryYear, forceFull);
        if (map == null) {
            return arrayList;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            List<DataSourceGroups.DateGroup> list = (List) entry.getValue();
            if (CollectionUtils.isNotEmpty(list)) {
                DataSourceGroups.DateGroup group = list.get(0).copy();
                for (int i = 1; i < list.size(); i++) {
                    mergeEntry(group, list.get(i));
                }
                if (CollectionUtils.isNotEmpty(group.items)) {
                    // Inserting at the front reverses map order, but the sort below decides the
                    // final order anyway.
                    arrayList.add(0, group);
                }
            }
        }
        Collections.sort(arrayList, entryComparator);
        return arrayList;
    }

    /**
     * Unlike getMergedEntries, keeps every group of every key separately before sorting with
     * entryComparator.
     */
    public List<DataSourceGroups.DateGroup> getSortedAllEntries(boolean byFestival, int memoryYear, int forceFull) {
        List<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (this.dataSource == null) {
            return arrayList;
        }
        Map map = this.dataSource.queryGroupMap(byFestival, memoryYear, forceFull);
        if (map == null) {
            return arrayList;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.addAll(0, (List<DataSourceGroups.DateGroup>) entry.getValue());
        }
        Collections.sort(arrayList, this.entryComparator);
        return arrayList;
    }

    /**
     * Same idea as getSortedAllEntries, fixed to non-festival mode, and it skips null or empty
     * lists.
     */
    public List<DataSourceGroups.DateGroup> getSortedEntries(int i) {
        ArrayList<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (this.dataSource == null) {
            return arrayList;
        }
        Map<Integer, List<DataSourceGroups.DateGroup>> queryGroupMap = this.dataSource.queryGroupMap(false, 0, i);
        if (queryGroupMap == null) {
            return arrayList;
        }
        for (Map.Entry<Integer, List<DataSourceGroups.DateGroup>> entry : queryGroupMap.entrySet()) {
            List<DataSourceGroups.DateGroup> value = entry.getValue();
            if (CollectionUtils.isNotEmpty(value)) {
                arrayList.addAll(value);
            }
        }
        Collections.sort(arrayList, entryComparator);
        return arrayList;
    }

    public ListItems.GalleryItem getGalleryItem(long j) {
        if (galleryItems == null) {
            return null;
        }
        return galleryItems.get(j);
    }

    /**
     * Returns the distinct groupIds, in first-seen order, of items whose cached gallery item
     * exists and has a non-empty path. Items with groupIds 7, 7 and 9, where 9 is not cached, give
     * [7]. Without a prior cacheGalleryItems the result is empty.
     */
    public List<Long> getGroupIds(DataSourceGroups.DateGroup group) {
        List<Long> arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(group.items)) {
            return arrayList;
        }
        Set<Long> hashSet = new LinkedHashSet<>();
        // Walks a new list holding the items rather than the group's own list.
        List<ListItems.CommonItem> itemList = new ArrayList<>(group.items);
        for (ListItems.CommonItem commonItem : itemList) {
            if (!(commonItem == null || getGalleryItem(commonItem.groupId) == null || TextUtils.isEmpty(getGalleryItem(commonItem.groupId).getPath()))) {
                hashSet.add(Long.valueOf(commonItem.groupId));
            }
        }
        Iterator<Long> it = hashSet.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    /**
     * Returns null, not an empty map, when the kind-0 query yields no groups; otherwise the map is
     * created on the first group. Keys come from getKey, and a repeated key keeps its first
     * position but holds the later item.
     */
    public Map<String, ListItems.CommonItem> getItemMap() {
        Map<String, ListItems.CommonItem> linkedHashMap;
        linkedHashMap = null;
        Iterator<DataSourceGroups.DateGroup> it = getEntries(0, true, false).iterator();
        while (it.hasNext()) {
            if (linkedHashMap == null) {
                linkedHashMap = new LinkedHashMap();
            }
            DataSourceGroups.DateGroup group = it.next();
            if (!(group == null || CollectionUtils.isEmpty(group.items))) {
                for (ListItems.CommonItem commonItem : new ArrayList<>(group.items)) {
                    if (commonItem != null) {
                        linkedHashMap.put(commonItem.getKey(), commonItem);
                    }
                }
            }
        }
        return linkedHashMap;
    }

    public DataSourceGroups.DateGroup findEntry(long id, int forceFull, boolean flagA) {
        if (this.dataSource == null) {
            return null;
        }
        return this.dataSource.findGroup(id, forceFull, flagA);
    }

    /**
     * Core query behind the list getters: i is the group kind, passed with both flags straight to
     * queryGroups. Without a source the result is an empty list.
     */
    public List<DataSourceGroups.DateGroup> getEntries(int i, boolean b, boolean b2) {
        List<DataSourceGroups.DateGroup> arrayList;
        if (this.dataSource == null) {
            arrayList = new ArrayList<>(0);
        } else {
            arrayList = this.dataSource.queryGroups(i, b, b2);
        }
        return arrayList;
    }

    /**
     * An id of 0 or below gives nothing, and id 1 goes to the folder filter over the current
     * source. Any other id loads its items through DataSourceGroups.loadCommonItems, apart from
     * the current source, and regroups them with CloudAlbumGroupHelper. timeType picks the day
     * (0), month (1) or year (2) lists, with any other value falling back to day, and b picks the
     * primary over the secondary list.
     */
    public List<DataSourceGroups.DateGroup> getEntriesForId(long id, int timeType, boolean b) {
        List<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (id <= 0) {
            return arrayList;
        }
        if (id == 1) {
            return getEntriesForFolder(id, timeType, b);
        }
        VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
        List<ListItems.CommonItem> loadCommonItems = DataSourceGroups.loadCommonItems(velneliaApplication, velneliaApplication.getRequestPool(), id);
        if (CollectionUtils.isEmpty(loadCommonItems)) {
            return arrayList;
        }
        CloudAlbumGroupHelper groups = new CloudAlbumGroupHelper();
        groups.addItems(loadCommonItems);
        groups.rebuildGroups(groups.getResult().dayPrimary, true);
        groups.rebuildGroups(groups.getResult().daySecondary, false);
        switch (timeType) {

            case 0:
                DataSourceGroups.GroupStats stats = groups.getResult();
                arrayList.addAll(b ? stats.dayPrimary : stats.daySecondary);
                break;
            case 1:
                DataSourceGroups.GroupStats stats2 = groups.getResult();
                arrayList.addAll(b ? stats2.monthPrimary : stats2.monthSecondary);
                break;
            case 2:
                DataSourceGroups.GroupStats stats3 = groups.getResult();
                arrayList.addAll(b ? stats3.yearPrimary : stats3.yearSecondary);
                break;
            default:
                DataSourceGroups.GroupStats datastats = groups.getResult();
                arrayList.addAll(b ? datastats.dayPrimary : datastats.daySecondary);
                break;
        }
        return arrayList;
    }

    /**
     * Keeps items whose groupId equals j or is 0 or below, in groups that are copied with reset
     * flags. Groups with nothing left are dropped.
     */
    public final List<DataSourceGroups.DateGroup> getEntriesForFolder(long j, int i, boolean z) {
        List<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (this.dataSource == null) {
            return arrayList;
        }
        List<DataSourceGroups.DateGroup> arrayList2 = new ArrayList<>();
        // Third flag is false here, unlike the true used by getDefaultEntries.
        arrayList2.addAll(getEntries(i, z, false));
        if (CollectionUtils.isEmpty(arrayList2)) {
            return arrayList;
        }
        Iterator<DataSourceGroups.DateGroup> it = arrayList2.iterator();
        while (it.hasNext()) {
            DataSourceGroups.DateGroup group = it.next();
            DataSourceGroups.DateGroup copy = group.copy();
            copy.items.clear();
            copy.resetFlags();
            List<ListItems.CommonItem> items = new ArrayList<>(group.items);
            List<ListItems.CommonItem> map = new ArrayList<>();
            for (ListItems.CommonItem next : items) {
                // With j = 1 this keeps the items markUngrouped rewrote to 1 and any with groupId
                // 0 or below; an item with groupId 5 is dropped.
                if (next != null && !(next.groupId != j && next.groupId > 0)) {
                    map.add(next);
                }
            }

            copy.items.clear();
            copy.items.addAll(map);
            if (CollectionUtils.isNotEmpty(copy.items)) {
                arrayList.add(copy);
            }

        }
        return arrayList;
    }

    /**
     * Location filter: in each group it keeps only the PoiItems that GeoClusterUtils.matchesLevel
     * accepts at poiGroup's level, adds their items, and sorts them with the shared
     * ItemOrderComparator. Groups left empty are dropped, and a null poiGroup or missing source
     * gives an empty list.
     */
    public List<DataSourceGroups.DateGroup> filterEntries(PoiGroup poiGroup, int timeType, boolean multipleGroups) {
        ArrayList<DataSourceGroups.DateGroup> arrayList = new ArrayList<>();
        if (this.dataSource == null || poiGroup == null) {
            return arrayList;
        }
        arrayList.addAll(getEntries(timeType, multipleGroups, false));
        if (CollectionUtils.isEmpty(arrayList)) {
            return arrayList;
        }
        ArrayList<DataSourceGroups.DateGroup> arrayList2 = new ArrayList<>();
        int level = poiGroup.getLevel();
        Iterator<DataSourceGroups.DateGroup> it = arrayList.iterator();
        while (it.hasNext()) {
            DataSourceGroups.DateGroup entry = it.next();
            if (entry != null) {
                DataSourceGroups.DateGroup copy = entry.copy();
                copy.items.clear();
                copy.resetFlags();
                Iterator<PoiItem> it2 = entry.getPoiItems().iterator();
                while (it2.hasNext()) {
                    PoiItem poiItem = it2.next();
                    if (GeoClusterUtils.matchesLevel(level, poiItem, poiGroup)) {
                        copy.addPoiItem(poiItem);
                        copy.items.addAll(poiItem.items);
                    }
                }
                if (CollectionUtils.isNotEmpty(copy.items)) {
                    if (this.groupComparator == null) {
                        this.groupComparator = new CloudAlbumGroupHelper.ItemOrderComparator<>(true);
                    }
                    Collections.sort(copy.items, this.groupComparator);
                    arrayList2.add(copy);
                }
            }
        }
        return arrayList2;
    }

    /**
     * Returns null rather than an empty list when there are no kind-0 entries, so callers must
     * check for null.
     */
    public ArrayList<DataSourceGroups.DateGroup> getCompletedEntries() {
        List<DataSourceGroups.DateGroup> entriesDeprecated = getEntriesDeprecated(false);
        if (CollectionUtils.isNotEmpty(entriesDeprecated)) {
            return new ArrayList<>(entriesDeprecated);
        }
        return null;
    }

    @Deprecated
    public List<DataSourceGroups.DateGroup> getEntriesDeprecated(boolean z) {
        return getEntries(0, true, z);
    }

    /**
     * Picks a random cover item across all groups of the map, or returns null when there are none.
     */
    public ListItems.CommonItem pickItem(boolean flagA, int memoryYearId, int forceFull) {
        List<DataSourceGroups.DateGroup> allEntries = getSortedAllEntries(flagA, memoryYearId, forceFull);
        if (CollectionUtils.isEmpty(allEntries)) {
            return null;
        }
        return new AlbumCoverPicker().pickRandomItem(allEntries);
    }

    /**
     * Items come out in merged-group order, newest day first, and in item order within each group.
     */
    public List<ListItems.CommonItem> flattenItems(boolean byFestival, int memoryYear, int forceFull) {
        final List<ListItems.CommonItem> itemList = new ArrayList<>();
        final List<DataSourceGroups.DateGroup> allEntries = getMergedEntries(byFestival, memoryYear, forceFull);
        for (int i = 0; i < allEntries.size(); i++) {
            DataSourceGroups.DateGroup group = allEntries.get(i);
            for (int j = 0; j < group.items.size(); j++) {
                itemList.add(group.items.get(j));
            }
        }
        return itemList;
    }

    /**
     * Packs month and day as month*100+day, so March 15 gives 315; formatMonthDay splits it back.
     */
    public static int toMonthDayKey(int month, int day) {
        return month * 100 + day;
    }

    public static int dayKeyOf(long dateMillis) {
        Date date = new Date(dateMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1; the device's default time zone decides which
        // day it is.
        return toMonthDayKey(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static TimelineManager getInstance() {
        return FACTORY.get(null);
    }

    public static String formatMonthDay(int monthDayKey, boolean isForToday) {
        // Splits the key back, so 315 gives month 3 and day 15.
        final int month = monthDayKey / 100;
        final int day = monthDayKey % 100;
        return VelneliaApplication.getInstance().getString(R.string.count_month_count_day, Integer.valueOf(month), Integer.valueOf(day));
    }

    /**
     * Registered on the current source through setChangeListener or addChangeListener.
     */
    public interface ChangeListener {
        void onTimelineChanged();
    }

}
