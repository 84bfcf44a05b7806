/*
 * Feeds a sticky-header list that shows cloud photos and videos as date groups split into
 * fixed-width grid rows, with optional album and location strips and a multi-item selection. Every
 * list position maps to one packed long in layoutIndex holding a view type, a group index and a
 * row number; rebuildLayoutIndex fills it from groups and columnCount, and getView, getItem,
 * getHeaderId and the drag-select code all decode it. The selection is a list kept sorted by
 * ITEM_COMPARATOR so binary search can find, add and remove items. Thumbnails load through a
 * Loader on one worker looper shared by every instance, with a scroll-speed-aware dispatcher
 * re-queuing loads. setGroups and setViewMode both end in setColumnCount, which rebuilds the index
 * and notifies the list.
 */
package com.qq.qcloud.framework.content;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.MemoryYearHelper;
import com.qq.qcloud.utils.ScrollSpeedHelper;
import com.qq.qcloud.utils.ScrollTaskDispatcher;
import com.qq.qcloud.widget.AlbumTitleView;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.LocationTitleView;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import collection.LongList;
import grid.ColumnConfig;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiGroup;
import app.settings.AppConfig;
import app.settings.PathSettings;
import sync.AdapterRegistry;

import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.image.Quality;
import corona.graffito.load.Loader;
import corona.graffito.load.ReloadPolicy;
import corona.graffito.source.DataFrom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the list's data source, its sticky-header provider and the drag-select listener, so
 * header ids, row decoding and drag ranges all read the same layoutIndex and groups.
 */
public class CloudAlbumAdapter extends BaseAdapter implements StickyHeaderProvider,
    DragSelectListView.DragMoreSelectListener, StickyListHeadersListView.SwitchHeaderListener
{

    /**
     * View mode that setViewMode turns into thumbnailMode, which switches headers to the month
     * layout and thumbnails to the small image spec.
     */
    public static final int VIEW_MODE_THUMB = 3; // 月度模式

    /**
     * View types stored in the top byte of each layoutIndex entry; getViewTypeCount returns 4 to
     * cover values 0 to 3.
     */
    public static final int HOLDER_GALLERY = 0;
    public static final int HOLDER_DATE = 1;
    public static final int HOLDER_ROW = 2;
    public static final int HOLDER_YEAR = 3;
    public static final int[] groupIndexBits = { 0x1, 0x3 };
    public static final int[] columnBits = { 3, 1 };
    /**
     * The first ten ids are the grid cells a row can show; RowViewHolder reads the last id as the
     * row's year text view.
     */
    public static final int[] itemViewIds = { R.id.item0, R.id.item1,
        R.id.item2, R.id.item3, R.id.item4, R.id.item5,
        R.id.item6, R.id.item7, R.id.item8, R.id.item9,
        R.id.item_left_margn };
    /**
     * Sixteen ARGB values wrapped as ColorDrawables by initColors; loadItemImage picks one by
     * position modulo the array length as placeholder and fallback.
     */
    public static final int[] placeholderColors = { -1841429, -2170135, -2498841, -2827547,
        -3156253, -3484958, -3879720, -4274731, -4274731, -3879720, -3484958, -3156253, -2827547,
        -2498841, -2170135, -1841429 };
    /**
     * Created once from a HandlerThread by the first adapter to run initView and then shared by
     * every later adapter's Loader.
     */
    public static volatile Looper workerLooper;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Read by buildTitleView and rebuildLayoutIndex; setYearMode does not set this flag, it sets
     * thumbnailMode.
     */
    public boolean yearMode;
    public boolean hideTitle;
    public boolean hideLocation;
    public boolean hideMemory;
    public boolean hideAlbum;
    public boolean selectMode = false;

    /**
     * Owned by the adapter: setGroups and setGroupsWithAnim copy into it rather than keep the
     * caller's list, so the caller can change its list without affecting layoutIndex.
     */
    public List<DataSourceGroups.DateGroup> groups;
    public boolean memoryEnabled;
    public boolean thumbnailMode;

    /**
     * One packed entry per list position, built by rebuildLayoutIndex; getCount is its size, so it
     * must be rebuilt whenever groups, columnCount or showPoi change.
     */
    public LongList layoutIndex;

    /**
     * Kept sorted by ITEM_COMPARATOR; every add goes through updateSelection so that
     * Collections.binarySearch stays valid.
     */
    public ArrayList<ListItems.CommonItem> selectedItems;
    public boolean longPressEnabled = true;
    public boolean singleChoice; // 表示这个adapter只能选择一个图片
    public GalleryClickListener galleryListener;
    public PoiListener poiListener;
    public CloudAlbumFragment.DataChangedListener selectChangeListener;
    public ActionListener actionListener;
    public Loader imageLoader;
    /**
     * Default mode 2 also gives cells 2 px padding in buildRowView; any other mode gives none.
     */
    public int viewMode = 2;
    public ThumbLayout imageSpecHelper;
    public ScrollTaskDispatcher loadQueue;
    public ScrollSpeedHelper scrollSpeedHelper;
    public int maxYear = 0;
    public int unusedCounter = 0;
    /**
     * Set by getView to the position of the latest row view built.
     */
    public int lastPosition = -1;
    public int columnCount = 4;
    public boolean showPoi = true;
    public ColorDrawable[] placeholderDrawables;
    public long animDuration = 80;
    public float scrollRatio = 0.7f;
    public SelectionInterceptor selectionInterceptor;

    /**
     * All constructors run initView, which must come after inflater is set because setViewMode at
     * its end rebuilds the layout.
     */
    public CloudAlbumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context, 2);
    }

    public CloudAlbumAdapter(Context context, boolean hideLocation) {
        this.hideLocation = hideLocation;
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context, 2);
    }

    public CloudAlbumAdapter(Context context, boolean hideLocation, int viewMode) {
        this.hideLocation = hideLocation;
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context, viewMode);
    }

    /**
     * Reads bits 32 to 55 of a packed entry. For 0x0200000500000003 this gives group 5.
     */
    public static int getGroupIndex(long index) {
        return (int) ((index >>> 32) & 0xffffff);
    }

    /**
     * Reads the top byte, the view type. For 0x0200000500000003 this gives 2, HOLDER_ROW.
     */
    public static int getGroupIndexBits(long index) {
        return (int) ((index >>> 56) & 0xff);
    }

    // view type in the top byte, group index in the next 24 bits, row in the low 32 bits
    public static long buildIndex(int held, int groupIndex, int columnIndex) {
        return (((long) (held & 0xff)) << 56)
            + (((long) ((groupIndex & 0xffffff))) << 32)
            + columnIndex;
    }

    public static int[] getItemViewIds() {
        return itemViewIds;
    }

    /**
     * Returns the low 32 bits: the row within the group for row and gallery entries, the year for
     * year entries.
     */
    public static int getColumnBits(long index) {
        return (int) (index & 0xFFFFFFFFL);
    }

    /**
     * Order matters: the collections, speed helper, looper and dispatcher must exist before
     * setViewMode, which rebuilds layoutIndex and notifies the list. maxYear starts at the current
     * calendar year.
     */
    public final void initView(Context context, int i) {
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        groups = new ArrayList<>();
        layoutIndex = new LongList();
        selectedItems = new ArrayList<>();
        scrollSpeedHelper = new ScrollSpeedHelper();
        initColors();
        // The looper is created on first use only, so all adapters share one loader thread that is
        // never quit here.
        if (workerLooper == null) {
            HandlerThread loaderThread = new HandlerThread("cloud_album_thread");
            loaderThread.start();
            workerLooper = loaderThread.getLooper();
        }
        imageLoader = new Loader(Loader.main(), workerLooper);
        // Deferred loads come back through processNode, which rebinds the stored holder, group and
        // item position with the fling state at that moment.
        loadQueue = new ScrollTaskDispatcher() {
            @Override
            public void processNode(TaskNode node) {
                loadItemImage((ItemViewHolder) node.argument, (DataSourceGroups.DateGroup) node.extra,
                    loadQueue.isNotFling(), node.id);
            }
        };
        loadQueue.setScrollSpeedHelper(scrollSpeedHelper);
        // Scroll speed thresholds that the helper uses to judge flinging, which decides whether
        // loadQueue.isNotFling reports idle.
        scrollSpeedHelper.setThresholds(16f, 32f);
        imageSpecHelper = new ThumbLayout(this.context);
        // The adapter registers itself in AdapterRegistry when it is created.
        AdapterRegistry.getInstance().register(this);
        setViewMode(i);
    }

    public final void initColors() {
        placeholderDrawables = new ColorDrawable[placeholderColors.length];
        for (int i = 0; i < placeholderColors.length; i++) {
            placeholderDrawables[i] = new ColorDrawable(placeholderColors[i]);
        }
    }

    /**
     * An empty or null group list counts as not all selected, even though every group is then
     * trivially selected.
     */
    public boolean isAllSelected() {
        if (CollectionUtils.isEmpty(groups))
            return false;
        for (DataSourceGroups.DateGroup group : groups) {
            if (!isGroupAllSelected(group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks each item of the group with a binary search in selectedItems; a group with no items
     * returns true.
     */
    public final boolean isGroupAllSelected(DataSourceGroups.DateGroup group) {
        ArrayList<ListItems.CommonItem> filteredItems = new ArrayList<>(group.items);
        if (group.items.size() > filteredItems.size())
            return false;

        for (ListItems.CommonItem commonItem : new ArrayList<>(group.items)) {
            if (!isItemSelected(commonItem)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Orders items by id first. Only ids of -1 or 0 fall through to time, then cloud key: equal
     * keys give 0, otherwise the key hash decides. Two distinct items that share any other id
     * compare equal, so the selection treats them as one item. Example: ids 5 and 7 give -1; two
     * items with id 0, equal time and different keys are ordered by the hashes of their keys.
     */
    public static Comparator<ListItems.CommonItem> ITEM_COMPARATOR =
        new Comparator<ListItems.CommonItem>() {
            @Override
            public int compare(ListItems.CommonItem commonItem, ListItems.CommonItem t1) {
                if (commonItem.id > t1.id) {
                    return 1;
                } else if (commonItem.id < t1.id) {
                    return -1;
                }

                if (commonItem.id == -1 || commonItem.id == 0) {
                    if (commonItem.time > t1.time) {
                        return 1;
                    } else if (commonItem.time < t1.time) {
                        return -1;
                    }
                    int lhs = commonItem.getCloudKey().hashCode();
                    int rhs = t1.getCloudKey().hashCode();

                    if (commonItem.getCloudKey().equals(t1.getCloudKey())) {
                        return 0;
                    }

                    return lhs > rhs ? 1 : -1;
                }

                return 0;
            }
        };

    /**
     * A non-negative binarySearch result means an equal item, by ITEM_COMPARATOR, is already
     * selected.
     */
    public boolean isItemSelected(ListItems.CommonItem item) {
        int insertionPoint = Collections.binarySearch(selectedItems, item, ITEM_COMPARATOR);
        return insertionPoint >= 0;
    }

    /**
     * Despite the name, sets thumbnailMode only; setViewMode passes true for VIEW_MODE_THUMB.
     */
    public final void setYearMode(boolean lineMode) {
        this.thumbnailMode = lineMode;
    }

    /**
     * Builds the year separator for HOLDER_YEAR entries; the year arrives through the row bits of
     * the packed entry.
     */
    private View getYearView(int position, View convertView, int year) {
        TitleViewHolder titleViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_year_line, null, false);
            titleViewHolder = new TitleViewHolder();
            titleViewHolder.yearContainer = convertView
                .findViewById(R.id.year_view_container);
            titleViewHolder.titleText = (TextView) convertView
                .findViewById(R.id.show_year_txt);
            convertView.setTag(titleViewHolder);
        } else {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }
        // Raising maxYear here changes later title texts, because buildTitleView adds a year
        // prefix only for groups older than maxYear.
        if (year > maxYear) {
            maxYear = year;
        }

        titleViewHolder.titleText.setText(context.getString(R.string.only_year, year));
        titleViewHolder.yearContainer.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Decodes the packed entry into view type, group and row, then builds the matching view;
        // an unknown type returns the recycled view unchanged.
        long index = layoutIndex.get(position);
        int held = getGroupIndexBits(index);
        int groupIndex = getGroupIndex(index);
        int columnIndex = getColumnBits(index);
        switch (held) {
            case HOLDER_GALLERY:
                // The last argument is passed as 0 and buildAlbumView does not read it.
                return buildAlbumView(position, convertView, groups.get(groupIndex), 0);
            case HOLDER_DATE:
                return buildTitleView(position, convertView, parent, groups.get(groupIndex));
            case HOLDER_ROW:
                lastPosition = position;
                return buildRowView(position, convertView, groups.get(groupIndex), columnIndex);
            case HOLDER_YEAR:
                return getYearView(position, convertView, columnIndex);
            default:
                return convertView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Positions past the end of layoutIndex report the row type 2 so the framework still gets a
     * value in range.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < layoutIndex.size()) {
            return getGroupIndexBits(layoutIndex.get(position));
        }
        return 2;
    }

    /**
     * Sums item counts over every group, the same total as countAllItems.
     */
    public int getItemCount2() {
        int itemCount2 = 0;
        for (DataSourceGroups.DateGroup group : groups) {
            itemCount2 += group.items.size();
        }
        return itemCount2;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Every position reports id 0, so list position is the only identity the list sees.
     */
    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Thumbnail mode always uses the small spec; otherwise the spec comes from the cell layout,
     * which is built lazily if missing.
     */
    public ImageSpec getImageSpec() {
        if (thumbnailMode) {
            return ImageSpec.SMALL;
        }
        if (imageSpecHelper == null) {
            imageSpecHelper = new ThumbLayout(context);
            imageSpecHelper.computeLayout(columnCount);
        }
        return imageSpecHelper.getImageSpec(VelneliaApplication.getInstance());
    }

    /**
     * Returns the group that owns the position, whether it is a row or gallery entry, or null when
     * the position is outside layoutIndex.
     */
    @Override
    public DataSourceGroups.DateGroup getItem(int position) {
        if (position >= layoutIndex.size() || position < 0) {
            return null;
        }
        long index = layoutIndex.get(position);
        int groupIndex = (int) ((index >>> 32) & 0xffffff);
        return groups.get(groupIndex);
    }

    /**
     * The row height is the cell width, so grid cells come out square for the current column
     * count.
     */
    public int getItemHeight() {
        if (imageSpecHelper == null) {
            imageSpecHelper = new ThumbLayout(context);
            imageSpecHelper.computeLayout(columnCount);
        }

        return imageSpecHelper.getCellWidth(context);
    }

    @Override
    public int getCount() {
        return layoutIndex.size();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public ArrayList<ListItems.CommonItem> getSelectedItems() {
        return selectedItems;
    }

    public ScrollSpeedHelper getScrollSpeedHelper() {
        return scrollSpeedHelper;
    }

    /** A drag that starts on a selected cell unselects. */
    @Override
    public boolean onSelectionStart(DragSelectListView.GridPosition position, int headerViewCount) {
        return isPositionSelected(position, headerViewCount);
    }

    @Override
    public void onRangeSelected(DragSelectListView.GridPosition start, DragSelectListView.GridPosition end,
                                boolean selected, int headerViewCount) {
        onDragSelectionChanged(start, end, selected, headerViewCount);
    }

    /**
     * Turns drag positions into item ranges: list rows lose the header count, and the 1-based
     * column becomes 0-based. Both ends are clamped to the last entry. Example with 4 columns: an
     * end on the entry for group 2, row 1, column 3 becomes item 1 * 4 + 2 = 6 of group 2.
     */
    public void onDragSelectionChanged(DragSelectListView.GridPosition start,
                                       DragSelectListView.GridPosition end, boolean selected,
                                       int headerViewCount) {
        int tmpStart = Math.max(0, start.row - headerViewCount);
        int firstItem = start.column < 1 ? 0 : start.column - 1;

        int tmpEnd = Math.max(0, end.row - headerViewCount);
        int endItem = end.column < 1 ? 0 : end.column - 1;

        int start2 = Math.min(tmpStart, layoutIndex.size() - 1);
        int end2 = Math.min(tmpEnd, layoutIndex.size() - 1);

        // A start below the end, as in an upward drag, is dropped rather than swapped.
        if (start2 > end2)
            return;

        long startIndex = layoutIndex.get(start2);
        long endIndex = layoutIndex.get(end2);

        int groupStart = getGroupIndex(startIndex);
        int groupEnd = getGroupIndex(endIndex);


        selectRange(groupStart, getColumnBits(startIndex) * columnCount + firstItem, groupEnd,
            getColumnBits(endIndex) * columnCount + endItem, selected);

        // Cells are rebound so their checkboxes show the new state.
        notifyDataSetChanged();
    }

    /**
     * Both ends are inclusive. The first group skips items before columnStart, the last skips
     * items after columnEnd, and groups between are taken whole; when start and end are the same
     * group both limits apply. Each actual change notifies the listener.
     */
    public void selectRange(int groupStart, int columnStart, int groupEnd, int columnEnd,
                            boolean selected) {
        for (int i = groupStart; i < groupEnd + 1; i++) {
            DataSourceGroups.DateGroup group = groups.get(i);
            if (CollectionUtils.isEmpty(group.items))
                continue;
            for (int j = 0; j < group.items.size(); j++) {
                if (i == groupStart && j < columnStart) {
                    continue;
                }
                if (i == groupEnd && j > columnEnd) {
                    continue;
                }
                updateSelection(group.items.get(j), selected, true);
            }
        }

    }

    /**
     * Maps a grid position to an item the same way as onDragSelectionChanged; a column past the
     * group's last item, as on a short final row, reports false.
     */
    public boolean isPositionSelected(DragSelectListView.GridPosition position, int headerViewCount) {
        boolean result = false;
        int start = position.row - headerViewCount < 0 ? 0 : position.row - headerViewCount;
        int column = position.column - 1 < 0 ? 0 : position.column - 1;
        if (start > layoutIndex.size() - 1) {
            start = layoutIndex.size() - 1;
        }
        long index = layoutIndex.get(start);
        int groupIndex = getGroupIndex(index);
        int columnIndex = getColumnBits(index) * columnCount + column;
        DataSourceGroups.DateGroup group = groups.get(groupIndex);
        if (CollectionUtils.isNotEmpty(group.items) && columnIndex < group.items.size()) {
            result = isItemSelected(group.items.get(columnIndex));
        }
        return result;
    }

    /**
     * Leaving select mode empties the selection without calling selectChangeListener; entering it
     * keeps any existing selection.
     */
    public void setSelectModeInternal(boolean mode) {
        this.selectMode = mode;
        if (!mode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public int countAllItems() {
        int count = 0;
        for (DataSourceGroups.DateGroup group : groups) {
            count += group.items.size();
        }
        return count;
    }

    /**
     * A fully selected group is cleared, any other is fully selected; setGroupSelected skips
     * per-item notifications so the listener hears one change here.
     */
    public void toggleGroupSelection(DataSourceGroups.DateGroup group) {
        if (isGroupAllSelected(group)) {
            setGroupSelected(group, false);
        } else {
            setGroupSelected(group, true);
        }
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public void notifySelectionChanged() {
        if (selectChangeListener != null) {
            selectChangeListener.onDataChanged();
        }
    }

    /**
     * The tag must be an ItemViewHolder set by RowViewHolder. The casts in the two log branches
     * assume isImage means ImageItem and isVideo means VideoItem.
     */
    public void onItemClick(View view) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
        ListItems.CommonItem item = itemViewHolder.item;
        float[] loc = new float[4];
        if (item.isImage()) {
            LogUtils.logDebug(
                "CloudAlbumAdapter",
                "item mCloudKey=" + item.getCloudKey() + "; parentkey=" + item.getParentKey() + ";createTime ="
                    + item.createTime + "; latitude=" + (((ListItems.ImageItem) item).latitude) + ";longitude="
                    + (((ListItems.ImageItem) item).longitude) + ";sha=" + ((ListItems.ImageItem) item).getSha());
        } else if (item.isVideo()) {
            LogUtils.logDebug(
                "CloudAlbumAdapter",
                "item mCloudKey=" + item.getCloudKey() + "; parentkey=" + item.getParentKey() + ";createTime ="
                    + item.createTime + "; latitude=" + ((ListItems.VideoItem) item).latitude + ";longitude="
                    + ((ListItems.VideoItem) item).longitude + ";sha=;" + "sha=" +
                    ((ListItems.VideoItem) item).getSha());
        }
        // In select mode a tap toggles selection unless the interceptor consumes it; otherwise the
        // item is marked viewed and handed to the preview listener.
        if (selectMode) {
            if (selectionInterceptor != null
                && selectionInterceptor.onSelectionIntercept(item, viewMode)) {
                return;
            }
            toggleItemSelection(itemViewHolder, item);
        } else {
            item.viewed = true;
            // Only image items get their screen rectangle as x, y, width, height; other items pass
            // four zeros.
            if (item instanceof ListItems.ImageItem) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                loc[0] = location[0];
                loc[1] = location[1];
                loc[2] = view.getWidth();
                loc[3] = view.getHeight();
            }
            if (actionListener != null) {
                actionListener.onItemPreview(item, loc, viewMode);
            }
        }
    }

    /**
     * In single choice mode selecting clears the list first, so at most one item stays selected;
     * deselecting leaves others alone.
     */
    public void toggleItemSelection(ItemViewHolder itemViewHolder, ListItems.CommonItem item) {
        boolean checked = !isItemSelected(item);
        if (singleChoice && checked) {
            selectedItems.clear();
        }
        updateSelection(item, checked, true);
        if (checked) {
            // Only checking is animated; the full rebind that follows sets the same checkbox state
            // again.
            itemViewHolder.selectCheckBox.checkAnimated();
        } else {
            itemViewHolder.selectCheckBox.uncheck();
        }
        notifyDataSetChanged();
    }

    public final void onSelectClick(View view) {
        TitleViewHolder holder = (TitleViewHolder) view.getTag();
        toggleGroupSelection(holder.group);
    }

    /**
     * Returns false when there is no action listener so the long press is not consumed.
     */
    public final boolean onItemLongClick(View view) {
        ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        ListItems.CommonItem commonItem = viewHolder.item;
        if (actionListener == null)
            return false;
        actionListener.onItemLongPress(commonItem, viewMode);
        return true;
    }

    /**
     * Always replaces the cell layout. When the column count for the current mode has changed,
     * setColumnCount also rebuilds the index and notifies; otherwise only the new layout is
     * computed and the list is not notified.
     */
    public void refreshImageSpec() {
        int c = ColumnConfig.columnsForMode(context, viewMode);
        imageSpecHelper = new ThumbLayout(context);
        if (c != columnCount) {
            setColumnCount(c);
            return;
        }
        imageSpecHelper.computeLayout(columnCount);
    }

    /**
     * Turns scroll-speed tracking on or off. It is off while the list jumps by code (a layout
     * switch), so the jump is not taken for a fling that holds back image loads.
     */
    public void setAutoScroll(boolean enabled) {
        scrollSpeedHelper.enabled = enabled;
        if (!enabled) {
            scrollSpeedHelper.reset();
        }
    }

    public void setGalleryListener(GalleryClickListener l) {
        this.galleryListener = l;
    }

    public void setActionListener(ActionListener l) {
        this.actionListener = l;
    }

    /**
     * The cell layout is recomputed before the index so row heights and image specs match the new
     * column count when views rebind.
     */
    public final void setColumnCount(int columnCount) {
        if (imageSpecHelper != null) {
            imageSpecHelper.computeLayout(columnCount);
        }
        this.columnCount = columnCount;
        rebuildLayoutIndex();
        notifyDataSetChanged();
    }

    /**
     * Notifies the listener but does not rebind views, so visible checkboxes update on the next
     * notifyDataSetChanged.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifySelectionChanged();
    }

    /**
     * Despite the name, selects every item of every group and notifies the listener once, without
     * rebinding views.
     */
    public void refresh() {
        for (DataSourceGroups.DateGroup group : groups) {
            setGroupSelected(group, true);
        }
        notifySelectionChanged();
    }

    public void setSetLongPressEnabled(boolean i) {
        this.longPressEnabled = i;
    }

    /**
     * A null list leaves the current groups untouched. Reapplying the current view mode rebuilds
     * layoutIndex and refreshes the list.
     */
    public void setGroups(List<DataSourceGroups.DateGroup> groups) {
        if (groups == null) return;
        this.groups.clear();
        this.groups.addAll(groups);
        setViewMode(this.viewMode);
    }

    /**
     * Like setGroups but also sets showPoi and the view mode before the rebuild, so the new
     * gallery entries follow the new flag.
     */
    public void setGroupsWithAnim(List<DataSourceGroups.DateGroup> groups, int viewMode, boolean showPoi) {
        if (groups == null) return;
        this.showPoi = showPoi;
        this.groups.clear();
        this.groups.addAll(groups);
        setViewMode(viewMode);
    }

    public DataSourceGroups.DateGroup getFirstGroup() {
        if (CollectionUtils.isNotEmpty(groups)) {
            return groups.get(0);
        }
        return null;
    }

    public DataSourceGroups.DateGroup getLastGroup() {
        if (CollectionUtils.isNotEmpty(groups)) {
            return groups.get(groups.size() - 1);
        }
        return null;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Fills the gallery entry after a group's rows. The album strip is hidden when the group has
     * no ids from TimelineManager, in thumbnail mode, or when any hide flag is set; the cover
     * image is hidden in both branches.
     */
    public View buildAlbumView(int position, View convertView,
                               DataSourceGroups.DateGroup group, int groupIndex) {
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_cloud_grid_album, null, false);
            holder = new AlbumViewHolder();
            holder.titleView = (AlbumTitleView) convertView.findViewById(R.id.title_album_contain);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cloud_grid_album_imageview);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        List<Long> albumIDs = TimelineManager.getInstance().getGroupIds(group);
        if (CollectionUtils.isEmpty(albumIDs) || hideTitle || hideAlbum || thumbnailMode || hideLocation
            || hideMemory) {
            holder.coverView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setAlbumClickListener(galleryListener);
            holder.titleView.setCloudAlbumID(albumIDs);
        }

        return convertView;
    }

    /**
     * Fills one grid row: cell i shows item row * columnCount + i. Example with 10 items and 4
     * columns: row 2 starts at item 8, so cells 2 and 3 (items 10 and 11) are past index 9 and
     * become INVISIBLE, keeping their space.
     */
    public View buildRowView(int position, View convertView, DataSourceGroups.DateGroup group,
                             int row) {
        RowViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_cloud_grid, null, false);
            viewHolder = new RowViewHolder(convertView);
            AbsListView.LayoutParams lp =
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
            convertView.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RowViewHolder) convertView.getTag();
            // A recycled row built for another column count gets a new holder, which also resets
            // which cell views are visible.
            if (viewHolder.itemHolders.length != columnCount) {
                viewHolder = new RowViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // The height is reset on every bind because the cell width changes with the column
            // count.
            convertView.getLayoutParams().height = getItemHeight();
        }
        int firstItem = row * columnCount;
        int groupSize = group.items.size() - 1;
        for (int i = 0; i < columnCount; i++) {
            ItemViewHolder item = viewHolder.itemHolders[i];
            int itemIndex = firstItem + i;
            if (groupSize < itemIndex) {
                item.itemView.setVisibility(View.INVISIBLE);
            } else {
                if (viewMode == 2) {
                    item.itemView.setPadding(2, 2, 2, 2);
                } else {
                    item.itemView.setPadding(0, 0, 0, 0);
                }
                bindItem(item, group, itemIndex);
            }
        }

        return convertView;
    }

    /**
     * Binds one cell. A copy of the group's items is indexed, and a position past the end returns
     * early, leaving the cell as it was. The holder is also the click target for the cell and its
     * checkbox.
     */
    public void bindItem(final ItemViewHolder item, DataSourceGroups.DateGroup group, int position) {
        List<ListItems.CommonItem> items = new ArrayList<>();

        if (group != null && CollectionUtils.isNotEmpty(group.items)) {
            items.addAll(group.items);
        }
        if (items.size() <= position) {
            return;
        }

        item.item = items.get(position);
        item.group = group;

        item.itemView.setVisibility(View.VISIBLE);
        item.itemView.setOnClickListener(item);
        item.itemView.setOnLongClickListener(item);
        item.selectCheckBox.setOnClickListener(item);

        // Videos show their duration text, or a fixed unknown-duration string when it is empty;
        // GIF images show a GIF label in the same badge; other items hide it.
        if (item.item instanceof ListItems.VideoItem) {
            item.mediaInfo.setVisibility(View.VISIBLE);
            item.videoBackground.setVisibility(View.VISIBLE);
            String duration = ((ListItems.VideoItem) item.item).getDurationText();
            if (TextUtils.isEmpty(duration)) {
                item.durationText.setText(R.string.unknown_video_duration);
            } else {
                item.durationText.setText(duration);
            }
        } else if (item.item instanceof ListItems.ImageItem
            && FileUtils2.isGif(item.item.getName())) {
            item.mediaInfo.setVisibility(View.VISIBLE);
            item.videoBackground.setVisibility(View.VISIBLE);
            item.durationText.setText(R.string.gif_fileext);
        } else {
            item.mediaInfo.setVisibility(View.GONE);
            item.videoBackground.setVisibility(View.GONE);
        }

        item.imageBox.setVisibility(View.VISIBLE);
        // The image loads at once with the current fling state; when the list is not flinging, a
        // task is also queued so the dispatcher loads it again through processNode.
        boolean idleState = loadQueue.isNotFling();
        loadItemImage(item, group, idleState, position);
        if (idleState) {
            ScrollTaskDispatcher.TaskNode node = loadQueue.obtainNode();
            node.payload = item.imageBox;
            node.argument = item;
            node.id = position;
            node.extra = group;
            loadQueue.enqueue(node);
        }

        // The mask stays hidden in every case; only the checkbox reflects selection, and only in
        // select mode.
        if (selectMode) {
            boolean selected = isItemSelected(item.item);
            item.selectCheckBox.setVisibility(View.VISIBLE);
            if (selected) {
                item.selectCheckBox.check();
                item.picMask.setVisibility(View.GONE);
            } else {
                item.selectCheckBox.uncheck();
                item.picMask.setVisibility(View.GONE);
            }
        } else {
            item.selectCheckBox.setVisibility(View.GONE);
            item.picMask.setVisibility(View.GONE);
        }
    }

    /**
     * Skips holders with no bound item. The placeholder cycles through the 16 colors by item
     * position. Because it runs after bindItem's badge setup, the duration text and video
     * background end up visible or invisible by thumbnailMode alone. Loads skip the memory cache,
     * use economy quality and cancel any earlier request on the same box.
     */
    public void loadItemImage(ItemViewHolder item, DataSourceGroups.DateGroup group,
                              boolean idleState, int position) {
        if (item.item == null) {
            return;
        }

        ColorDrawable placeholder = placeholderDrawables[position % placeholderColors.length];
        item.imageBox.setOnly(DataFrom.ALL);
        item.imageBox.setCachePolicy(MemoryCachePolicy.NEVER);
        item.durationText.setVisibility(thumbnailMode ? View.INVISIBLE : View.VISIBLE);
        item.videoBackground.setVisibility(thumbnailMode ? View.INVISIBLE : View.VISIBLE);
        item.imageBox.setPlaceholder(placeholder).setFallback(placeholder)
            .setQuality(Quality.ECONOMY).loadItemWithPolicy(item.item, getImageSpec(), imageLoader, ReloadPolicy.CANCEL);
    }

    /**
     * Keeps selectedItems sorted: a missing item goes in at -insertionPoint - 1, so a search
     * result of -3 inserts at index 2. Adding a present item or removing an absent one changes
     * nothing and notifies nobody.
     */
    public void updateSelection(ListItems.CommonItem item, boolean selected, boolean notify) {
        int insertionPoint = Collections.binarySearch(selectedItems, item, ITEM_COMPARATOR);

        boolean changed = false;
        if (selected) {
            if (insertionPoint < 0) {
                selectedItems.add(-insertionPoint - 1, item);
                changed = true;
            }
        } else {
            if (insertionPoint >= 0) {
                selectedItems.remove(insertionPoint);
                changed = true;
            }
        }

        if (notify && changed) {
            notifySelectionChanged();
        }
    }

    /**
     * Turning single choice on enters select mode; turning it off leaves select mode and clears
     * the selection.
     */
    public void setSingleChoice(boolean single) {
        this.singleChoice = single;
        setSelectModeInternal(singleChoice);
    }

    /**
     * Null or empty groups are ignored. Items are updated without notifying, so callers must
     * notify once themselves.
     */
    public void setGroupSelected(DataSourceGroups.DateGroup group, boolean selected) {
        if (group == null || !CollectionUtils.isNotEmpty(group.items))
            return;

        List<ListItems.CommonItem> filteredItems = new ArrayList<>(group.items);
        for (ListItems.CommonItem commonItem : filteredItems) {
            updateSelection(commonItem, selected, false);
        }
    }

    /**
     * Builds the sticky date header. The click listener is set on every bind because a recycled
     * header may belong to another group; the checkbox finds its group through the holder stored
     * in its tag.
     */
    public View buildTitleView(int position, View convertView, ViewGroup parent,
                               final DataSourceGroups.DateGroup group) {
        final TitleViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_cloud_grid_title, null, false);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder = new TitleViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.grid_check_box);
            viewHolder.locationView = (LocationTitleView) convertView.findViewById(R.id.title_location_contain);
            viewHolder.locationView.setup();
            viewHolder.locationContainer = convertView.findViewById(R.id.location_and_change);
            viewHolder.modeChangeButton = (TextView) convertView.findViewById(R.id.btn_mode_change);
            viewHolder.outerModeChangeButton = (TextView) convertView.findViewById(R.id.outer_btn_mode_change);
            viewHolder.poiPastView = convertView.findViewById(R.id.img_poi_past);
            viewHolder.memoryTab = convertView.findViewById(R.id.tab_memory);
            convertView.setTag(viewHolder);
            viewHolder.checkBox.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }
        TextPaint tp = viewHolder.titleText.getPaint();
        tp.setFakeBoldText(true);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick(v);
            }
        });

        // The group checkbox shows only in multi-select mode and reflects whether every item of
        // the group is selected.
        if (selectMode) {
            if (singleChoice) {
                viewHolder.checkBox.setVisibility(View.GONE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(isGroupAllSelected(group));
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.group = group;

        // Year mode shows only the year; a group from before maxYear gets a year prefix before its
        // title; otherwise the plain title stays. The day checks below can then replace the text
        // with fixed strings.
        String displayText = group.title;
        if (yearMode) {
            displayText = context.getString(R.string.only_year, group.year);
        } else if (group.year < maxYear) {
            displayText = context.getString(R.string.only_year_with_end, group.year) + group.title;
        }

        viewHolder.titleText.setText(displayText);

        if (!yearMode) { // 非年模式
            if (DateUtils.isToday(group.sortTime))
                viewHolder.titleText.setText(R.string.today);
            else if (DateUtils.isTomorrow(group.sortTime))
                viewHolder.titleText.setText(R.string.yesterday);
        }

        // The memory tab needs more than one related group from TimelineManager; with locations
        // hidden the count stays 0, so the tab is hidden too.
        int memoryCount = 0;

        if (!hideLocation) {
            if (!hideAlbum && memoryEnabled && TimelineManager.getInstance().hasMultipleGroups(group)
                && group.showMemory) {
                memoryCount = TimelineManager.getInstance().countGroupsFor(group);
            }
        } else {
            viewHolder.locationView.setVisibility(View.GONE);
            if (viewHolder.locationContainer != null) viewHolder.locationContainer.setVisibility(View.GONE);
        }

        if (memoryCount > 1) {
            viewHolder.memoryTab.setVisibility(View.VISIBLE);

            TextView memoryYearView =
                (TextView) viewHolder.memoryTab.findViewById(R.id.text_memory_year);

            AppConfig.CalendarDate date = AppConfig.CalendarDate.fromDatasource(group);
            int state = MemoryYearHelper.getFestivalType(date);
            // Festival type 3 shows only a background image with no text; any other nonzero type
            // shows its festival title; type 0 shows the year count.
            if (state != 0) {
                if (state == 3) {
                    memoryYearView.setBackgroundResource(R.drawable.ic_yeareve);
                    memoryYearView.setText("");
                } else {
                    memoryYearView.setBackgroundResource(R.drawable.back_past);
                    memoryYearView.setText(MemoryYearHelper.getFestivalTitle(state));
                }

            } else {
                memoryYearView.setBackgroundResource(R.drawable.back_past);
                memoryYearView.setText(context.getString(R.string.count_year, memoryCount));
            }
            viewHolder.memoryTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onGroupTitleClick(group);
                    }
                }
            });

        } else {
            viewHolder.memoryTab.setVisibility(View.GONE);
        }

        // Locations show only when albums and locations are not hidden and showPoi is set; the
        // group's located items are clustered, and no clusters hides the strip.
        if (!hideAlbum && showPoi && !hideLocation) {
            List<PoiGroup> subGroups = GeoClusterUtils.groupAuto(group.getLocatedItems(), hideAlbum);
            if (CollectionUtils.isEmpty(subGroups)) {
                viewHolder.locationView.setVisibility(View.GONE);
                if (viewHolder.locationContainer != null) viewHolder.locationContainer.setVisibility(View.GONE);
            } else {
                viewHolder.locationView.setVisibility(View.VISIBLE);
                if (viewHolder.locationContainer != null) viewHolder.locationContainer.setVisibility(View.VISIBLE);
                viewHolder.locationView.setPoiListener(poiListener);
                viewHolder.locationView
                    .setLocations(group, subGroups, memoryCount, thumbnailMode, selectMode);
            }
        } else {
            viewHolder.locationView.setVisibility(View.GONE);
            if (viewHolder.locationContainer != null) viewHolder.locationContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds the header used in thumbnail mode with a year and month title. Unlike buildTitleView,
     * it computes the memory count even when locations are hidden.
     */
    public View buildMonthTitleView(int position, View convertView, ViewGroup parent,
                                    final DataSourceGroups.DateGroup group) {
        final TitleViewHolder viewHolder;

        if (convertView == null) {
            convertView =
                inflater
                    .inflate(R.layout.listview_item_cloud_grid_title_for_monthmode, null, false);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder = new TitleViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.grid_check_box);
            viewHolder.locationView = (LocationTitleView) convertView.findViewById(R.id.title_location_contain);
            viewHolder.modeChangeButton = (TextView) convertView.findViewById(R.id.btn_mode_change);
            viewHolder.memoryTab = convertView.findViewById(R.id.tab_memory);
            convertView.setTag(viewHolder);
            viewHolder.checkBox.setTag(viewHolder);
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectClick(v);
            }
        });
        if (selectMode && !singleChoice) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isGroupAllSelected(group));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        viewHolder.group = group;
        // Converts 56 px to dp and sets it as a dp size, so the text comes out 56 px tall on any
        // density.
        viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, UIHelper2.pxToDp(context, 56f));
        viewHolder.titleText.setText(context.getString(R.string.year_month_date_format, group.year, group.month));

        if (hideAlbum) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_color));
        } else {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.text_color_default_black));
        }


        int memoryCount;
        if (!hideAlbum && memoryEnabled && TimelineManager.getInstance()
            .hasMultipleGroups(group) && group.showMemory) {
            memoryCount = TimelineManager.getInstance().countGroupsFor(group);
        } else {
            memoryCount = 0;
        }

        if (memoryCount > 1) {
            viewHolder.memoryTab.setVisibility(View.VISIBLE);

            TextView memoryYearView =
                (TextView) viewHolder.memoryTab.findViewById(R.id.text_memory_year);

            AppConfig.CalendarDate date = AppConfig.CalendarDate.fromDatasource(group);
            int state = MemoryYearHelper.getFestivalType(date);
            if (state != 0) {
                if (state == 3) {
                    memoryYearView.setBackgroundResource(R.drawable.ic_yeareve);
                    memoryYearView.setText("");
                } else {
                    memoryYearView.setBackgroundResource(R.drawable.back_past);
                    memoryYearView.setText(MemoryYearHelper.getFestivalTitle(state));
                }

            } else {
                memoryYearView.setBackgroundResource(R.drawable.back_past);
                memoryYearView.setText(context.getString(R.string.count_year, memoryCount));
            }
            viewHolder.memoryTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onGroupTitleClick(group);
                    }
                }
            });

        } else {
            viewHolder.memoryTab.setVisibility(View.GONE);
        }

        // Locations are passed to the view before the visibility check, so the view is filled even
        // when it ends up hidden.
        List<PoiGroup> subGroups = GeoClusterUtils.groupAuto(group.getLocatedItems(), hideAlbum);
        viewHolder.locationView.setLocations(group, subGroups, memoryCount, thumbnailMode, selectMode);

        if (CollectionUtils.isEmpty(subGroups) || hideAlbum || hideLocation || !showPoi) {
            viewHolder.locationView.setVisibility(View.GONE);
        } else {
            viewHolder.locationView.setVisibility(View.VISIBLE);
            viewHolder.locationView.setPoiListener(poiListener);
        }

        return convertView;
    }

    public void setHideLocation(boolean hideLocation) {
        this.hideLocation = hideLocation;
    }

    public void setHideAlbum(boolean hideAlbum) {
        this.hideAlbum = hideAlbum;
    }

    public void setHideMemory(boolean hideMemory) {
        this.hideMemory = hideMemory;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setPoiListener(PoiListener poiListener) {
        this.poiListener = poiListener;
    }

    public void setSelectChangeListener(CloudAlbumFragment.DataChangedListener listener) {
        this.selectChangeListener = listener;
    }

    public void setSelectionInterceptor(SelectionInterceptor selectionInterceptor) {
        this.selectionInterceptor = selectionInterceptor;
    }

    public void setMemoryEnabled(boolean memoryEnabled) {
        this.memoryEnabled = memoryEnabled;
    }

    /**
     * Mode 3 switches on thumbnail mode; the column count for the mode comes from ColumnConfig,
     * and setColumnCount rebuilds and refreshes the list even when the count is unchanged.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        boolean yearMode = viewMode == VIEW_MODE_THUMB;
        int c = ColumnConfig.columnsForMode(context, viewMode);
        setYearMode(yearMode);
        setColumnCount(c);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        DataSourceGroups.DateGroup group = getItem(position);
        // Thumbnail mode uses the month header, every other mode the date header; both are driven
        // by the group owning the position.
        return thumbnailMode ? buildMonthTitleView(position, convertView, parent, group)
            : buildTitleView(position, convertView, parent, group);
    }

    @Override
    public long getHeaderId(int position) {
        // Positions outside the list are clamped to the nearest valid entry so the header lookup
        // never indexes outside layoutIndex.
        int newPosition = position;
        if (position >= getCount())
            newPosition = getCount() - 1;
        else if (position < 0)
            newPosition = 0;
        int groupIndex = getGroupIndex(layoutIndex.get(newPosition));
        // Header ids are the group's day start, so positions that share a day share one sticky header.
        return groups.get(groupIndex).key;
    }

    @Override
    public void onHeaderClick(View header, int position) {
        // nothing to do
    }

    /**
     * For each group, adds one HOLDER_ROW entry per grid row, then one HOLDER_GALLERY entry whose
     * row bits hold the row count when showPoi is set. Null groups are skipped, but the loop index
     * still goes into the entry so it matches groups. Rows are (n - 1) / columns + 1: 10 items in
     * 4 columns give 3 rows; an empty group still gets 1 row because -1 / 4 is 0 in Java.
     */
    public void rebuildLayoutIndex() {
        layoutIndex.clear();
        int presentMonth = 0;
        boolean firstInYear = true;
        for (int i = 0; i < groups.size(); i++) {
            DataSourceGroups.DateGroup group = groups.get(i);
            if (group == null) {
                continue;
            }

            if (!yearMode || firstInYear) {
                if (presentMonth != group.year) {
                    presentMonth = group.year;
                }
                firstInYear = false;
            }
            int rows = (group.items.size() - 1) / columnCount + 1;
            for (int j = 0; j < rows; j++) {
                layoutIndex.add(buildIndex(HOLDER_ROW, i, j));
            }

            if (showPoi) {
                layoutIndex.add(buildIndex(HOLDER_GALLERY, i, rows));
            }

        }
    }


    public void setShowPoi(boolean showPoi) {
        this.showPoi = showPoi;
    }

    /**
     * Walks groups assumed to be sorted newest day first, summing the entries of newer groups,
     * then the rows up to the item within its own day group; the final subtraction turns the count
     * into a 0-based position of the item's row. The day bound is the day end in thumbnail mode
     * and the day start otherwise.
     */
    public int getItemPosition(ListItems.CommonItem item) {
        long day = thumbnailMode ? PathSettings.getInstance().getItemDayEnd(item)
            : PathSettings.getInstance().getItemDayStart(item);
        int pos = 0;
        for (DataSourceGroups.DateGroup group : groups) {
            if (group.day > day) {
                // Each newer group adds its row count plus one for its gallery entry when showPoi
                // is set. For example, 10 items in 4 columns add 3 + 1 = 4.
                pos += (group.items.size() - 1) / columnCount + 1 + (showPoi ? 1 : 0);
            } else if (group.day == day) {
                int index = group.items.indexOf(item);
                // Adds the rows up to and including the item's own row.
                // If the item is absent, indexOf gives -1 and the count is 0.
                pos += Math.ceil((double) (index + 1) / columnCount);
            } else {
                // The first group older than the item's day ends the walk.
                break;
            }
        }
        return pos - 1;
    }

    /**
     * Flattens every non-empty group in list order into a new list.
     */
    public List<ListItems.CommonItem> getAllItems() {
        List<ListItems.CommonItem> items = new ArrayList<>();
        for (DataSourceGroups.DateGroup group : groups) {
            if (CollectionUtils.isNotEmpty(group.items))
                items.addAll(group.items);
        }
        return items;
    }

    public interface GalleryClickListener {
        void onGalleryItemClick(ListItems.GalleryItem item);
    }

    /**
     * Callbacks for previews, long presses and memory tab clicks; each receives the current view
     * mode where it applies.
     */
    public interface ActionListener {
        void onItemPreview(ListItems.CommonItem item, float[] loc, int mode);

        void onItemLongPress(ListItems.CommonItem item, int mode);

        void onGroupTitleClick(DataSourceGroups.DateGroup group);
    }

    public interface PoiListener {
        void onPoiChanged(PoiGroup group);

        void onPoiTimeChanged(PoiGroup group, long groupItemCount);
    }

    /**
     * Returns true to consume a selection tap, in which case the adapter leaves the selection
     * unchanged.
     */
    public interface SelectionInterceptor {
        boolean onSelectionIntercept(ListItems.CommonItem item, int viewMode);
    }

    public static class AlbumViewHolder {
        public AlbumTitleView titleView;
        public ImageView coverView;
    }

    /** 显示月份的分隔头部 */
    public static class TitleViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
        public DataSourceGroups.DateGroup group;
        public LocationTitleView locationView;
        public View locationContainer;
        public TextView modeChangeButton;
        public TextView outerModeChangeButton;
        public View memoryTab;
        public View poiPastView;

        public View yearContainer;
    }

    /**
     * Holds one grid cell's views plus the item and group last bound to it; inner class so clicks
     * reach the adapter's selection and listener state.
     */
    public class ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View itemView;
        public ImageBox imageBox;
        public View starImage;
        public View mediaInfo;
        public View videoBackground;
        public TextView durationText;
        public TextView bestMarkText;
        public View picMask;
        public AnimateCheckBox selectCheckBox;
        public DataSourceGroups.DateGroup group;

        public ListItems.CommonItem item;

        public ItemViewHolder(View view) {
            itemView = view;
            imageBox = (ImageBox) view.findViewById(R.id.imageView);
            picMask = view.findViewById(R.id.list_grid_item_pic_mask);
            selectCheckBox = (AnimateCheckBox) view.findViewById(R.id.list_grid_item_select_status);
            starImage = view.findViewById(R.id.star_img);
            mediaInfo = view.findViewById(R.id.media_info);
            videoBackground = view.findViewById(R.id.list_grid_item_video_bg);
            durationText = (TextView) view.findViewById(R.id.media_duration);
            bestMarkText = (TextView) view.findViewById(R.id.list_grid_item_best_mark);
        }

        @Override
        public void onClick(View v) {
            // A tap on the checkbox toggles selection even outside select mode, unless the
            // interceptor consumes it; any other tap goes to onItemClick.
            if (v.getId() == R.id.list_grid_item_select_status) {
                if (selectionInterceptor != null
                    && selectionInterceptor.onSelectionIntercept(item, viewMode)) {
                    return;
                }
                toggleItemSelection(this, item);
            } else {
                onItemClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses are ignored in select mode or when disabled, returning false so the
            // press is not consumed.
            if (!longPressEnabled || selectMode)
                return false;
            return onItemLongClick(v);
        }
    }

    /**
     * Binds a row's cell views for the columnCount in effect when it is built; buildRowView
     * rebuilds it when that count changes.
     */
    public class RowViewHolder {
        public TextView yearText;
        public ItemViewHolder[] itemHolders;

        public RowViewHolder(View convertView) {
            yearText = (TextView) convertView.findViewById(itemViewIds[itemViewIds.length - 1]);
            itemHolders = new ItemViewHolder[columnCount];

            // Cells from columnCount up to the tenth are hidden so the row lays out only the
            // active columns.
            for (int i = columnCount; i < 10; i++) {
                convertView.findViewById(itemViewIds[i]).setVisibility(View.GONE);
            }

            for (int i = 0; i < columnCount; i++) {
                View view = convertView.findViewById(itemViewIds[i]);
                view.setVisibility(View.VISIBLE);
                ItemViewHolder holder = new ItemViewHolder(view);
                // The holder is stored as the cell's tag because onItemClick and onItemLongClick
                // recover it from the clicked view.
                holder.itemView.setTag(holder);
                itemHolders[i] = holder;
            }
        }

    }
}
