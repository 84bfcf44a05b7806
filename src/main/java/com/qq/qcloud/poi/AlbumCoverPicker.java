/*
 * Chooses which items each date group of a photo album shows, and which single item serves as the
 * cover. Items are split by isCandidate, which passes any item that has a location, and otherwise
 * only jpg images above a size limit and mp4 or mov videos. pickSamples and sampleBalanced then
 * keep a few items per group, preferring candidates. mergeGroups keeps items a group already
 * showed when the same date arrives again, and buildSampledGroups with replaceGroups swap sampled
 * groups into a full list. refreshCurrent keeps the current cover inside the shown groups or draws
 * a new one, preferring items from years other than the current one.
 */
package com.qq.qcloud.poi;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumCoverPicker {

    /**
     * An item passes when either coordinate is nonzero. Without a location, images must be jpg and
     * larger than a size limit, videos must be mp4 or mov, and every other item fails.
     */
    public static boolean isCandidate(ListItems.CommonItem item) {
        if (item.latitude == 0 && item.longitude == 0) {
            String ext = FileUtils2.getExtension(item.getName());
            if (item.isImage()) {
                ListItems.ImageItem image = (ImageItem) item;
                long targetSize;
                // Items whose time is above this fixed threshold need more than 512 KiB, and older
                // ones more than 128 KiB. For example, a 300 KiB jpg passes only when its time is
                // at or below the threshold.
                if (image.getTime() > 1325347200) {
                    targetSize = 512 * 1024;
                } else {
                    targetSize = 128 * 1024;
                }
                return image.getFileSize() > targetSize && ext.equals("jpg");
            } else if (item.isVideo()) {
                if (ext.equals("mp4") || ext.equals("mov")){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Least number of month groups a month key must have for selectIndexes to keep it.
     */
    public final int minCount = 4;
    /**
     * Cover item kept across refreshCurrent calls; null makes the next refresh draw a fallback.
     */
    public ListItems.CommonItem current;

    /**
     * Only the first group whose dateKey equals the item's date key is checked, and the answer is
     * whether that group's items contain the item. A null item or an empty group list gives false.
     */
    public final boolean isItemInDateGroup(ListItems.CommonItem item, List<DateGroup> groups) {
        if (ListUtils.isEmpty(groups) || item == null) {
            return false;
        }

        long dateTime = DateUtils.toDateKey(item.getTime());
        for (DateGroup group : groups) {
            if (group.dateKey == dateTime) {
                return ListUtils.isNotEmpty(group.items) && group.items.contains(item);
            }
        }

        return false;
    }

    public ListItems.CommonItem getCurrent() {
        return this.current;
    }

    /**
     * Returns a filtered copy holding the dateGroupT items whose file ids the first same-date
     * group in groups also has. It returns null when no group has that date.
     */
    public final DateGroup mergeSameDate(List<DateGroup> groups, DateGroup dateGroupT) {
        for (DateGroup group : groups) {
            if (group.dateKey == dateGroupT.dateKey) {
                return retainMatchingItems(group, dateGroupT);
            }
        }

        return null;
    }

    /**
     * Walks the month keys in their stored order and keeps those from start inclusive to count
     * exclusive that have at least minCount groups, stopping once mDateCount keys are kept.
     */
    public List<Integer> selectIndexes(int count, int mDateCount) {
        final List<Integer> mAllKey = TimelineManager.getInstance().getMonthKeys();

        // The start is taken from count split into hundreds. Count 250 gives cnt 2 and offset 50,
        // so start is 150 and keys 150 to 249 qualify. For a count of 199 or less, cnt is at most
        // 1, so start is 0.
        int cnt = count / 100;
        int offset = count % 100;
        int start;
        if (cnt > 1) {
            start = (cnt - 1) * 100 + offset;
        } else {
            start = 0;
        }

        int end = count;

        List<Integer> stepKeys = new ArrayList<Integer>();
        for (Integer index : mAllKey) {
            if (index < start) {
                continue;
            }

            if (index >= end) {
                continue;
            }

            if (TimelineManager.getInstance().countMonthGroups(index) >= minCount) {
                stepKeys.add(index);
            }

            // Checked after the add, so the list stops at mDateCount keys. With mDateCount 0, the
            // loop ends at the first key in range, keeping it only if it qualifies.
            if (stepKeys.size() >= mDateCount) {
                break;
            }
        }

        return stepKeys;
    }

    /**
     * Splits the items, in their order, into candidates and the rest for sampleBalanced. Returns
     * null rather than an empty list when the group has no items.
     */
    public List<ListItems.CommonItem> pickSamples(DateGroup group) {
        if (ListUtils.isEmpty(group.items)) {
            return null;
        }

        List<ListItems.CommonItem> candidates = new ArrayList<ListItems.CommonItem>();
        List<ListItems.CommonItem> toSamples = new ArrayList<ListItems.CommonItem>();
        for (ListItems.CommonItem item : group.items) {
            boolean isAvailable = isCandidate(item);

            if (isAvailable) {
                candidates.add(item);
            } else {
                toSamples.add(item);
            }
        }

        return sampleBalanced(candidates, toSamples);
    }

    /**
     * Returns a copy of src holding only the src items whose file id is among dst's file ids. Src
     * order is kept, and an empty src yields an empty group. The file ids of dst are compared
     * against getFileId values.
     */
    public final DateGroup retainMatchingItems(DateGroup dstGroup, DateGroup srcGroup) {
        DateGroup newDateGroup = srcGroup.copy();
        List<ListItems.CommonItem> matchedItems = new ArrayList<ListItems.CommonItem>();

        // keep the src items whose file id also appears in dst
        if (ListUtils.isNotEmpty(srcGroup.items)) {
            // Despite its name, this list collects dst's file ids. contains is a linear scan, so
            // matching costs src size times dst size.
            List<String> fileIdsInSrcGroup = new ArrayList<String>();
            if (ListUtils.isNotEmpty(dstGroup.items)) {
                for (ListItems.CommonItem dstItem : dstGroup.items) {
                    fileIdsInSrcGroup.add(dstItem.getFileId());
                }
            }

            for (ListItems.CommonItem srcItem : srcGroup.items) {
                String srcFileId = srcItem.getFileId();
                if (fileIdsInSrcGroup.contains(srcFileId)) {
                    matchedItems.add(srcItem);
                }
            }
        }

        newDateGroup.items.clear();
        newDateGroup.items.addAll(matchedItems);
        return newDateGroup;
    }

    /**
     * Sorts the non-null items of all groups into four lists by year and candidacy, comparing each
     * group's year with the device calendar's current year. One item is then drawn from the first
     * non-empty list in this order: other-year candidates, other-year non-candidates, current-year
     * candidates, current-year non-candidates.
     */
    public CommonItem pickRandomItem(List<DateGroup> groups) {
        if (ListUtils.isEmpty(groups)) {
            return null;
        }

        Date date = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int currentYear = c.get(Calendar.YEAR);

        List<CommonItem> candidateInCurrentYear = new ArrayList<CommonItem>();
        List<CommonItem> candidateInOtherYears = new ArrayList<CommonItem>();
        List<CommonItem> othersInCurrentYear = new ArrayList<CommonItem>();
        List<CommonItem> othersInOtherYears = new ArrayList<CommonItem>();

        for (DateGroup group : groups) {
            if (ListUtils.isNotEmpty(group.items)) {
                ArrayList<CommonItem> items = new ArrayList<CommonItem>();
                items.addAll(group.items);
                if (group.year == currentYear) {
                    for (CommonItem item : items) {
                        if (item == null) {
                            continue;
                        }
                        if (isCandidate(item)) {
                            candidateInCurrentYear.add(item);
                        } else {
                            othersInCurrentYear.add(item);
                        }
                    }
                } else {
                    for (CommonItem item : items) {
                        if (item == null) {
                            continue;
                        }
                        if (isCandidate(item)) {
                            candidateInOtherYears.add(item);
                        } else {
                            othersInOtherYears.add(item);
                        }
                    }
                }
            }
        }

        List<CommonItem> fetchedItems = null;
        if (ListUtils.isNotEmpty(candidateInOtherYears)) {
            fetchedItems = candidateInOtherYears;
        } else if (ListUtils.isNotEmpty(othersInOtherYears)) {
            fetchedItems = othersInOtherYears;
        } else if (ListUtils.isNotEmpty(candidateInCurrentYear)) {
            fetchedItems = candidateInCurrentYear;
        } else if (ListUtils.isNotEmpty(othersInCurrentYear)) {
            fetchedItems = othersInCurrentYear;
        }

        if (ListUtils.isNotEmpty(fetchedItems)) {
            return randomSample(fetchedItems, 1).get(0);
        }

        return null;
    }

    // returns a random cover item, used for replacing the original one
    public final ListItems.CommonItem pickFallbackItem(List<DateGroup> groups) {
        if (ListUtils.isEmpty(groups)) {
            return null;
        }

        Date date = new Date(System.currentTimeMillis());
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int currentYear = c.get(Calendar.YEAR);

        List<CommonItem> candidateInCurrentYear = new ArrayList<CommonItem>();
        List<CommonItem> candidateInOtherYears = new ArrayList<CommonItem>();
        // Unlike pickRandomItem, this ignores isCandidate and does not skip null items.
        for (DateGroup group : groups) {
            if (ListUtils.isNotEmpty(group.items)) {
                if (group.year == currentYear) {
                    candidateInCurrentYear.addAll(group.items);
                } else {
                    candidateInOtherYears.addAll(group.items);
                }
            }
        }

        // Other-year items win whenever any exist. Current-year items are drawn only when every
        // other-year group is empty, and null comes back when all groups are empty.
        List<CommonItem> fetchedItems = null;
        if (ListUtils.isNotEmpty(candidateInOtherYears)) {
            fetchedItems = candidateInOtherYears;
        } else if (ListUtils.isNotEmpty(candidateInCurrentYear)) {
            fetchedItems = candidateInCurrentYear;
        }

        if (ListUtils.isNotEmpty(fetchedItems)) {
            return randomSample(fetchedItems, 1).get(0);
        }

        return null;
    }

    /**
     * Result follows the input order. A group whose sample is empty is left out, so the result can
     * be shorter than groups.
     */
    public List<DateGroup> buildSampledGroups(List<DateGroup> groups) {
        List<DateGroup> dateGroups = new ArrayList<DateGroup>();
        for (DateGroup group : groups) {
            DateGroup newGroup = group.copy();
            List<CommonItem> items = sampleGroupItems(group);

            if (ListUtils.isNotEmpty(items)) {
                newGroup.items.clear();
                newGroup.items.addAll(items);
                dateGroups.add(newGroup);
            }
        }

        return dateGroups;
    }

    /**
     * Callers always get a new list, never null, even for a null group.
     */
    public final List<ListItems.CommonItem> sampleGroupItems(DateGroup group) {
        List<ListItems.CommonItem> sampledItems = new ArrayList<ListItems.CommonItem>();
        if (group == null || ListUtils.isEmpty(group.items)) {
            return sampledItems;
        }

        List<ListItems.CommonItem> toAdd = pickSamples(group);
        if (ListUtils.isNotEmpty(toAdd)) {
            sampledItems.addAll(toAdd);
        }

        return sampledItems;
    }

    /**
     * The group is located by CloudAlbumGroupHelper's display time, not by getTime as
     * isItemInDateGroup does. Only the first matching group is changed, and nothing changes when
     * none matches.
     */
    public final void replaceInGroup(ListItems.CommonItem item, List<DateGroup> groups) {
        long displayTime = CloudAlbumGroupHelper.getDisplayTime(item, true);
        long dateTime = DateUtils.toDateKey(displayTime);
        
        for (DateGroup group : groups) {
            if (group.dateKey == dateTime) {
                replaceRandomItem(item, group.items);
                break;
            }
        }
    }

    /**
     * Overwrites one uniformly chosen position, keeping the list's size and the order of the other
     * items. The list must be non-empty and modifiable.
     */
    public final void replaceRandomItem(ListItems.CommonItem item, List<CommonItem> items) {
        int index = new Random().nextInt(items.size());
        items.remove(index);
        items.add(index, item);
    }

    /**
     * Draws n distinct positions by retrying repeats, then sorts them so the sample keeps source
     * order. For source a,b,c,d with positions 3 and 1 drawn, the result is b,d. n must not exceed
     * the source size, or the retry loop cannot finish.
     */
    public final List<ListItems.CommonItem> randomSample(List<ListItems.CommonItem> source, int n) {
        List<ListItems.CommonItem> dest = new ArrayList<ListItems.CommonItem>();
        CopyOnWriteArrayList<ListItems.CommonItem> src = new CopyOnWriteArrayList<ListItems.CommonItem>(source);

        Random random = new Random();
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            int index = random.nextInt(src.size());
            while (indexes.contains(index)) {
                index = random.nextInt(src.size());
            }
            indexes.add(index);
        }

        Collections.sort(indexes, new Comparator<Integer>() {

            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });

        for (int i = 0; i < indexes.size(); i++) {
            dest.add(src.get(indexes.get(i)));
        }

        return dest;
    }

    /**
     * Rebuilds dates in order, swapping in the sampled group with the same dateKey for each group
     * listed in groupIds. Unlisted groups, or listed ones with no sampled counterpart, stay as
     * they are. A repeated dateKey in sampledDateGroups resolves to the later group.
     */
    public List<DateGroup> replaceGroups(
            List<DateGroup> dates, List<DateGroup> sampledDateGroups, List<Long> groupIds) {

        List<DateGroup> newGroups = new ArrayList<DateGroup>();
        Map<Long, DateGroup> groups = new HashMap<Long, DateGroup>();
        for (DateGroup group : sampledDateGroups) {
            groups.put(group.dateKey, group);
        }

        for (DateGroup group : dates) {
            if (groupIds.contains(group.dateKey)) {
                DateGroup newGroup = groups.get(group.dateKey);
                if (newGroup != null) {
                    newGroups.add(newGroup);
                } else {
                    newGroups.add(group);
                }
            } else {
                newGroups.add(group);
            }
        }

        return newGroups;
    }

    /**
     * With only non-candidates, at most two of them are drawn. With only candidates, 1 or 2 are
     * kept as is, 2 of 3 are drawn, and 4 or more give the smaller of size minus 2 and 8, so 5
     * gives 3 and 12 gives 8. With both kinds, candidates up to 8 are kept and non-candidates are
     * dropped. Two empty lists give an empty result.
     */
    public final List<ListItems.CommonItem> sampleBalanced(List<ListItems.CommonItem> candidates, List<ListItems.CommonItem> toSamples) {
        List<ListItems.CommonItem> finalSampled = new ArrayList<ListItems.CommonItem>();

        if (ListUtils.isEmpty(candidates) && ListUtils.isNotEmpty(toSamples)) {
            finalSampled.addAll(randomSample(toSamples, Math.min(2, toSamples.size())));
        } else if (ListUtils.isNotEmpty(candidates) && ListUtils.isEmpty(toSamples)) {
            int size = candidates.size();
            switch (size) {
                case 1:
                case 2:
                    finalSampled.addAll(candidates);
                    break;
                case 3:
                    finalSampled.addAll(randomSample(candidates, 2));
                    break;
                default:
                    finalSampled.addAll(randomSample(candidates, Math.min(candidates.size() - 2, 8)));
            }
        } else if (ListUtils.isNotEmpty(candidates) && ListUtils.isNotEmpty(toSamples)) {
            if (candidates.size() <= 8) {
                finalSampled.addAll(candidates);
            } else {
                finalSampled.addAll(randomSample(candidates, 8));
            }
        }

        return finalSampled;
    }

    public void setCurrent(ListItems.CommonItem current) {
        this.current = current;
    }

    /**
     * current stays when the sampled groups contain it, and is placed into the shown group of its
     * date if that group lacks it. A null current, or one missing from the sampled groups, is
     * replaced by pickFallbackItem, which can also return null.
     */
    public void refreshCurrent(List<DateGroup> groupListInSteps, List<DateGroup> sampledGroups) {
        if (current == null) {
            current = pickFallbackItem(groupListInSteps);
        } else if (isItemInDateGroup(current, sampledGroups)) {
            if (!isItemInDateGroup(current, groupListInSteps)) {
                // put the current item in place of a random item in the same date group
                replaceInGroup(current, groupListInSteps);
            }
        } else {
            current = pickFallbackItem(groupListInSteps);
        }
    }

    /**
     * For each incoming group, keeps the incoming items whose file ids the original group of the
     * same date already had. If no such group exists or nothing matches, the incoming group is
     * sampled instead. The result has one group per incoming group, in the same order.
     */
    public List<DateGroup> mergeGroups(List<DateGroup> originalGroups, List<DateGroup> incomingGroups) {
        List<DateGroup> stepGroups = new ArrayList<DateGroup>();
        for (DateGroup newGroup : incomingGroups) {
            DateGroup mergedGroup = mergeSameDate(originalGroups, newGroup);
            if (mergedGroup == null) {
                mergedGroup = newGroup.copy();
                mergedGroup.items.clear();
            }

            if (ListUtils.isEmpty(mergedGroup.items)) {
                mergedGroup.items.addAll(sampleGroupItems(newGroup));
            }
            stepGroups.add(mergedGroup);
        }

        return stepGroups;
    }
}
