/*
 * Keeps a flat list of POI groups and a letter-keyed index of the same groups, both rebuilt by
 * setItems, and answers what a letter bar and a sorted list need. getLetters and getLetterPosition
 * read only the index and skip groups whose matched flag is set, because those rows are counted
 * separately by countMatching. countMatching asks each group to update its match against starred
 * sets read from preferences. buildGroupKeys, containsGroupKey and filterItems work on
 * caller-supplied lists to derive country, province or city keys and to select groups by one of
 * those names.
 */
package com.qq.qcloud.search.fragment;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.datasource.PoiGroupHelper;
import com.qq.qcloud.utils.ListUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import geo.poi.PoiConstants;
import geo.poi.PoiGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PoiIndexManager {
    /**
     * Flat copy of every indexed group; groupItems leaves it in NameComparator order and sortItems
     * may reorder it later.
     */
    public List<PoiGroup> items;
    /**
     * TreeMap keyed by sort key, so iteration runs in natural String order; each bucket keeps its
     * groups in input order.
     */
    public Map<String, List<PoiGroup>> itemsByLetter;
    /**
     * Read from app resources when the manager is built; filterItems treats this label as "no
     * filter".
     */
    public final String allLabel = VelneliaApplication.getInstance().getString(R.string.all);
    /**
     * Puts "★" before everything and "#" after everything, and compares the rest with
     * String.compareTo; for example "#", "B", "★", "A" sorts to "★", "A", "B", "#".
     */
    public Comparator<String> letterComparator = new Comparator<String>() {
        @Override
        public int compare(String key1, String key2) {
            if (key1.equals("★") && !key2.equals("★"))
                return -1;
            else if (!key1.equals("★") && key2.equals("★"))
                return 1;
            else {
                if (key1.equals("#") && !key2.equals("#"))
                    return 1;
                else if (!key1.equals("#") && key2.equals("#"))
                    return -1;
                else
                    return key1.compareTo(key2);
            }
        }
    };

    public PoiIndexManager() {
        items = new ArrayList<>();
        itemsByLetter = new TreeMap<>();
    }

    /**
     * A key is listed only if its bucket has at least one unmatched group. Keys pass through a
     * HashSet, which drops the TreeMap order, so the explicit sort afterwards is required. With
     * withMatched true, "★" is put in front, but only when some letter was found. Example: A holds
     * two unmatched groups, B holds only matched ones, "#" holds one unmatched group; the result
     * is "★", "A", "#".
     */
    public List<String> getLetters(boolean withMatched) {
        List<String> keyLetters = new ArrayList<>();
        Set<String> items = new HashSet<>();
        String letter;
        List<PoiGroup> itemGroup;
        for (Map.Entry<String, List<PoiGroup>> entry : itemsByLetter.entrySet()) {
            itemGroup = entry.getValue();
            for (PoiGroup poi : itemGroup) {
                if (!poi.matched) {
                    letter = entry.getKey();
                    items.add(letter);
                    // One unmatched group is enough to keep the key, so the rest of the bucket is
                    // skipped.
                    break;
                }
            }
        }
        keyLetters.addAll(items);
        Collections.sort(keyLetters, letterComparator);
        if (withMatched && ListUtils.isNotEmpty(keyLetters)) {
            keyLetters.add(0, "★");
        }
        return keyLetters;
    }

    /**
     * Counts the unmatched groups in every bucket that sorts before the key. "#" counts all
     * unmatched groups outside "#", and any other key counts buckets with a smaller key by
     * compareTo, never "#". Matched groups are left out, so the caller must add its own offset for
     * them. Example: A has 2 unmatched, B has 1 unmatched and 1 matched; key "C" gives 3, or 4
     * with withMatched.
     */
    public int getLetterPosition(String key, boolean withMatched) {
        int position = 0;
        String itemKey;
        List<PoiGroup> items;
        for (Map.Entry<String, List<PoiGroup>> entry: itemsByLetter.entrySet()) {
            itemKey = entry.getKey();
            items = entry.getValue();
            // "★" returns 0 on the first entry without the withMatched +1. With an empty index the
            // loop never runs, so the result is 1 when withMatched is true.
            if (key.equals("★")) {
                return 0;
            } else if (key.equals("#")) {
                if (!itemKey.equals("#")) {
                    for (PoiGroup comInfo : items) {
                        if (!comInfo.matched)
                            position++;
                    }
                }
            } else if (!itemKey.equals("#")) {
                if (key.compareTo(itemKey) > 0) {
                    for (PoiGroup comInfo : items) {
                        if (!comInfo.matched)
                            position++;
                    }
                }
            }
        }
        return withMatched ? (position + 1) : position;
    }

    public List<PoiGroup> getItems() {
        return items;
    }

    /**
     * Produces one key per input group, keeping duplicates and input order. Level 3 joins only the
     * country, level 2 joins country-province, and any other level joins country-province-city;
     * the label is the last part. type is the hashCode of the joined text and sortWeight is the
     * item count. Example: level 2 with country "X" and province "Y" hashes "X-Y" and labels it
     * "Y". A null field is appended as the text "null".
     */
    public List<PoiConstants> buildGroupKeys(List<PoiGroup> poiList) {
        StringBuilder sb = new StringBuilder();
        List<PoiConstants> keyWithSizes = new ArrayList<>();
        for (PoiGroup poi : poiList) {
            int level = poi.getLevel();
            // The builder is shared across iterations, so it must be reset before each key is
            // built.
            sb.setLength(0);
            String country = poi.getCountry();
            String province = poi.getProvince();
            String city = poi.getCity();
            PoiConstants groupKey = new PoiConstants();

            if (level == 3) {
                sb.append(country);
                groupKey.label = country;
            } else if (level == 2) {
                sb.append(country);
                sb.append("-");
                sb.append(province);
                groupKey.label = province;
            } else {
                sb.append(country);
                sb.append("-");
                sb.append(province);
                sb.append("-");
                sb.append(city);
                groupKey.label = city;
            }

            groupKey.type = sb.toString().hashCode();
            groupKey.sortWeight = poi.getItemCount();
            keyWithSizes.add(groupKey);
        }
        return keyWithSizes;
    }

    /**
     * 分组列表中是否包含某个分组
     */
    public boolean containsGroupKey(List<PoiConstants> groupKeys, int key) {
        // Linear scan that returns on the first key whose type equals the hash; an empty list
        // returns false.
        for (PoiConstants keyWithSize : groupKeys) {
            if (key == keyWithSize.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads both starred sets from preferences on every call. Level 2 groups are checked against
     * starred cities and level 1 groups against starred locations; groups of any other level are
     * never counted. The result is the number of updateMatched calls that returned true.
     */
    public int countMatching() {
        int marchCount = 0;
        Set<String> starCities = PreferenceUtil.getPoiStarCities();
        Set<String> starLocations = PreferenceUtil.getPoiStarLocations();
        for (PoiGroup poi : items) {
            int level = poi.getLevel();
            if (level == 2) {
                if (poi.updateMatched(starCities)) {
                    marchCount++;
                }
            } else if (level == 1) {
                if (poi.updateMatched(starLocations)) {
                    marchCount++;
                }
            }
        }
        return marchCount;
    }

    /**
     * Name order is used for letter mode and TopFirstComparator for time mode; an empty or null
     * list is left untouched.
     */
    public void sortItems(boolean groupByLetter) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        Collections.sort(items, groupByLetter ? new PoiGroupHelper.NameComparator() : new PoiGroupHelper.TopFirstComparator());
    }

    /**
     * An empty or null key gives a new empty list, and allLabel returns the input list object
     * itself rather than a copy. Otherwise the level chooses which field is compared: 3 is
     * country, 2 is province, and anything else is city.
     */
    public List<PoiGroup> filterItems(List<PoiGroup> items, String groupKey, int level) {
        List<PoiGroup> groups = new ArrayList<>();
        if (TextUtils.isEmpty(groupKey))
            return groups;

        if (groupKey.equals(allLabel))
            return items;
        else {
            String locationName;
            for (PoiGroup poi : items) {
                if (level == 3)
                    locationName = poi.getCountry();
                else if (level == 2)
                    locationName = poi.getProvince();
                else
                    locationName = poi.getCity();

                // Both "other" names also collect groups whose chosen field is empty. For example,
                // key otherEnglishName at level 1 keeps a group with no city.
                if (groupKey.equals(PoiConstants.otherChineseName) || groupKey.equals(PoiConstants.otherEnglishName)) {
                    if (groupKey.equals(locationName) || TextUtils.isEmpty(locationName))
                        groups.add(poi);
                    continue;
                }

                if (groupKey.equals(locationName))
                    groups.add(poi);
            }
        }

        return groups;
    }

    /**
     * Both structures are cleared before rebuilding, so null or empty input leaves the manager
     * empty.
     */
    public void setItems(List<PoiGroup> items) {
        itemsByLetter.clear();
        this.items.clear();
        groupItems(items);
    }

    /**
     * Appends to the existing list and index without clearing them; only setItems resets first.
     * Groups with an empty sort key are left out of both structures. The list is re-sorted by name
     * each time.
     */
    public final void groupItems(List<PoiGroup> items) {
        if (ListUtils.isEmpty(items))
            return;

        List<PoiGroup> itemsInGroup;
        String letter;
        for (PoiGroup poi : items) {
            letter = poi.getSortKey();
            if (TextUtils.isEmpty(letter)) {
                continue;
            }
            itemsInGroup = itemsByLetter.get(letter);
            if (itemsInGroup == null) {
                itemsInGroup = new ArrayList<>();
                itemsByLetter.put(letter, itemsInGroup);
            }
            itemsInGroup.add(poi);
            this.items.add(poi);
        }
        Collections.sort(this.items, new PoiGroupHelper.NameComparator());
    }
}
