package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataChangeObserver;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The photo and video items of the cloud disk, grouped by day (and by ranges of days) with
 * {@link CloudAlbumGroupHelper}, and by place with {@link PoiGroupHelper}. A load runs on the
 * executor; listeners hear about the new groups on the main thread. The items load again when the
 * data store tells of photos or videos written (a library sync, an upload), as the category lists do.
 */
public class DataSourceGroups implements DataChangeObserver {

    public static final String TAG = "DataSourceGroups";

    /** The items of one day (or, for a {@link DayRangeGroup}, of several days). */
    public static class DateGroup {
        /** The start of the day, in milliseconds. */
        public long key;
        /** The group's id among its siblings: the day start, like key. */
        public long id;
        /** The day as yyyyMMdd (see DateUtils.toDateKey). */
        public long dateKey;
        /** The time the group sorts by: the time of the item that created it. */
        public long sortTime;
        public Date date;
        public boolean timed;
        /** month * 100 + day. */
        public int yearMonthKey;
        public String title;
        public int year;
        public int month;
        public int day;
        /** The day in China day indexing (see DateUtils.toChinaDayIndex). */
        public long dayIndex;
        public long sortOrder;
        /** The kind of index the group is looked up in (a month-day key or a festival type). */
        public int groupKind;
        public long groupKey;
        public String name;
        public boolean showMemory;
        public List<String> itemIds = new ArrayList<String>();
        public List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        public List<PoiItem> poiItems = new ArrayList<PoiItem>();

        public void copyFrom(DateGroup src) {
            key = src.key;
            id = src.id;
            dateKey = src.dateKey;
            sortTime = src.sortTime;
            date = src.date;
            timed = src.timed;
            yearMonthKey = src.yearMonthKey;
            title = src.title;
            year = src.year;
            month = src.month;
            day = src.day;
            dayIndex = src.dayIndex;
            sortOrder = src.sortOrder;
            groupKind = src.groupKind;
            groupKey = src.groupKey;
            name = src.name;
            showMemory = src.showMemory;
        }

        /** A copy with lists of its own, so changing the copy's lists leaves this group as it is. */
        public DateGroup copy() {
            DateGroup copy = new DateGroup();
            copy.copyFrom(this);
            copy.itemIds.addAll(itemIds);
            copy.items.addAll(items);
            copy.poiItems.addAll(poiItems);
            return copy;
        }

        /** Clears the display state and the place buckets, which are rebuilt from the items. */
        public void resetFlags() {
            showMemory = false;
            poiItems.clear();
        }

        public List<PoiItem> getPoiItems() {
            return poiItems;
        }

        public void setPoiItems(List<PoiItem> poiItems) {
            this.poiItems = poiItems;
        }

        public void addPoiItem(PoiItem poiItem) {
            poiItems.add(poiItem);
        }

        /** The place buckets that have a position. */
        public List<PoiItem> getLocatedItems() {
            List<PoiItem> located = new ArrayList<PoiItem>();
            for (PoiItem poiItem : poiItems) {
                if (poiItem != null && (poiItem.latitude != 0 || poiItem.longitude != 0)) {
                    located.add(poiItem);
                }
            }
            return located;
        }
    }

    /**
     * Consecutive day groups of one month, newest first. The range starts with the day group it is
     * made from; {@link #finish} sets its title once every day is in.
     */
    public static class DayRangeGroup extends DateGroup {
        public long firstDay;
        public long lastDay;

        public DayRangeGroup(DateGroup first) {
            copyFrom(first);
            firstDay = first.key;
            lastDay = first.key;
            itemIds.addAll(first.itemIds);
            items.addAll(first.items);
            poiItems.addAll(first.poiItems);
        }

        /** Takes in the day group when it is of the same year and month; false otherwise. */
        public boolean addIfInRange(DateGroup group) {
            if (group.year != year || group.month != month) {
                return false;
            }
            firstDay = Math.min(firstDay, group.key);
            lastDay = Math.max(lastDay, group.key);
            itemIds.addAll(group.itemIds);
            items.addAll(group.items);
            poiItems.addAll(group.poiItems);
            return true;
        }

        public void finish() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstDay);
            int firstDate = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTimeInMillis(lastDay);
            int lastDate = calendar.get(Calendar.DAY_OF_MONTH);
            title = firstDate == lastDate
                    ? year + "." + month + "." + firstDate
                    : year + "." + month + "." + firstDate + "-" + lastDate;
        }
    }

    /** The groups of one load, by day, month and year, for taken time (primary) and modify time. */
    public static class GroupStats {
        public final List<DateGroup> dayPrimary = new ArrayList<DateGroup>();
        public final List<DateGroup> daySecondary = new ArrayList<DateGroup>();
        public final List<DateGroup> monthPrimary = new ArrayList<DateGroup>();
        public final List<DateGroup> monthSecondary = new ArrayList<DateGroup>();
        public final List<DateGroup> yearPrimary = new ArrayList<DateGroup>();
        public final List<DateGroup> yearSecondary = new ArrayList<DateGroup>();
        public int imageCount;
        public int videoCount;

        public void reset() {
            dayPrimary.clear();
            daySecondary.clear();
            monthPrimary.clear();
            monthSecondary.clear();
            yearPrimary.clear();
            yearSecondary.clear();
            imageCount = 0;
            videoCount = 0;
        }
    }

    public interface GroupsListener {
        void onGroupsUpdated(GroupStats stats);
    }

    public final Context context;
    public final Executor executor;
    public final int timeType;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CloudAlbumGroupHelper groups = new CloudAlbumGroupHelper();
    public final PoiGroupHelper poiGroups = new PoiGroupHelper();
    public final List<TimelineManager.ChangeListener> listeners = new CopyOnWriteArrayList<TimelineManager.ChangeListener>();
    public volatile GroupsListener groupListener;
    public volatile boolean showHidden;
    public volatile boolean showThumbnail;
    public volatile List<String> paths = new ArrayList<String>();
    public volatile boolean released;

    public DataSourceGroups(Context context, Executor executor, int timeType) {
        this.context = context;
        this.executor = executor;
        this.timeType = timeType;
        for (Category.CategoryKey kind : new Category.CategoryKey[] {Category.CategoryKey.PHOTO, Category.CategoryKey.VIDEO}) {
            VelneliaApplication.getInstance().getDataSync().register(this, -1, new DataKey.CategoryKey(String.valueOf(kind.getKey())));
        }
    }

    @Override
    public void onDeleted(List<String> cloudKeys) {
        requestLoad();
    }

    @Override
    public void onInserted(List<String> cloudKeys) {
        requestLoad();
    }

    @Override
    public void onUpdated(List<String> cloudKeys) {
        requestLoad();
    }

    @Override
    public void onRefresh() {
        requestLoad();
    }

    /** The signed-in account's photo and video rows of the photo group id, or of every group when id is 1. */
    public static List<ListItems.CommonItem> loadCommonItems(Context context, Executor executor, long id) {
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big.uin = ? AND work_basic_meta_big.category_key IN (?, ?)");
        List<String> args = new ArrayList<String>();
        args.add(Long.toString(VelneliaApplication.getInstance().getUin()));
        args.add(Long.toString(Category.CategoryKey.PHOTO.getKey()));
        args.add(Long.toString(Category.CategoryKey.VIDEO.getKey()));
        if (id != 1) {
            selection.append(" AND work_basic_meta_big.group_key = ?");
            args.add(Long.toString(id));
        }
        List<String> keys = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.workbaseFilePathUri,
                    new String[] {"work_basic_meta_big.cloud_key"}, selection.toString(),
                    args.toArray(new String[0]), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    keys.add(cursor.getString(0));
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError(TAG, throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        if (keys.isEmpty()) {
            return new ArrayList<ListItems.CommonItem>();
        }
        return MetaItemQuery.queryItemsByKeys(keys);
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
    }

    public void setGroupListener(GroupsListener listener) {
        this.groupListener = listener;
    }

    public GroupsListener getGroupListener() {
        return groupListener;
    }

    public void setListener(TimelineManager.ChangeListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(TimelineManager.ChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Loads the items on the executor, regroups them and tells the listeners. */
    public void requestLoad() {
        released = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    public void reload() {
        requestLoad();
    }

    public void refresh() {
        requestLoad();
    }

    public final void load() {
        List<ListItems.CommonItem> items = loadCommonItems(context, executor, 1);
        if (!showHidden) {
            List<ListItems.CommonItem> shown = new ArrayList<ListItems.CommonItem>(items.size());
            for (ListItems.CommonItem item : items) {
                String name = item.getName();
                if (name == null || !name.startsWith(".")) {
                    shown.add(item);
                }
            }
            items = shown;
        }
        final GroupStats stats;
        synchronized (groups) {
            groups.reset();
            groups.addItems(items);
            for (DateGroup group : groups.getResult().dayPrimary) {
                group.dayIndex = DateUtils.toChinaDayIndex(group.key);
                group.sortOrder = group.sortTime;
                group.groupKind = group.yearMonthKey;
            }
            for (DateGroup group : groups.getResult().daySecondary) {
                group.dayIndex = DateUtils.toChinaDayIndex(group.key);
                group.sortOrder = group.sortTime;
                group.groupKind = group.yearMonthKey;
            }
            groups.rebuildGroups(groups.getResult().dayPrimary, true);
            groups.rebuildGroups(groups.getResult().daySecondary, false);
            poiGroups.groupPois(groups.getResult().dayPrimary, true);
            stats = groups.getResult();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                GroupsListener listener = groupListener;
                if (listener != null) {
                    listener.onGroupsUpdated(stats);
                }
                for (TimelineManager.ChangeListener changeListener : listeners) {
                    changeListener.onTimelineChanged();
                }
            }
        });
    }

    /**
     * The groups of one dimension (0 day, 1 month, 2 year), by taken time when primary, else by
     * modify time. nonEmpty leaves out groups without items.
     */
    public List<DateGroup> queryGroups(int dimension, boolean primary, boolean nonEmpty) {
        List<DateGroup> result = new ArrayList<DateGroup>();
        synchronized (groups) {
            List<DateGroup> list = groups.getGroupList(dimension, primary);
            if (list == null) {
                return result;
            }
            for (DateGroup group : list) {
                if (!nonEmpty || CollectionUtils.isNotEmpty(group.items)) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * The day groups of one index entry, by year: the festival index of the type kind when
     * byFestival, else the month-day index of the key kind (by taken time). Null when the entry
     * is empty; with a year other than 0 only that year is kept.
     */
    public Map<Integer, List<DateGroup>> queryGroupMap(boolean byFestival, int year, int kind) {
        Map<Integer, List<DateGroup>> map = byFestival ? groups.getIndexCopyOf(kind) : groups.getIndexCopy(kind, true);
        if (map != null && year != 0) {
            map.keySet().retainAll(java.util.Collections.singleton(year));
        }
        return map;
    }

    /** The place groups of one level (1 country, 2 province, 3 city). */
    public List<PoiGroup> queryPoiGroups(int level) {
        synchronized (groups) {
            return new ArrayList<PoiGroup>(poiGroups.getGroupsByType(level));
        }
    }

    /** The month-day keys that have day groups, latest first. */
    public List<Integer> getMonthKeys() {
        return groups.getSortedKeys(true);
    }

    /** The group of the dimension whose key is id, or null. */
    public DateGroup findGroup(long id, int dimension, boolean primary) {
        for (DateGroup group : queryGroups(dimension, primary, false)) {
            if (group.key == id) {
                return group;
            }
        }
        return null;
    }

    /** Gives each day group whose groupKey is in the map that name. */
    public void updateNames(Map<Long, String> names) {
        if (names == null) {
            return;
        }
        synchronized (groups) {
            for (int dimension = 0; dimension < 3; dimension++) {
                for (DateGroup group : groups.getGroupList(dimension, true)) {
                    String name = names.get(group.groupKey);
                    if (!TextUtils.isEmpty(name)) {
                        group.name = name;
                    }
                }
            }
        }
    }

    public void reset() {
        synchronized (groups) {
            groups.reset();
        }
    }

    public void clearCache() {
        reset();
    }

    public void release() {
        released = true;
        VelneliaApplication.getInstance().getDataSync().unregister(this);
        listeners.clear();
        groupListener = null;
    }
}
