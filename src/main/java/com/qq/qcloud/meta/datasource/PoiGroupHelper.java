/*
 * Sorts located photos and videos of date groups into location buckets and, on request, into three
 * levels of place groups. groupPois passes each date group to groupOnePoi, which calls addItem per
 * item. Items with a POI ID merge by that ID; the rest go into GeoClusterUtils clusters.
 * shouldAddToSet decides which buckets are collected across all date groups. With clustering on,
 * all buckets are grouped at levels 3, 2 and 1, sorted by NameComparator and stored in the lists
 * from getGroupsByType and getBuckets, alongside counters from the last run.
 */
package com.qq.qcloud.meta.datasource;

import android.text.TextUtils;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.poi.PoiCache;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PoiGroupHelper {

    /**
     * groupPois refills these in place. initLists swaps in new empty instances, after which
     * references taken earlier stop seeing updates.
     */
    public List<PoiGroup> groupsType3;
    public List<PoiGroup> groupsType2;
    public List<PoiGroup> groupsType1;
    public List<PoiItem> buckets;
    public NameComparator<PoiGroup> sorter = new NameComparator<PoiGroup>();
    /**
     * Each groupPois call resets these. They count items with and without a POI ID, distinct POI
     * IDs, and entries taken from non-POI clusters.
     */
    public int poiItemCount;
    public int nonPoiItemCount;
    public int bucketCount;
    public int bucketItemCount;

    public PoiGroupHelper() {
        initLists();
    }

    public void clearBuckets() {
        buckets.clear();
    }

    public List<PoiItem> getBuckets() {
        return buckets;
    }

    /**
     * Levels 1-3 hand out the stored lists themselves, so a caller's edits change the helper.
     * Other levels get a new empty list.
     */
    public List<PoiGroup> getGroupsByType(int level) {
        switch (level) {
            case 1:
                return groupsType1;
            case 2:
                return groupsType2;
            case 3:
                return groupsType3;
            default:
                return new ArrayList<PoiGroup>();
        }
    }

    public void initLists() {
        groupsType3 = new ArrayList<PoiGroup>();
        groupsType2 = new ArrayList<PoiGroup>();
        groupsType1 = new ArrayList<PoiGroup>();
        buckets = new ArrayList<PoiItem>();

    }

    public void groupPois(List<DataSourceGroups.DateGroup> dateGroupList, boolean cluster) {
        poiItemCount = 0;
        nonPoiItemCount = 0;
        bucketCount = 0;
        bucketItemCount = 0;

        Set<PoiItem> bucketSet = new HashSet<>();
        List<PoiItem> alllPois = new ArrayList<PoiItem>();
        // Walks a copy, so the caller's list is not iterated directly.
        ArrayList<DataSourceGroups.DateGroup> temp = new ArrayList<>(dateGroupList);
        for (DataSourceGroups.DateGroup dg : temp) {
            groupOnePoi(dg, cluster ? bucketSet : null);
            alllPois.addAll(dg.getPoiItems());
        }
        // 需要分组出来
        if (cluster) {
            LogUtils.logInfo("PoiGroupHelper", "poiInfo size = " + alllPois.size()
                    + "" + "  ---  "
                    + poiItemCount + "   " + nonPoiItemCount + "   "
                    + bucketCount + "   " + bucketItemCount);

            List<PoiGroup> poi3List = GeoClusterUtils.groupByLevel(alllPois, 3);
            List<PoiGroup> poi2List = GeoClusterUtils.groupByLevel(alllPois, 2);
            List<PoiGroup> poi1List = GeoClusterUtils.groupByLevel(alllPois, 1);

            Collections.sort(poi3List, sorter);
            Collections.sort(poi2List, sorter);
            Collections.sort(poi1List, sorter);

            List<PoiGroup> level3Groups = getGroupsByType(3);
            List<PoiGroup> level2Groups = getGroupsByType(2);
            List<PoiGroup> level1Groups = getGroupsByType(1);
            List<PoiItem> storedBuckets = getBuckets();

            // Clearing and refilling keeps the same instances, so earlier references see the new
            // results. Buckets come from a HashSet, so their order is not defined.
            level3Groups.clear();
            level2Groups.clear();
            level1Groups.clear();
            storedBuckets.clear();
            level3Groups.addAll(poi3List);
            level2Groups.addAll(poi2List);
            level1Groups.addAll(poi1List);
            storedBuckets.addAll(bucketSet);
        }
    }

    /**
     * Works on a copy of dg.items, and an empty date group keeps whatever poi items it had. In the
     * new list, cluster entries come first, followed by one merged PoiItem per POI ID.
     */
    public final void groupOnePoi(DataSourceGroups.DateGroup dg, Set<PoiItem> bucketSet) {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>(dg.items);
        if (CollectionUtils.isNotEmpty(items)) {
            // key=Poi ID,用来合并相同POIID的POI桶子
            Map<String, PoiItem> poiGroup = new HashMap<String, PoiItem>();
            List<GeoClusterUtils.Cluster> clusters = new ArrayList<GeoClusterUtils.Cluster>();
            for (ListItems.CommonItem item : items) {
                // 如果有POI的图片、视频，合并相同POIID的，分组结果组装
                addItem(poiGroup, clusters, item, bucketSet);
            }

            List<PoiItem> bucketList = new ArrayList<PoiItem>();
            for (GeoClusterUtils.Cluster cluster : clusters) {
                bucketList.addAll(cluster.items);
            }
            // Both counters are updated before the POI values are appended. bucketCount grows by
            // the number of distinct POI IDs and bucketItemCount by the number of cluster entries.
            bucketCount += poiGroup.size();
            bucketItemCount += bucketList.size();

            bucketList.addAll(poiGroup.values());
            dg.setPoiItems(bucketList);
        }
    }

    /**
     * Returns false on every path. Items without a location are skipped and not counted. Only the
     * first item with a given POI ID creates a PoiItem and is checked for bucketSet; later ones
     * merge into it. A null bucketSet turns collection off.
     */
    public final boolean addItem(Map<String, PoiItem> poiGroup, List<GeoClusterUtils.Cluster> clusters,
                         ListItems.CommonItem item, Set<PoiItem> bucketSet) {
        if (!GeoClusterUtils.hasLocation(item)) {
            return false;
        }

        PoiItem poiItem = null;
        if (!TextUtils.isEmpty(item.poiId)) {
            // 将有相同POI ID的组合到一起
            poiItemCount++;
            poiItem = poiGroup.get(item.poiId);
            if (poiItem == null) {
                poiItem = new PoiItem(item);
                poiGroup.put(item.poiId, poiItem);
                if (bucketSet != null && shouldAddToSet(poiItem, item)) {
                    bucketSet.add(poiItem);
                }
            } else {
                poiItem.addItem(item);
            }
        } else {
            nonPoiItemCount++;
            poiItem = GeoClusterUtils.addItem(clusters, item);
            if (bucketSet != null && shouldAddToSet(poiItem, item)) {
                bucketSet.add(poiItem);
            }

        }
        return false;
    }

    /**
     * True only when poiItem and its source are non-null and the item either has no POI ID or has
     * one that PoiCache has no entry for. Items whose POI is cached therefore stay out of the set.
     */
    public final boolean shouldAddToSet(PoiItem poiItem, ListItems.CommonItem item) {
        if (poiItem == null) {
            return false;
        }
        if (poiItem.source == null) {
            return false;
        }
        // 不是POI的图片或者 POI 在缓存中找不到都显示
        boolean result = false;
        if (TextUtils.isEmpty(item.poiId)
                || (PoiCache.getInstance().getPoi(item.getPoiId()) == null)) {
            result = true;
        }
        return result;
    }

    /**
     * Puts matched groups first, then those with the newer maxCreatedTime, then those with more
     * items.
     */
    public static class TopFirstComparator<T extends PoiGroup>
            implements Comparator<T> {

        @Override
        public int compare(T lhs, T rhs) {
            if (lhs.matched && !rhs.matched) {
                return -1;
            } else if (!lhs.matched && rhs.matched) {
                return 1;
            } else if (lhs.maxCreatedTime > rhs.maxCreatedTime) {
                return -1;
            } else if (lhs.maxCreatedTime < rhs.maxCreatedTime) {
                return 1;
            } else if (lhs.getItemCount() > rhs.getItemCount()) {
                return -1;
            } else if (lhs.getItemCount() < rhs.getItemCount()) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Puts matched groups first, then non-"#" sort keys before "#", then sort keys ascending. Next
     * come non-empty display names before empty ones, then sort initials ascending, then the
     * larger item count. Example: keys "B" and "#" put B first, although "#" is lower in plain
     * string order.
     */
    public static class NameComparator<T extends PoiGroup>
            implements Comparator<T> {

        @Override
        public int compare(T lhs, T rhs) {

            if (lhs.matched && !rhs.matched) {
                return -1;
            } else if (!lhs.matched && rhs.matched) {
                return 1;
            }

            String key0 = lhs.getSortKey();
            String key1 = rhs.getSortKey();

            if (!key0.equals("#") && key1.equals("#")) {
                return -1;
            } else if (key0.equals("#") && !key1.equals("#")) {
                return 1;
            }

            // Fetched here but compared only after the key and empty-name checks.
            String title0 = lhs.getSortInitial();
            String title1 = rhs.getSortInitial();

            int compare = key0.compareTo(key1);

            if (compare > 0) {
                return 1;
            } else if (compare < 0) {
                return -1;
            }

            // 如果一个名称为空，一个不为空，空的要排在后面
            String name0 = lhs.getDisplayName(false);
            String name1 = rhs.getDisplayName(false);

            if (name0.equals("") && !name1.equals("")) {
                return 1;
            } else if (!name0.equals("") && name1.equals("")) {
                return -1;
            }

            compare = title0.compareTo(title1);

            if (compare > 0) {
                return 1;
            } else if (compare < 0) {
                return -1;
            }

            if (lhs.getItemCount() > rhs.getItemCount()) {
                return -1;
            } else if (lhs.getItemCount() < rhs.getItemCount()) {
                return 1;
            } else {
                return 0;
            }
        }

    }
}
