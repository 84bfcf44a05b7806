/*
 * Shows search results as a sectioned photo grid inside a pull-to-refresh list. Image and video
 * items are grouped by a day key, and groups and items are both kept in sorted order. addItem can
 * fold duplicates through mergeDuplicate, files each item under a group from groupsByDate, inserts
 * new groups into the sorted groups list and bumps the image or video counter;
 * ADAPTER_DATASETCHANGED then hands groups to the adapter as sections. Paging flags are reset by
 * onNoteGroupResult, which pull-to-refresh, MSG_NOTEGROUP_HAND_UPDATE and some selection results
 * reach. UI changes arrive as messages in handleMsg, and most handlers need onCreateView to have
 * set listView and adapter.
 */
package app.ui.singlelist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.utils.SortedListUtils;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.event.EventBus;
import app.photo.grid.PhotoGridAdapter;
import app.list.model.ItemGroup;

public class SearchDetailFragment extends EditableFragment {


    /**
     * Set in onCreateView from getHandler(). refreshSelection posts NOTIFY_DATASETCHANGED through
     * it, and handleMsg handles that message.
     */
    public Handler handler2;

    /**
     * actionListener calls onItemChanged directly when the adapter requests selection, so
     * setListener must be called before that can happen.
     */
    public interface Listener {
        void onItemChanged();
    }

    protected static final int SHOW_CONTENT = 3002;

    protected static final int SHOW_TIPS = 3003;

    private static final int HIDE_FOOTER = 3004;

    protected static final int NOTIFY_DATASETCHANGED = 3005;

    protected static final int ADAPTER_DATASETCHANGED = 3006;

    public static final int MSG_NOTEGROUP_HAND_UPDATE = 3007;

    protected static final int MSG_RELOAD = 3008;

    /**
     * Used both to format and to parse day strings, so addItem's keys land on midnight of the
     * item's day in the default time zone.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    
    /**
     * The pattern comes from a string resource, so group names follow the month format in the
     * app's resources.
     */
    public final SimpleDateFormat monthFormat = new SimpleDateFormat(VelneliaApplication
            .getInstance().getString(R.string.month_date_format));

    public final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    /**
     * Reused by parseTimestamp across calls rather than allocating a Time per parse.
     */
    public Time time = new Time();

    /**
     * Kept sorted by groupComparator and handed to the adapter as sections on
     * ADAPTER_DATASETCHANGED.
     */
    public ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();

    /**
     * Static wrapper that the scroll listener uses to test for the list end.
     */
    public static boolean canLoadMore(SearchDetailFragment fragment) {
        return fragment.isListAtEnd();
    }

    /**
     * Keyed by FileItem.getKey(). Holds the first item seen for each key, so that later duplicates
     * merge into it.
     */
    public HashMap<String, FileItem> fileItemsByKey = new HashMap<String, FileItem>();

    /**
     * Maps a group key in milliseconds to its group. It must stay in step with groups, and
     * clearItems empties both together.
     */
    public HashMap<Long, ItemGroup> groupsByDate = new HashMap<Long, ItemGroup>();

    public int imageCount = 0;

    public int videoCount = 0;

    public PhotoGridAdapter.OnSelectionChangedListener selectionListener = new PhotoGridAdapter.OnSelectionChangedListener() {

        @Override
        public void onSelectionChanged() {
            postSelectionChanged(getSelectedItems());
        }
    };

    public PhotoGridAdapter.OnSelectionRequestListener actionListener = new PhotoGridAdapter.OnSelectionRequestListener() {
        @Override
        public void onSelectionRequested() {
            listener.onItemChanged();
        }
    };

    public PullToRefreshListView listView;

    public View emptyView;

    public TextView emptyNotice;

    public ImageView emptyImage;

    public PhotoGridAdapter adapter;

    public Listener listener;

    public View loadingView;

    /**
     * Orders groups by groupKey descending, newest first. For keys 200 and 100 it returns -1, so
     * 200 sorts ahead.
     */
    public Comparator<ItemGroup> groupComparator = new Comparator<ItemGroup>() {
        @Override
        public int compare(ItemGroup lhs, ItemGroup rhs) {
            if (lhs.groupKey.compareTo(rhs.groupKey) < 0) {
                return 1;
            } else if (lhs.groupKey.compareTo(rhs.groupKey) > 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Sorts newest first. Two images (type 2) compare by takenTime, and any other pair compares by
     * modifyTime. When times are equal, the lower id comes first.
     */
    public Comparator<CommonItem> itemComparator = new Comparator<CommonItem>() {
        @Override
        public int compare(CommonItem lhs, CommonItem rhs) {
            if (lhs.type == 2
                    && rhs.type == 2) {
                ImageItem l = (ImageItem) lhs;
                ImageItem r = (ImageItem) rhs;
                if (l.takenTime < r.takenTime) {
                    return 1;
                } else if (l.takenTime > r.takenTime) {
                    return -1;
                } else {
                    if (l.id < r.id) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            } else {
                if (lhs.modifyTime < rhs.modifyTime) {
                    return 1;
                } else if (lhs.modifyTime > rhs.modifyTime) {
                    return -1;
                } else {
                    if (lhs.id < rhs.id) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            }
        }
    };

    /**
     * Set by showFooter; cleared by hideFooter and onNoteGroupResult.
     */
    public boolean loadingMore = false;

    public boolean hasMore = true;

    public boolean refreshing;

    public int pageIndex = 0;

    public void onReloadRequested() {
    }

    /**
     * Returns true when item is absorbed into an already indexed item with the same key, and false
     * when item becomes the indexed one. An equal item is absorbed with no change. Otherwise its
     * id and duplicateIds are appended to the existing item's duplicateIds, and starred is merged:
     * an unstarred existing item takes a starred newcomer's id and flag, a matching id copies the
     * flag, and different ids OR the flags.
     */
    public final boolean mergeDuplicate(CommonItem item) {
        boolean merged = true;
        // The cast is unconditional, so only FileItem instances may be passed.
        FileItem fileItem = (FileItem) item;
        FileItem existing = fileItemsByKey.get(fileItem.getKey());
        if (existing != null && existing.equals(item)) {
        } else {
            if (existing != null) {
                existing.duplicateIds.add(item.id);
                existing.duplicateIds.addAll(item.duplicateIds);
                if (!existing.starred && item.starred) {
                    existing.id = item.id;
                    existing.starred = item.starred;
                } else {
                    if (existing.id == item.id) {
                        existing.starred = item.starred;
                    } else {
                        existing.starred |= item.starred;
                    }
                }
            } else {
                fileItemsByKey.put(fileItem.getKey(), fileItem);
                merged = false;
            }
        }
        return merged;
    }

    public final void setupListeners() {
        // The pull event listener does nothing. A completed pull reaches onRefresh, which resets
        // paging through onNoteGroupResult.
        PullToRefreshBase<ListView> refreshBase = listView;
        refreshBase.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                    PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            }
        });

        refreshBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onNoteGroupResult();
            }
        });

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The end check runs only when scrolling settles or a fling starts. Reaching the
                // end shows the loading footer and sets loadingMore.
                if (scrollState == SCROLL_STATE_IDLE
                        || scrollState == SCROLL_STATE_FLING) {
                    if (canLoadMore(SearchDetailFragment.this)) {
                        showFooter();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int offset, int visibleCount,
                    int totalCount) {
            }

        };

        listView.setOnScrollListener(onScrollListener);

    }

    public void onLayoutInflated(LayoutInflater inflater) {

    }

    /**
     * An absent or empty adapter counts as the end. Otherwise the last visible position must fall
     * within the final two positions: with 10 rows, count is 9, so position 8 or 9 qualifies. Then
     * the child at that offset from the first visible position, capped at the last child index,
     * must have its bottom at or above the list's bottom. A missing child gives false.
     */
    public final boolean isListAtEnd() {
        Adapter adapter = listView.getRefreshableView().getAdapter();

        if (adapter == null || adapter.isEmpty()) {
            return true;
        }

        int count = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition();
        if (lastVisiblePosition >= count - 1) {
            final int childIndex = lastVisiblePosition -
                    listView.getRefreshableView().getFirstVisiblePosition();
            final int childCount = Math.min(childIndex, listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childCount);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }

        return false;
    }

    /**
     * Sets loadingMore and shows the footer; the HIDE_FOOTER message reverses both.
     */
    public void showFooter() {
        loadingMore = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        loadingMore = false;
        loadingView.setVisibility(View.GONE);
    }

    public final void showContent() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onViewInit() {
    }

    public final void updateFooterText() {
        if (!isActive()) {
            return;
        }
        StringBuilder builder = new StringBuilder(
                getString(R.string.cloud_total));
        if (imageCount > 0 || videoCount > 0) {
            if (imageCount > 0) {
                builder.append(getString(R.string.cloud_foot_photo_text,
                        imageCount));
            }
            if (videoCount > 0) {
                if (imageCount > 0) {
                    builder.append("，");
                }
                builder.append(getString(R.string.cloud_foot_video_text,
                        videoCount));
            }
        } else {
            builder.setLength(0);
            builder.append("");
        }
    }

    /**
     * Anything that is not an ImageItem is counted as video. count is added as given, so a
     * negative value lowers the tally.
     */
    public final void countItem(CommonItem item, int count) {
        if (item instanceof ImageItem) {
            imageCount = imageCount + count;
        } else {
            videoCount = videoCount + count;
        }
    }

    @Override
    public boolean beginEdit() {
        // Selection mode is switched on and the list redrawn before the base class records the
        // edit.
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        return super.beginEdit();
    }

    @Override
    public void onNoteGroupResult() {
        // Resets paging for a fresh load: first page, more pages assumed, no footer load running.
        // Loaded groups are not cleared here.
        refreshing = true;
        hasMore = true;
        loadingMore = false;
        pageIndex = 0;
    }

    @Override
    public boolean endEdit() {
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        return super.endEdit();
    }

    @Override
    public List<CommonItem> getSelectedItems() {
        // Null until onCreateView has created the adapter.
        return adapter != null ? adapter.getSelectionList() : null;
    }

    @Override
    public void onDataChanged() {
        // Selects every item, redraws, then posts the new selection.
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        postSelectionEvent();
    }

    @Override
    public void handleMsg(Message msg) {
        // Code 3000 starts the refresh indicator, and 3001 ends it and shows msg.obj as a bubble
        // string. Codes not listed here go to the base class.
        switch (msg.what) {
        case 3000:
            listView.setRefreshing();
            break;
        case 3001:
            listView.onRefreshComplete();
            showBubble((String)msg.obj);
            break;

        case SHOW_CONTENT:
            listView.onRefreshComplete();
            showContent();
            break;
        case SHOW_TIPS:
            showContent();
            break;
        case HIDE_FOOTER:
            hideFooter();
            break;
        case NOTIFY_DATASETCHANGED:
            adapter.notifyDataSetChanged();
            break;
        case ADAPTER_DATASETCHANGED:
            adapter.setSections(groups);
            adapter.notifyDataSetChanged();
            break;
        case MSG_NOTEGROUP_HAND_UPDATE:
            onNoteGroupResult();
            break;
        case MSG_RELOAD:
            onReloadRequested();
            break;
        default:
            super.handleMsg(msg);
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so no container layout params are applied to the root.
        View view = inflater.inflate(R.layout.fragment_search_detail, null,
                false);

        listView = (PullToRefreshListView) view
                .findViewById(R.id.list_view);

        // The adapter and its two selection listeners are wired before onViewInit and
        // onLayoutInflated, so those hooks can use them.
        adapter = new PhotoGridAdapter(getActivity());
        adapter.setSelectionChangedListener(selectionListener);
        adapter.setSelectionListener(actionListener);
        listView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.empty_view);
        emptyNotice = (TextView) view.findViewById(R.id.empty_notice);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);

        onViewInit();

        onLayoutInflated(inflater);

        handler2 = getHandler();

        // Runs last because it needs listView, which is assigned above.
        setupListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the refresh and last-item listeners and the adapter from the list; EventBus
        // unregistration follows in every case.
        if (listView != null) {
            PullToRefreshListView listView = this.listView;
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }

        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSelection(int requestCode, boolean all,
            List<String> pathList) {
        // Code 2 flips starred on each selected item and redraws through handler2. Codes 32, 26
        // and 4 remove the selected items from every group and reset paging. The base class runs
        // for every code.
        List<CommonItem> deleteList = adapter.getSelectionList();
        if (requestCode == 2) {
            for (CommonItem item : deleteList) {
                item.starred ^= true;
            }
            handler2.sendEmptyMessage(NOTIFY_DATASETCHANGED);
        } else if (requestCode == 32
                || requestCode == 26
                || requestCode == 4) {
            for (ItemGroup group : groups) {
                group.items.removeAll(deleteList);
            }
            onNoteGroupResult();
        }
        super.refreshSelection(requestCode, all, pathList);
    }
    
    @Override
    public void onEditStateChanged() {
        // Any edit-state change clears the selection, redraws and posts the now-empty selection.
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        postSelectionEvent();
    }

    @Override
    public void postSelectionEvent() {
        postSelectionChanged(getSelectedItems());
    }

    /**
     * Ignores null, and also any item that mergeDuplicate absorbs when checkDuplicate is set.
     * Items that are not ImageItem are cast to VideoItem.
     */
    public void addItem(CommonItem item, boolean checkDuplicate) {
        if (item == null) {
            return;
        }
        if (checkDuplicate && mergeDuplicate(item)) {
            return;
        }
        item.grouped = true;
        final Long key;
        String name;
        if (item instanceof ImageItem) {
            ImageItem image = (ImageItem) item;
            {
                // The taken time is formatted to its day and parsed back, so every image from the
                // same day shares a key. takeDate then gets the month name.
                Date date = new Date(image.takenTime);
                image.takeDate = dayFormat.format(date);
                key = parseTimestamp(image.takeDate);
                // format receives the boxed Long, which SimpleDateFormat treats as epoch
                // milliseconds.
                name = monthFormat.format(key);
                image.takeDate = name;
            }
        } else {
            VideoItem video = (VideoItem) item;
            // dateText is parsed as it is; text that neither format can read yields key 0.
            key = parseTimestamp(video.dateText);
            name = monthFormat.format(key);
            video.dateText = name;
        }
        boolean added = false;
        ItemGroup group = groupsByDate.get(key);
        if (group == null) {
            added = true;
            group = new ItemGroup();
            group.groupKey = key;
            group.groupName = name;
            // itemCount is filled with the key's year as an int, read back through yearFormat.
            group.itemCount = Integer.parseInt(yearFormat.format(key));
        }

        // A new group is indexed and inserted in sorted order before the item goes in, which keeps
        // groups and groupsByDate in step.
        if (added) {
            groupsByDate.put(group.groupKey, group);
            SortedListUtils.insertSorted(groups, group, groupComparator);
        }
        SortedListUtils.insertSorted(group.items, item, itemComparator);
        // countItem adds one for the item just inserted.
        countItem(item, 1);
    }

    /**
     * Empties both indexes and the group list and zeroes the counters. The adapter is not notified
     * here.
     */
    public void clearItems() {
        groupsByDate.clear();
        fileItemsByKey.clear();
        groups.clear();
        imageCount = 0;
        videoCount = 0;
        updateFooterText();
    }

    // Tries RFC 3339 first, then falls back to the plain day format.
    public final long parseTimestamp(String time) {
        // Any Throwable from parse3339 is swallowed so the day format is tried next.
        // toMillis(true) ignores the DST flag.
        try {
            this.time.parse3339(time);
            return this.time.toMillis(true);
        } catch (Throwable th) {
        }
        try {
            return dayFormat.parse(time).getTime();
        } catch (ParseException e) {
            // When both parses fail the result is 0, so unreadable text lands in the group keyed
            // 0.
            return 0;
        }
    }
}
