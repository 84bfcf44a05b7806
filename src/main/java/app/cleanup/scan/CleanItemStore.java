/*
 * Holds one shared set of scan results for the cleanup screens: a flat item list with a cached
 * keyword search, a searchable list, id-keyed group indexes, and duplicate groups keyed by
 * getDuplicateKey with two flattened orderings. setGroupedItems fills groupsByName and rebuilds
 * sortedByPrimary and sortedBySecondary through buildGroups, which splits each duplicate set by
 * getGroupKey and orders it by the primary or secondary sort value. The find methods read those
 * flattened lists. removeItems keeps the structures in step when files go away, dropping duplicate
 * groups left with one member and re-choosing the kept item of id groups through pickBest. clear2
 * empties everything and resets mode.
 */
package app.cleanup.scan;

import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanDataSource;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.ItemSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.collect.SingletonFactory;

public final class CleanItemStore {

    /**
     * Supplies the shared instance through SingletonFactory; create ignores its parameter, and
     * getInstance passes null.
     */
    public static SingletonFactory<CleanItemStore, Void> FACTORY = new SingletonFactory<CleanItemStore, Void>() {
        @Override
        public CleanItemStore create(Void param) {
            return new CleanItemStore();
        }
    };

    public static CleanItemStore getInstance() {
        return FACTORY.get(null);
    }

    /**
     * Sorts the list it is given in place, not a copy, descending by the secondary or primary sort
     * value, with ties put larger sequence first. It records the top item's value as sortKey so
     * buildGroups can order whole groups.
     */
    public static final class SortedGroup {
        public final List<ListItems.CommonItem> items;
        public final long sortKey;

        public SortedGroup(List<ListItems.CommonItem> items, final boolean bySecondary) {
            this.items = items;
            if (bySecondary) {
                Collections.sort(items, new Comparator<ListItems.CommonItem>() {
                    @Override
                    public int compare(ListItems.CommonItem lhs, ListItems.CommonItem rhs) {
                        if (lhs.secondarySortValue > rhs.secondarySortValue) {
                            return -1;
                        } else if (lhs.secondarySortValue < rhs.secondarySortValue) {
                            return 1;
                        }

                        return (int) (rhs.sequence - lhs.sequence);
                    }
                });
            } else {
                Collections.sort(items, new Comparator<ListItems.CommonItem>() {
                    @Override
                    public int compare(ListItems.CommonItem lhs, ListItems.CommonItem rhs) {
                        if (lhs.primarySortValue > rhs.primarySortValue) {
                            return -1;
                        } else if (lhs.primarySortValue < rhs.primarySortValue) {
                            return 1;
                        }

                        return (int) (rhs.sequence - lhs.sequence);
                    }
                });
            }

            // Read after sorting, so sortKey is the largest value in the group; an empty group
            // keeps 0.
            long sortKey = 0;
            if (CollectionUtils.isNotEmpty(items)) {
                ListItems.CommonItem top = items.get(0);
                sortKey = bySecondary ? top.secondarySortValue : top.primarySortValue;
            }

            this.sortKey = sortKey;
        }
    }

    /**
     * Stored for callers and reset to 0 by clear2; nothing else here reads it.
     */
    public int mode;
    public List<ListItems.CommonItem> items;
    /**
     * Last keyword and its result from searchItems; removeItems prunes the result and drops the
     * pair once it is empty.
     */
    public Pair<String, List<ListItems.CommonItem>> cachedSearch;
    public List<ListItems.CommonItem> searchableItems;
    /**
     * These three hold the maps passed to setIndexes by reference, so removeItems and clear2
     * change the caller's maps directly.
     */
    public Map<Long, List<ListItems.CommonItem>> groupsById;
    public Map<String, List<ListItems.CommonItem>> nameIndex;
    public Map<Long, ListItems.CommonItem> itemsById;

    /**
     * Built by setGroupedItems and shrunk by removeItems; it is the source for both flattened
     * orderings below.
     */
    public Map<String, List<ListItems.CommonItem>> groupsByName;
    /**
     * Both lists hold the members of groupsByName concatenated group by group, each in a different
     * order.
     */
    public List<ListItems.CommonItem> sortedByPrimary;
    public List<ListItems.CommonItem> sortedBySecondary;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<ListItems.CommonItem> getItems() {
        return searchItems(null);
    }

    /**
     * Always returns a fresh list the caller may change. An empty keyword gives all items, and a
     * repeat of the cached keyword gives the cached result. Any other keyword queries
     * ScanDataSource.getBigFiles rather than filtering items.
     */
    public List<ListItems.CommonItem> searchItems(String keyword) {
        List<ListItems.CommonItem> result = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return result;
        }

        if (TextUtils.isEmpty(keyword)) {
            result.addAll(items);
        } else if (cachedSearch != null
                && TextUtils.equals(cachedSearch.first, keyword)) {
            result.addAll(cachedSearch.second);
        } else {
            List<ListItems.CommonItem> searchedList = ScanDataSource.getBigFiles(keyword);
            // A null or empty query result leaves the previous cache untouched and returns an
            // empty list.
            if (CollectionUtils.isNotEmpty(searchedList)) {
                ItemSorter.fillDisplayPaths(searchedList);
                // The old cached list is cleared in place before the new pair replaces it.
                if (cachedSearch != null) {
                    if (cachedSearch.second != null) {
                        cachedSearch.second.clear();
                    }
                }
                cachedSearch = new Pair<>(keyword, searchedList);
                result.addAll(searchedList);
            }
        }

        return result;
    }

    /**
     * Copies into a reused list, so later changes to the argument do not reach the store; a null
     * or empty argument leaves the store empty.
     */
    public void setItems(List<ListItems.CommonItem> itemsList) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (CollectionUtils.isNotEmpty(itemsList)) {
            items.addAll(itemsList);
        }
    }

    public Map<String, List<ListItems.CommonItem>> getGroupsByName() {
        return groupsByName;
    }

    /**
     * Rebuilds the groups from scratch, keeping only FileItems. Groups of any size are kept here,
     * including single items, and both orderings are rebuilt afterwards.
     */
    public void setGroupedItems(List<ListItems.CommonItem> itemList) {
        if (groupsByName == null) {
            groupsByName = new HashMap<>();
        } else {
            groupsByName.clear();
        }

        if (CollectionUtils.isNotEmpty(itemList)) {
            String name;
            List<ListItems.CommonItem> group;
            for (ListItems.CommonItem item : itemList) {
                if (item instanceof ListItems.FileItem) {
                    name = ((ListItems.FileItem) item).getDuplicateKey();
                    group = groupsByName.get(name);
                    if (group == null) {
                        group = new ArrayList<>();
                        groupsByName.put(name, group);
                    }
                    group.add(item);
                }
            }
        }

        rebuildSortedByPrimary();
        rebuildSortedBySecondary();
    }

    /**
     * buildGroups reorders each duplicate group. The groups are then ordered by their first item's
     * primarySortValue, highest first, and concatenated. For example, groups topped by 900 and 500
     * come out with the 900 group first. Across groups a tie puts the smaller sequence first, the
     * reverse of the tie rule inside a group.
     */
    public final void rebuildSortedByPrimary() {
        List<List<ListItems.CommonItem>> groups =
                new ArrayList<>();

        List<ListItems.CommonItem> sortedGroup;
        for (Map.Entry<String, List<ListItems.CommonItem>> entry :
                groupsByName.entrySet()) {
            sortedGroup = buildGroups(entry.getValue(), false);
            if (CollectionUtils.isNotEmpty(sortedGroup)) {
                groups.add(sortedGroup);
            }
        }

        // One group needs no ordering; the comparator's get(0) calls are covered by the non-empty
        // check above.
        if (groups.size() > 1) {
            Collections.sort(groups, new Comparator<List<ListItems.CommonItem>>() {
                @Override
                public int compare(List<ListItems.CommonItem> lhs, List<ListItems.CommonItem> rhs) {
                    long left = lhs.get(0).primarySortValue;
                    long right = rhs.get(0).primarySortValue;
                    if (left > right) {
                        return -1;
                    } else if (left < right) {
                        return 1;
                    } else {
                        return (int) (lhs.get(0).sequence - rhs.get(0).sequence);
                    }
                }
            });
        }

        // The list is reused and cleared rather than replaced, so references to it stay valid.
        if (sortedByPrimary == null) {
            sortedByPrimary = new ArrayList<>();
        } else {
            sortedByPrimary.clear();
        }

        for (List<ListItems.CommonItem> group : groups) {
            sortedByPrimary.addAll(group);
        }
    }

    /**
     * Same steps as the primary rebuild, but by secondarySortValue into sortedBySecondary;
     * groupsByName must be set before either runs.
     */
    public final void rebuildSortedBySecondary() {
        List<List<ListItems.CommonItem>> groups =
                new ArrayList<>();

        List<ListItems.CommonItem> sortedGroup;
        for (Map.Entry<String, List<ListItems.CommonItem>> entry :
                groupsByName.entrySet()) {
            sortedGroup = buildGroups(entry.getValue(), true);
            if (CollectionUtils.isNotEmpty(sortedGroup)) {
                groups.add(sortedGroup);
            }
        }

        if (groups.size() > 1) {
            Collections.sort(groups, new Comparator<List<ListItems.CommonItem>>() {
                @Override
                public int compare(List<ListItems.CommonItem> lhs, List<ListItems.CommonItem> rhs) {
                    long left = lhs.get(0).secondarySortValue;
                    long right = rhs.get(0).secondarySortValue;
                    if (left > right) {
                        return -1;
                    } else if (left < right) {
                        return 1;
                    } else {
                        return (int) (lhs.get(0).sequence - rhs.get(0).sequence);
                    }
                }
            });
        }

        if (sortedBySecondary == null) {
            sortedBySecondary = new ArrayList<>();
        } else {
            sortedBySecondary.clear();
        }

        for (List<ListItems.CommonItem> group : groups) {
            sortedBySecondary.addAll(group);
        }
    }

    /**
     * An empty keyword returns all of sortedByPrimary. Otherwise it keeps FileItems whose name
     * contains the keyword (case-sensitive), counts those matches per duplicate key, and returns
     * only items whose key matched at least twice, in sortedByPrimary order. For example, with
     * keyword "a", a.jpg and ba.jpg sharing one key are returned, while ca.png, alone under its
     * key, is not.
     */
    public List<ListItems.CommonItem> findDuplicateNames(String keyword) {
        List<ListItems.CommonItem> result = new ArrayList<>();
        if (sortedByPrimary == null || sortedByPrimary.isEmpty()) {
            return result;
        }

        if (TextUtils.isEmpty(keyword)) {
            result.addAll(sortedByPrimary);
        } else {
            List<ListItems.FileItem> keywordItems =
                    new ArrayList<>(sortedByPrimary.size());
            for (ListItems.CommonItem item : sortedByPrimary) {
                if (!TextUtils.isEmpty(item.getName())
                        && item.getName().contains(keyword)
                        && item instanceof ListItems.FileItem) {
                    keywordItems.add((ListItems.FileItem) item);
                }
            }

            // Two passes over the same matches: the first counts per key and the second filters.
            // Items with an empty duplicate key are skipped in both passes, so they never appear
            // in the result.
            if (!keywordItems.isEmpty()) {
                Map<String, Integer> counts = new HashMap<>();
                String name;
                Integer count;
                for (ListItems.FileItem file : keywordItems) {
                    name = file.getDuplicateKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    count = counts.get(name);
                    count = count == null ? 1 : count + 1;
                    counts.put(name, count);
                }

                for (ListItems.FileItem file : keywordItems) {
                    name = file.getDuplicateKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    count = counts.get(name);
                    if (count != null && count > 1) {
                        result.add(file);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Same filter as findDuplicateNames but over sortedBySecondary, so results come back in
     * secondary-value order.
     */
    public List<ListItems.CommonItem> findDuplicateNamesBySecondary(String keyword) {
        List<ListItems.CommonItem> result = new ArrayList<>();
        if (sortedBySecondary == null || sortedBySecondary.isEmpty()) {
            return result;
        }

        if (TextUtils.isEmpty(keyword)) {
            result.addAll(sortedBySecondary);
        } else {
            List<ListItems.FileItem> keywordItems =
                    new ArrayList<>(sortedBySecondary.size());
            for (ListItems.CommonItem item : sortedBySecondary) {
                if (!TextUtils.isEmpty(item.getName())
                        && item.getName().contains(keyword)
                        && item instanceof ListItems.FileItem) {
                    keywordItems.add((ListItems.FileItem) item);
                }
            }

            if (!keywordItems.isEmpty()) {
                Map<String, Integer> counts = new HashMap<>();
                String name;
                Integer count;
                for (ListItems.FileItem file : keywordItems) {
                    name = file.getDuplicateKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    count = counts.get(name);
                    count = count == null ? 1 : count + 1;
                    counts.put(name, count);
                }

                for (ListItems.FileItem file : keywordItems) {
                    name = file.getDuplicateKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    count = counts.get(name);
                    if (count != null && count > 1) {
                        result.add(file);
                    }
                }
            }
        }

        return result;
    }

    public List<ListItems.CommonItem> getSearchableItems() {
        return searchSearchableItems(null);
    }

    /**
     * Returns a fresh list: everything for an empty keyword, otherwise items whose non-empty name
     * contains the keyword, case-sensitive. There is no duplicate filtering and no caching here.
     */
    public List<ListItems.CommonItem> searchSearchableItems(String keyword) {
        List<ListItems.CommonItem> result = new ArrayList<>();
        if (searchableItems == null || searchableItems.isEmpty()) {
            return result;
        }

        if (TextUtils.isEmpty(keyword)) {
            result.addAll(searchableItems);
        } else {
            for (ListItems.CommonItem item : searchableItems) {
                if (!TextUtils.isEmpty(item.getName())
                        && item.getName().contains(keyword)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Copies the argument into a reused list; null or empty leaves it empty.
     */
    public void setSearchableItems(List<ListItems.CommonItem> searchableItems) {
        if (this.searchableItems == null) {
            this.searchableItems = new ArrayList<>();
        } else {
            this.searchableItems.clear();
        }

        if (CollectionUtils.isNotEmpty(searchableItems)) {
            this.searchableItems.addAll(searchableItems);
        }
    }

    public void setIndexes(Map<Long, List<ListItems.CommonItem>> groupsById,
                           Map<String, List<ListItems.CommonItem>> nameIndex,
                           Map<Long, ListItems.CommonItem> itemsById) {
        this.groupsById = groupsById;
        this.nameIndex = nameIndex;
        this.itemsById = itemsById;
    }

    public Map<Long, ListItems.CommonItem> getItemsById() {
        return itemsById;
    }

    public Map<Long, List<ListItems.CommonItem>> getGroupsById() {
        return groupsById;
    }

    public Map<String, List<ListItems.CommonItem>> getNameIndex() {
        return nameIndex;
    }

    /**
     * For each item, updates in turn the duplicate groups and both orderings, the name index, the
     * flat list, the cached search, the searchable list and the id groups. It expects setItems,
     * setSearchableItems and setGroupedItems to have run, since their lists are used without null
     * checks.
     */
    public void removeItems(List<ListItems.CommonItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        for (ListItems.CommonItem item : items) {
            if (item instanceof ListItems.FileItem) {
                String name = ((ListItems.FileItem) item).getDuplicateKey();
                List<ListItems.CommonItem> group =
                        groupsByName.get(name);
                if (group != null) {
                    group.remove(item);
                    sortedByPrimary.remove(item);
                    sortedBySecondary.remove(item);
                    // A group left with one member is no longer a duplicate set. It is dropped,
                    // and that last member is taken out of both orderings while staying in items;
                    // for example, removing one of two copies hides the other from the orderings.
                    if (CollectionUtils.isEmpty(group)) {
                        groupsByName.remove(name);
                    } else if (group.size() == 1) {
                        groupsByName.remove(name);
                        sortedByPrimary.remove(group.get(0));
                        sortedBySecondary.remove(group.get(0));
                    }
                }

                // The whole nameIndex entry for this key is removed, not only this item.
                if (nameIndex != null) {
                    nameIndex.remove(name);
                }
            }

            // Every item leaves the flat and searchable lists, whether or not it is a FileItem.
            this.items.remove(item);

            // Once the cached result is emptied it is discarded, so the next searchItems with that
            // keyword queries again.
            if (cachedSearch != null
                    && item != null) {
                if (cachedSearch.second != null) {
                    cachedSearch.second.remove(item);
                    if (cachedSearch.second.isEmpty()) {
                        cachedSearch = null;
                    }
                }
            }

            searchableItems.remove(item);

            // Walks every id group with an explicit iterator so entries can be removed mid-loop. A
            // group left with one or no items is removed together with its itemsById entry.
            if (groupsById != null) {
                long id;
                List<ListItems.CommonItem> group;
                boolean removed;
                ListItems.CommonItem origin;
                for (Iterator<Map.Entry<Long, List<ListItems.CommonItem>>> iterator =
                     groupsById.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<Long, List<ListItems.CommonItem>> next = iterator.next();
                    if (next == null) {
                        iterator.remove();
                        continue;
                    }

                    id = next.getKey();
                    removed = false;
                    group = next.getValue();
                    if (group != null && group.contains(item)) {
                        group.remove(item);
                        removed = true;
                    }

                    if (group == null || group.size() <= 1) {
                        iterator.remove();
                        if (itemsById != null) {
                            itemsById.remove(id);
                        }
                        continue;
                    }

                    // If the removed item was the group's recorded item in itemsById, pickBest
                    // chooses a replacement from the remaining members.
                    if (removed && itemsById != null) {
                        origin = itemsById.get(id);

                        if (item != null && item.equals(origin)) {
                            origin = pickBest(group);
                            if (origin == null) {
                                itemsById.remove(id);
                            } else {
                                itemsById.put(id, origin);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the highest score parsed by FormatUtils.toFloat, with ties going to the higher getRank
     * and then to the earliest index; it returns null for a null or empty list. For example,
     * scores 0.8, 0.9, 0.9 with ranks 1, 2, 5 pick the third item.
     */
    public static ListItems.CommonItem pickBest(List<ListItems.CommonItem> items) {
        ListItems.CommonItem best = null;
        if (items != null && !items.isEmpty()) {
            int index = 0;
            ListItems.CommonItem current;
            for (int i = 0; i < items.size(); i++) {
                current = items.get(i);
                best = items.get(index);
                float score = FormatUtils.toFloat(current.score);
                float bestScore = FormatUtils.toFloat(best.score);
                if (score > bestScore || score == bestScore && current.getRank(current) > best.getRank(best)) {
                    index = i;
                }
            }

            best = items.get(index);
        }

        return best;
    }

    /**
     * Splits one duplicate set by getGroupKey, dropping repeats by equals, and sorts each
     * sub-group in place through SortedGroup. It then orders the sub-groups by sortKey, highest
     * first, and concatenates them into a new list; sub-groups topped by 300 and 700 emit the 700
     * one first. Ties keep HashMap iteration order, which is unspecified.
     */
    public final List<ListItems.CommonItem> buildGroups(List<ListItems.CommonItem> fileList,
                                         final boolean bySecondary) {
        Map<String, List<ListItems.CommonItem>> map = new HashMap<>();
        List<ListItems.CommonItem> list;
        String key;
        for (ListItems.CommonItem item : fileList) {
            key = item.getGroupKey();
            list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            if (!list.contains(item)) {
                list.add(item);
            }
        }

        List<SortedGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<ListItems.CommonItem>> entry : map.entrySet()) {
            list = entry.getValue();
            groups.add(new SortedGroup(list, bySecondary));
        }

        Collections.sort(groups, new Comparator<SortedGroup>() {
            @Override
            public int compare(SortedGroup lhs, SortedGroup rhs) {
                // Descending by sortKey.
                return Long.compare(rhs.sortKey, lhs.sortKey);
            }
        });

        List<ListItems.CommonItem> result = new ArrayList<>();
        for (SortedGroup group : groups) {
            result.addAll(group.items);
        }

        return result;
    }

    /**
     * Empties every structure in place rather than nulling it, so the maps given to setIndexes are
     * cleared for their owner too. The cached search list is cleared before the pair is dropped,
     * and mode returns to 0.
     */
    public void clear2() {
        if (groupsByName != null) {
            groupsByName.clear();
        }

        if (sortedByPrimary != null) {
            sortedByPrimary.clear();
        }

        if (sortedBySecondary != null) {
            sortedBySecondary.clear();
        }

        if (items != null) {
            items.clear();
        }

        if (cachedSearch != null) {
            if (cachedSearch.second != null) {
                cachedSearch.second.clear();
            }
        }

        cachedSearch = null;

        if (searchableItems != null) {
            searchableItems.clear();
        }

        if (groupsById != null) {
            groupsById.clear();
        }

        if (nameIndex != null) {
            nameIndex.clear();
        }

        if (itemsById != null) {
            itemsById.clear();
        }

        mode = 0;
    }
}
