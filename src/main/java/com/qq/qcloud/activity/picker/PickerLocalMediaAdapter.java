/*
 * Adapts local images and videos into a day-grouped picker grid with sticky day headers and tracks
 * which items are selected. Items enter through addMediaList, which calls addMediaItem for each
 * one and files it under a group keyed by its day. When history mode is on, items are split by a
 * per-type modification-time cutoff, and a marker row is inserted so that older groups can be
 * collapsed. Selection lives in the inherited selectedMap (group id to item id to item), which the
 * single-item, header, select-all and drag-range paths all edit and which the getters turn into
 * media lists or paths. Paths given to addSelectedPaths must be set before items are added,
 * because only insertion checks them.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.boot.AutoBackupVipHelper;
import app.filegrid.PickerBaseAdapter;
import app.image4.Pausable;
import app.space.SpaceLackDialogs;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.DateUtils.DateType;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.ListGridAdapter.GroupInfo;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;
import app.picker.MediaStoreHelper.MediaItem;
import app.picker.MediaStoreHelper.VideoEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Besides grid binding, the adapter serves as the sticky-header provider, can be paused, and maps
 * drag gestures in grid coordinates onto items.
 */
public class PickerLocalMediaAdapter extends PickerBaseAdapter implements StickyHeaderProvider, Pausable,
        DragSelectListView.DragMoreSelectListener {
    /**
     * Eight placeholder colours used in turn by position within a group, so neighbouring empty
     * cells are tinted differently while thumbnails load.
     */
    public final ColorDrawable[] placeholderColors = new ColorDrawable[] {
            new ColorDrawable(0xFFDEE2E9),
            new ColorDrawable(0xFFD4DAE5),
            new ColorDrawable(0xFFCAD2E2),
            new ColorDrawable(0xFFBEC5D5),
            new ColorDrawable(0xFFBEC5D5),
            new ColorDrawable(0xFFCAD2E2),
            new ColorDrawable(0xFFD4DAE5),
            new ColorDrawable(0xFFDEE2E9), };
    /**
     * Number of items added with a modification time after their cutoff; getDisplayCount reports
     * it while the list is collapsed.
     */
    public int collapsedCount = 0;
    /**
     * Number of header rows shown while collapsed: every group before the marker row plus the
     * marker itself, set by addMediaList.
     */
    public int collapsedItemCount = 0;
    /**
     * Per-type cutoffs compared with dateModified; Long.MAX_VALUE when history is disabled.
     */
    public long imageCutoffTime = 0;
    public long videoCutoffTime = 0;
    public boolean showCloudMarks;
    /**
     * Small state machine: 0 = nothing seen yet, -1 = an item after the cutoff was seen, 1 = an
     * item at or before the cutoff followed. addMediaList then replaces 1 with the marker group's
     * id, so any value above 0 means a marker row exists.
     */
    public long historyKey = 0;
    public boolean historyEnabled = false;
    public boolean expanded = false;
    public boolean resumed;
    /**
     * Holders bound so far; onHeaderClick walks them to update visible check boxes without
     * rebinding.
     */
    public Set<GridItemHolder> holders = new HashSet<GridItemHolder>();
    public LimitReachedListener limitReachedListener;

    public ItemClickCallback selectListener; //点击单个条目
    public Activity activity;
    /**
     * Paths to pre-select; only checked when an item is added, so later additions to this set do
     * not mark items that are already in the grid.
     */
    public Set<String> selectedPaths = new HashSet<String>();
    /**
     * Items excluded from the cloud mark overlay in bindView.
     */
    public ArrayList<MediaItem> preselectedItems;

    public PickerLocalMediaAdapter(Activity context, boolean historyEnabled, boolean showCloudMarks, AbsListView listView) {
        super(context);
        this.activity = context;
        this.showCloudMarks = showCloudMarks;
        this.listView = listView;
        this.resumed = true;
        this.historyEnabled = historyEnabled;
        // Reading the stored cutoffs only when history is on; the MAX_VALUE fallback is never
        // compared because addMediaItem skips the cutoff branch in that case.
        this.imageCutoffTime = historyEnabled ? PreferenceUtil.getLastSelectImageTime() : Long.MAX_VALUE;
        this.videoCutoffTime = historyEnabled ? PreferenceUtil.getLastSelectVideoTime() : Long.MAX_VALUE;

        // Orders group ids by last decimal digit descending, then by value descending. Marked
        // groups (digit 2) come first, the marker (digit 1) next, and plain day groups (digit 0)
        // last, newest day first. For example, 1002 sorts before 1000, and 2000 sorts before 1000.
        groupIdComparator = new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                if (lhs % 10 > rhs % 10) {
                    return -1;
                } else if (lhs % 10 < rhs % 10) {
                    return 1;
                } else {
                    if (lhs.compareTo(rhs) < 0) {
                        return 1;
                    } else if (lhs.compareTo(rhs) > 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        };
    }

    @Override
    public void setupGridItem(View convertView) {
        // Looks up each child once and stores it in a tag holder, so bindView only reads the
        // holder and does no view lookups.
        GridItemHolder gridItemHolder = new GridItemHolder();
        gridItemHolder.thumbnail = (ImageBox) convertView.findViewById(R.id.list_grid_item_pic);
        gridItemHolder.checkBox = (AnimateCheckBox) convertView.findViewById(R.id.list_grid_item_select_status);

        gridItemHolder.selectWrapper = (LinearLayout) convertView.findViewById(R.id.list_grid_select_wrapper);
        gridItemHolder.durationText = (TextView) convertView.findViewById(R.id.media_duration);
        gridItemHolder.infoView = convertView.findViewById(R.id.media_info);
        gridItemHolder.cloudIcon = (ImageView) convertView.findViewById(R.id.list_grid_select_cloud);
        gridItemHolder.maskView = (ImageView) convertView.findViewById(R.id.list_grid_item_pic_mask);
        //设置网格条目的尺寸
        int gridItemWidth = getGridItemWidth();
        convertView.findViewById(R.id.ps_item).getLayoutParams().height = gridItemWidth;
        convertView.findViewById(R.id.ps_item).getLayoutParams().width = gridItemWidth;
        gridItemHolder.thumbnail.getLayoutParams().height = gridItemWidth;
        gridItemHolder.thumbnail.getLayoutParams().width = gridItemWidth;
        gridItemHolder.selectWrapper.getLayoutParams().height = gridItemWidth * 2 / 5;
        gridItemHolder.selectWrapper.getLayoutParams().width = gridItemWidth * 2 / 5;
        convertView.setTag(gridItemHolder);
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.listview_item_select_photo, null);
    }

    @Override
    public void addToSelection(DataItem item) {
        // The report fires on every call, including calls that the video check below then rejects.
        ReportDispatcher.reportById(34035);

        if (item != null) {
            Object payload = item.payload;
            if (payload instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) payload;
                // Videos must pass the backup limit check; when it returns false the item is not
                // selected and the selection map is left untouched.
                if (mediaItem.type == 2 && !AutoBackupVipHelper.checkVideoBackupLimit(VelneliaApplication.getInstance().isVip(),
                        "an_wyvip_image_upload_video_select_picker", activity, ((FragmentActivity) activity).getSupportFragmentManager())) {
                    return;
                }
            }
        }
        // Creates the group's inner map on first use; putting an item that is already there has no
        // effect, so repeated calls are harmless.
        Map<String, DataItem> groupItems = selectedMap.get(item.groupId);
        if (!selectedMap.containsKey(item.groupId)) {
            groupItems = new HashMap<String, DataItem>();
            selectedMap.put(item.groupId, groupItems);
        }
        if (!groupItems.containsKey((item.itemId))) {
            groupItems.put(item.itemId, item);
        }
    }

    // ==================== 数据源与分组相关 ====================
    public final void addMediaItem(MediaItem mediaItem) {

        DataItem entry = new DataItem();
        entry.itemId = String.valueOf(mediaItem.id);
        // A group id is the start of the item's day; items past the cutoff get +2, which moves
        // them into a separate group that the comparator sorts before all plain day groups.
        entry.groupId = getMediaDate(mediaItem);
        entry.payload = mediaItem;
        if (historyEnabled) {
            // Images use the image cutoff; every other type uses the video cutoff.
            long cutoff = mediaItem.type == 1 ? imageCutoffTime : videoCutoffTime;
            if (mediaItem.dateModified > cutoff) {
                entry.groupId += 2;//history
                // The first item past the cutoff moves the state from 0 to -1; a later item at or
                // before the cutoff moves it from -1 to 1. A marker is thus only built when both
                // kinds occur, with a past-cutoff item arriving first.
                if (historyKey == 0) {
                    historyKey = -1;
                }
                collapsedCount++;
            } else {
                if (-1 == historyKey) {
                    historyKey = 1;
                }
            }
        }
        addItem(entry);
        // Pre-selection matches images by path and videos by path3, the same fields that
        // getSelectedPaths returns.
        if (mediaItem.type == 1) {
            if (selectedPaths.contains(mediaItem.path)) {
                addToSelection(entry);
            }
        } else if (mediaItem.type == 2) {
            VideoEntity videoEntity = (VideoEntity) mediaItem;
            if (selectedPaths.contains(videoEntity.path3)) {
                addToSelection(entry);
            }
        }
    }

    public long getMediaDate(MediaItem item) {
        return DateType.getStartOfDay(item.dateAdded);
    }

    /**
     * Collects items group by group in groupIds order, stopping at the first plain day group while
     * collapsed with a marker, so only the past-cutoff groups are returned then.
     */
    public List<DataItem> getVisibleItems() {
        List<DataItem> items = new ArrayList<DataItem>();
        if (groupIds.isEmpty())
            return items;

        for (Long groupId : groupIds) {
            if (!expanded && historyKey > 0 && (groupId % 10 == 0))
                break;

            items.addAll(itemsByGroup.get(groupId));
        }

        return items;
    }

    /**
     * Keeps the order of getSelectedItems and casts each payload to MediaItem.
     */
    public List<MediaItem> getSelectedMedia() {
        List<MediaItem> selectedItems = new ArrayList<MediaItem>();
        for (DataItem item : getSelectedItems()) {
            selectedItems.add((MediaItem) item.payload);
        }
        return selectedItems;
    }

    /**
     * Returns paths of selected images only (type 1); selected videos are left out.
     */
    public List<String> getSelectedPhotoPaths() {

        List<String> paths = new ArrayList<String>();
        if (selectedMap.isEmpty()) {
            return paths;
        }
        // Iterates over a copy of the map's values; group order follows selectedMap's hash order,
        // not display order.
        List<Map<String, DataItem>> selectList = new ArrayList<Map<String, DataItem>>(selectedMap.values());
        for (Map<String, DataItem> group : selectList) {
            if (group.isEmpty())
                continue;
            for (DataItem it : group.values()) {
                MediaItem item = (MediaItem) it.payload;
                if (item.type == 1) {
                    paths.add(item.path);
                }
            }
        }
        return paths;
    }

    /**
     * Gives path3 for videos and path for all other types, mirroring the keys that addMediaItem
     * checks against selectedPaths.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<String>();
        if (selectedMap.isEmpty()) {
            return paths;
        }
        List<Map<String, DataItem>> selectList = new ArrayList<Map<String, DataItem>>(selectedMap.values());
        for (Map<String, DataItem> group : selectList) {
            if (group.isEmpty())
                continue;
            for (DataItem item : group.values()) {
                MediaItem mediaItem = (MediaItem) item.payload;
                if (mediaItem.type == 2)
                    paths.add(((VideoEntity) mediaItem).path3);
                else
                    paths.add(mediaItem.path);
            }
        }
        return paths;
    }

    /**
     * Groups selected paths by each item's bucketIdValue written as a decimal string. Lists are
     * created on first use for a key, so each key maps to one list holding every selected path of
     * that bucket.
     */
    public HashMap<String, List<String>> getSelectedPathsByDay() {
        HashMap<String, List<String>> selectedPaths = new HashMap<>();
        if (selectedMap.isEmpty()) {
            return selectedPaths;
        }
        List<Map<String, DataItem>> selectList = new ArrayList<Map<String, DataItem>>(selectedMap.values());
        for (Map<String, DataItem> group : selectList) {
            if (group.isEmpty())
                continue;
            for (DataItem item : group.values()) {
                MediaItem mediaItem = (MediaItem) item.payload;
                String key = Long.toString(mediaItem.bucketIdValue.longValue());
                List<String> paths = selectedPaths.get(key);
                if (paths == null) {
                    paths = new ArrayList<>();
                }
                if (mediaItem.type == 2)
                    paths.add(((VideoEntity) mediaItem).path3);
                else
                    paths.add(mediaItem.path);
                selectedPaths.put(key, paths);
            }
        }
        return selectedPaths;
    }

    /**
     * Returns selected items in display group order; a selected group whose id is not in groupIds
     * is skipped.
     */
    public List<DataItem> getSelectedItems() {
        List<DataItem> items = new ArrayList<DataItem>();
        if (groupIds.isEmpty())
            return items;

        for (Long groupId : groupIds) {
            Map<String, DataItem> groupItems = selectedMap.get(groupId);
            if (groupItems == null || groupItems.isEmpty())
                continue;

            items.addAll(new ArrayList<DataItem>(groupItems.values()));
        }

        return items;
    }

    /**
     * Cycles through the colours by index, e.g. position 10 with eight colours picks index 2.
     */
    public ColorDrawable getPlaceholderColor(int positionInGroup) {
        return placeholderColors[positionInGroup % placeholderColors.length];
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Ceiling division: 7 items in 3 columns give 2 full rows plus 1 partial, so 3; 0 items give 0
     * rows.
     */
    public final int getRowCountFor(int itemCount) {
        int rows = itemCount / columnCount;
        if (itemCount % columnCount > 0)
            rows++;

        return rows;
    }

    /**
     * Converts an item into a list row index by counting rows of the non-empty groups before its
     * group. It starts from -1 so the result is zero-based, then adds the rows up to and including
     * the item inside its group.
     */
    public int positionOf(String itemId, long groupId) {
        if (groupIds.isEmpty())
            return -1;

        int rows = -1;
        for (Long g : groupIds) {
            List<DataItem> groupItems = itemsByGroup.get(g);
            if (null == groupItems || 0 == groupItems.size()) {
                continue;
            }
            if (g != groupId) {
                rows += getRowCountFor(groupItems.size());
                continue;
            }

            // posInGroup counts 1-based up to the match. With 4 columns, a 5-item group ahead (2
            // rows) and the item 6th in its own group (2 rows), the result is -1 + 2 + 2 = 3. With
            // itemId null, only the preceding groups count.
            if (itemId != null) {
                int posInGroup = 0;
                for (DataItem item : groupItems) {
                    posInGroup++;
                    if (item.itemId.equals(itemId)) {
                        break;
                    }
                }

                rows += getRowCountFor(posInGroup);
            }
            break;
        }

        // Plain day groups sit below the marker row, so their item rows shift down by one while a
        // marker exists.
        int headerAdjustment = 0;
        if (itemId != null && historyKey > 0 && (groupId % 10 == 0))
            headerAdjustment = 1;

        return rows + headerAdjustment;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_select_local_media_stickyheader, parent, false);
            holder = new HeaderHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.day);
            holder.locationText = (TextView) convertView.findViewById(R.id.location);
            holder.checkBox = (AnimateCheckBox) convertView.findViewById(R.id.group_select_status);
            holder.checkBox.setAnimatingListener(new CheckStateListener());
            holder.container = convertView.findViewById(R.id.layout_container);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // The marker row's header reuses the same layout with its content hidden, so the header
        // space stays blank above the button row.
        int type = getItemViewType(position);
        if (type == 1) {
            holder.container.setVisibility(View.GONE);
        } else {
            GroupInfo groupInfo = getItem(position);
            holder.container.setVisibility(View.VISIBLE);
            // Shows the short label only when it reads today or yesterday; any other day is shown
            // as a full date with the year.
            String today = DateType.getShortLabel(groupInfo.groupId);
            if (today.equals(VelneliaApplication.getInstance().getString(R.string.today))
                    || today.equals(VelneliaApplication.getInstance().getString(R.string.yesterday)))
                holder.dayText.setText(DateType.getShortLabel(groupInfo.groupId));
            else
                holder.dayText.setText(DateType.formatDateWithYear(groupInfo.groupId));
            holder.locationText.setVisibility(View.GONE);
            // The check box reflects whether the whole group is selected, as reported by
            // isGroupSelected.
            if (isGroupSelected(groupInfo.groupId)) {
                holder.checkBox.check();
            } else {
                holder.checkBox.uncheck();
            }
        }

        return convertView;
    }

    /**
     * Finds the item under the drag start and reports whether it is currently selected; returns
     * false when the position is null or lands on no item.
     */
    @Override
    public boolean onSelectionStart(DragSelectListView.GridPosition dragSelectPosition, int headerHeight) {
        boolean selected = false;
        if (dragSelectPosition == null)
            return false;

        // Rows are shifted by the header height and clamped at 0. The column is then used as a
        // 1-based offset, matching the i + itemOffset positions below.
        int startPosRow = dragSelectPosition.row - headerHeight < 0 ? 0 : dragSelectPosition.row - headerHeight;
        int startPosColumn = dragSelectPosition.column;
        int cur = 0;
        int itemOffset = 0;
        for (Long groupId : groupIds) {
            List<DataItem> itemsInGroup = getItemsByGroup(groupId);
            if (CollectionUtils.isEmpty(itemsInGroup))
                continue;
            // Picks the group whose row span [cur, cur + rows) contains the row. With 4 columns
            // and groups of 5 and 3 items, row 2 column 2 falls in the second group: (2-2)*4 + 5 +
            // 2 = 7, which is that group's 2nd item.
            if (cur < startPosRow + 1 && getRowCountFor(itemsInGroup.size()) + cur > startPosRow) {
                int startPosition = (startPosRow - cur) * columnCount + itemOffset + startPosColumn;

                for (int i = 1; i < itemsInGroup.size() + 1; i++) {
                    if (startPosition == i + itemOffset) {
                        selected = isSelected(itemsInGroup.get(i - 1));
                    }
                }

            }
            itemOffset += itemsInGroup.size();
            cur += getRowCountFor(itemsInGroup.size());
        }
        return selected;
    }

    @Override
    public void onRangeSelected(DragSelectListView.GridPosition begin, DragSelectListView.GridPosition end, boolean isSelected, int headerHeight) {
        // When storage space is full, only the listener is told and the selection stays as it was.
        if (SpaceLackDialogs.isSpaceFull()) {
            if (limitReachedListener != null) {
                limitReachedListener.onLimitReached();
            }
            return;
        }

        // Both ends are mapped to global 1-based item positions with the same formula as
        // onSelectionStart; items whose position lies in [beginPosition, endPosition] are added or
        // removed.
        int beginPosRow = begin.row - headerHeight < 0 ? 0 : begin.row - headerHeight;
        int beginPosColumn = begin.column;
        int endPosRow = end.row - headerHeight < 0 ? 0 : end.row - headerHeight;
        int endPosColumn = end.column;

        if (this.itemsByGroup.isEmpty())
            return;

        // The sentinels mean "not reached yet": no item matches before the begin group is found,
        // and every later item matches until the end group sets a real bound. If begin maps after
        // end, no item falls in range.
        int beginPosition = Integer.MIN_VALUE;
        int endPosition = Integer.MAX_VALUE;
        int cur = 0;
        int startPosition = 0;
        boolean isVip = VelneliaApplication.getInstance().isVip();
        boolean showVipTipDlg = false;
        for (Long groupId : groupIds) {
            List<DataItem> itemsInGroup = getItemsByGroup(groupId);
            if (CollectionUtils.isEmpty(itemsInGroup))
                continue;

            if (cur < beginPosRow + 1 && getRowCountFor(itemsInGroup.size()) + cur > beginPosRow)
                beginPosition = (beginPosRow - cur) * columnCount + startPosition + beginPosColumn;
            if (cur < endPosRow + 1 && getRowCountFor(itemsInGroup.size()) + cur > endPosRow)
                endPosition = (endPosRow - cur) * columnCount + startPosition + endPosColumn;

            for (int i = 1; i < itemsInGroup.size() + 1; i++) {
                if (beginPosition != Integer.MIN_VALUE && i + startPosition >= beginPosition && i + startPosition <= endPosition) {
                    if (isSelected) {
                        // Adding a video while backup is enabled still selects it; the VIP dialog
                        // is only raised once after the loop.
                        Map<String, DataItem> groupItems = selectedMap.get(groupId);
                        if (!selectedMap.containsKey(groupId)) {
                            groupItems = new HashMap<String, DataItem>();
                            selectedMap.put(groupId, groupItems);
                        }
                        DataItem item = itemsInGroup.get(i - 1);
                        boolean isVideo = false;
                        if (item != null && item.payload instanceof MediaItem) {
                            MediaItem mediaItem = (MediaItem) item.payload;
                            isVideo = mediaItem.type == 2;
                        }
                        if (isVideo && AutoBackupVipHelper.isVideoBackupEnabled(isVip)) {
                            showVipTipDlg = true;
                        }
                        if (!groupItems.containsKey((item.itemId))) {
                            groupItems.put(item.itemId, item);
                        }
                    } else {
                        Map<String, DataItem> groupItems = selectedMap.get(groupId);
                        if (null != groupItems && !groupItems.isEmpty()) {
                            DataItem item = itemsInGroup.get(i - 1);
                            if (groupItems.containsKey(item.itemId))
                                groupItems.remove(item.itemId);
                            // Drops a group's map once it empties, so selectedMap keeps no empty
                            // entries after a deselect.
                            if (groupItems.isEmpty()) {
                                selectedMap.remove(groupId);
                            }
                        }
                    }
                }

                // Stops scanning a group once past the end; later groups still enter the loop but
                // break at their first item.
                if (endPosition != Integer.MAX_VALUE && i + startPosition > endPosition)
                    break;
            }

            startPosition += itemsInGroup.size();
            cur += getRowCountFor(itemsInGroup.size());
        }

        if (showVipTipDlg) {
            AutoBackupVipHelper.checkVideoBackupLimit(isVip, "an_wyvip_image_upload_video_select_picker", activity, ((FragmentActivity) activity).getSupportFragmentManager());
        }
        notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        // While collapsed with a marker, only the headers before the marker row are selected. The
        // marker sits at index collapsedItemCount - 1, hence the bound.
        if (!expanded && historyKey > 0) {
            for (int i = 0; i < collapsedItemCount - 1; i++) {
                GroupInfo gi = getItem(i);
                selectGroup(gi);
            }
        } else {
            if (this.itemsByGroup.isEmpty())
                return;
            boolean showVipTipDlg = false;
            boolean isVip = VelneliaApplication.getInstance().isVip();
            // Expanded or without a marker, every group is selected, including groups hidden by
            // collapse.
            Iterator<Long> iterator = this.itemsByGroup.keySet().iterator();
            while (iterator.hasNext()) {
                Long groupId = iterator.next();
                List<DataItem> itemsInGroup = getItemsByGroup(groupId);
                Map<String, DataItem> groupItems = selectedMap.get(groupId);
                if (!selectedMap.containsKey(groupId)) {
                    groupItems = new HashMap<String, DataItem>();
                    selectedMap.put(groupId, groupItems);
                }

                for (int i = 0; i < itemsInGroup.size(); i++) {
                    DataItem item = itemsInGroup.get(i);
                    Object payload = item.payload;
                    boolean isVideo = false;
                    if (payload instanceof MediaItem) {
                        MediaItem mediaItem = (MediaItem) item.payload;
                        isVideo = mediaItem.type == 2;
                    }
                    // Unlike the drag path, videos that trigger the VIP tip are skipped here and
                    // not selected.
                    if (isVideo && AutoBackupVipHelper.isVideoBackupEnabled(isVip)) {
                        showVipTipDlg = true;
                    } else if (!groupItems.containsKey((item.itemId))) {
                        groupItems.put(item.itemId, item);
                    }
                }
            }
            if (showVipTipDlg) {
                AutoBackupVipHelper.checkVideoBackupLimit(isVip, "an_wyvip_image_upload_video_select_picker", activity, ((FragmentActivity) activity).getSupportFragmentManager());
            }
        }
    }

    /**
     * Sums group sizes, which counts each selected item once because items are keyed by itemId
     * within their group.
     */
    public int getSelectedCount() {
        if (selectedMap.isEmpty()) {
            return 0;
        }
        int ret = 0;
        List<Map<String, DataItem>> selectList = new ArrayList<Map<String, DataItem>>(selectedMap.values());
        for (Map<String, DataItem> group : selectList) {
            ret += group.size();
        }
        return ret;
    }

    /**
     * Counts selected items in past-cutoff groups (last digit 2), and only while a marker exists.
     */
    public int getHistoryItemCount() {
        if (historyKey > 0) {
            if (selectedMap.isEmpty())
                return 0;

            int cnt = 0;
            for (Long groupId : selectedMap.keySet()) {
                if (groupId % 10 == 2)
                    cnt += selectedMap.get(groupId).size();
            }
            return cnt;
        }
        return 0;
    }

    /**
     * Checking animates while unchecking is immediate; both redraw the list so the change shows.
     * Null views or missing holders are logged and ignored.
     */
    public void updateHeaderCheck(View headerView, boolean isCheck) {
        if (null == headerView) {
            LogUtils.logWarn("PickerLocalMediaAdapter", "headerView is null.");
            return;
        }
        HeaderHolder headerHolder = (HeaderHolder) headerView.getTag();
        if (null == headerHolder) {
            LogUtils.logWarn("PickerLocalMediaAdapter", "holder is null.");
            return;
        }
        if (isCheck) {
            headerHolder.checkBox.checkAnimated();
            this.listView.invalidate();
        } else {
            headerHolder.checkBox.uncheck();
            this.listView.invalidate();
        }
    }

    public interface LimitReachedListener {
        void onLimitReached();
    }

    public void setLimitReachedListener(LimitReachedListener l) {
        this.limitReachedListener = l;
    }

    /**
     * While collapsed with a marker, reports the past-cutoff item count instead of the base count.
     */
    @Override
    public int getDisplayCount() {
        if (!expanded && historyKey > 0) {
            return collapsedCount;
        }
        return super.getDisplayCount();
    }

    // ==================== 条目的处理相关 ====================
    @Override
    public int getCount() {
        // While collapsed, the list holds only the header rows through the marker.
        if (!expanded && historyKey > 0)
            return collapsedItemCount;
        return headers.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 1 marks the marker row, whose group id equals historyKey; the bound check keeps getItem
     * within getCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (getCount() > position && isHistoryKey(getItem(position).groupId))
            return 1;

        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).groupId;
    }

    /**
     * True only for the inserted marker group, never for real day groups.
     */
    public boolean isHistoryKey(long groupId) {
        return (historyKey > 0 && groupId == historyKey);
    }

    /**
     * A null or empty preselected list counts every item as not preselected; otherwise matching
     * uses the list's contains.
     */
    public boolean isNotPreselected(MediaItem item) {
        if (preselectedItems == null) {
            return true;
        } else if (preselectedItems.size() < 1) {
            return true;
        } else {
            return !preselectedItems.contains(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The marker row becomes a show/hide button. Its container is tagged with a DataItem
        // carrying historyKey, so the shared click listener can tell it apart from media cells.
        if (getItemViewType(position) == 1 && historyEnabled) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item_select_local_media_show_history_btn, null);
                TextView showHistoryTV = (TextView) convertView.findViewById(R.id.show_history_tv);
                convertView.setTag(showHistoryTV);
                View historyContainer = convertView.findViewById(R.id.show_history_container);
                historyContainer.setOnClickListener(itemClickListener);
                DataItem historyKeyDataItem = new DataItem();
                historyKeyDataItem.groupId = historyKey;
                historyContainer.setTag(R.id.tag_grid_list_view, historyKeyDataItem);
            }
            // Arrow and text are reset on every bind because expanded can change while the view is
            // reused.
            TextView showHistoryTV = (TextView) convertView.getTag();
            Drawable drawable = VelneliaApplication.getInstance().getResources()
                    .getDrawable(expanded ? R.drawable.show_history_arrow_up : R.drawable.show_history_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showHistoryTV.setCompoundDrawables(null, null, drawable, null);
            showHistoryTV.setText(expanded ? R.string.history_unbackup_image_btn_text_hide
                    : R.string.history_unbackup_image_btn_text_show);
        } else {
            // All other rows go to the base adapter, which binds cells through setupGridItem and
            // bindView.
            convertView = super.getView(position, convertView, parent);
        }

        return convertView;
    }

    // ==================== 视图的处理相关 ====================
    @Override
    public void bindView(View view, DataItem dataItem) {
        MediaItem item = (MediaItem) dataItem.payload;
        final GridItemHolder holder = (GridItemHolder) view.getTag();
        holder.itemId = item.id;
        // Records the holder so onHeaderClick can update check boxes of bound cells directly.
        holders.add(holder);
        List<DataItem> list = itemsByGroup.get(dataItem.groupId);
        int posInGroup = 0;
        if (list != null && list.size() > 0) {
            // The placeholder tint depends on the item's index within its group, so a cell keeps
            // the same colour across rebinds.
            posInGroup = list.indexOf(dataItem);
        }

        ColorDrawable placeholder = getPlaceholderColor(posInGroup);
        holder.thumbnail.setAtLeast(256).setPlaceholder(placeholder).setFallback(placeholder).setImagePath(item.path);

        holder.checkBox.setVisibility(View.VISIBLE);

        // Each bind installs a fresh listener carrying this cell's item, since recycled views
        // change items.
        holder.selectWrapper.setOnClickListener(new ItemClickListener(dataItem));
        holder.selectWrapper.setTag(holder);
        // The cloud mark and mask are shown only when marks are enabled and the item is not in the
        // preselected list.
        if (isNotPreselected(item) && showCloudMarks) {
            holder.cloudIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.cloudIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }

        if (isSelected(dataItem)) {
            holder.checkBox.check();
        } else {
            holder.checkBox.uncheck();
        }

        if (item.type == 2) {
            holder.infoView.setVisibility(View.VISIBLE);
            long duration = ((VideoEntity) item).duration;
            // Durations in (0, 12000] are formatted; zero, negative or larger values show the
            // unknown-duration text.
            if (0 < duration && duration <= 12000L) {
                holder.durationText.setText(DateUtils.formatDuration(duration));
            } else {
                holder.durationText.setText(R.string.unknown_video_duration);
            }


        } else {
            holder.infoView.setVisibility(View.GONE);
        }

        isSelected(dataItem);
    }

    public void checkGroupHeader(View groupHeader) {
        HeaderHolder holder = (HeaderHolder) groupHeader.getTag();
        holder.checkBox.checkAnimated();
    }

    /**
     * Only flips the flag; getCount, getVisibleItems and related methods read it on their next
     * call.
     */
    public void toggleExpanded() {
        expanded = !expanded;
    }

    @Override
    public void pause() {
        // Only clears the flag; resume sets it and refreshes the list so rows are rebound.
        resumed = false;
    }

    @Override
    public void resume() {
        resumed = true;
        notifyDataSetChanged();
    }

    public static class HeaderHolder {
        public TextView dayText;
        public TextView locationText;
        public AnimateCheckBox checkBox;
        public View container;
    }

    public static class GridItemHolder {
        public ImageBox thumbnail;
        public View infoView;
        public AnimateCheckBox checkBox;
        public TextView durationText;
        public LinearLayout selectWrapper;
        public ImageView maskView;
        public ImageView cloudIcon;

        /**
         * Id of the media item last bound to this holder, matched in onHeaderClick.
         */
        public long itemId = 0;
    }

    /**
     * Forces the check box visible before changing state; checking animates, unchecking does not.
     */
    public void setHolderChecked(GridItemHolder holder, boolean checked) {
        holder.checkBox.setVisibility(View.VISIBLE);
        if (checked)
            holder.checkBox.checkAnimated();
        else
            holder.checkBox.uncheck();
    }

    /**
     * Appends to any earlier list instead of replacing it.
     */
    public void setPreselectedItems(ArrayList<MediaItem> preselected) {
        if (preselectedItems == null)
            preselectedItems = new ArrayList<MediaItem>();
        preselectedItems.addAll(preselected);
    }

    /**
     * After adding every item, a state of 1 (both kinds seen) triggers the marker pass below.
     */
    public void addMediaList(List<MediaItem> items) {

        for (MediaItem cursor : items) {
            addMediaItem(cursor);
        }

        // Inserts a marker header just before the first plain day group and takes its id as day id
        // + 1, whose last digit 1 sorts between past-cutoff and plain groups. collapsedItemCount
        // becomes the marker's index + 1.
        if (historyKey == 1) {
            int pos = 0;
            for (GroupInfo group : headers) {
                if (group.groupId % 10 == 0) {
                    historyKey = group.groupId + 1;
                    group = new GroupInfo();
                    group.groupId = historyKey;
                    group.rowIndex = 0;
                    headers.add(pos, group);
                    pos++;
                    collapsedItemCount = pos;
                    break;
                }
                pos++;
            }
        }
        // Refreshes once after the batch instead of once per item.
        notifyDataSetChanged();
    }

    /**
     * Toggles a whole group from its header. Selecting happens before selected items are gathered,
     * and unselecting after, so the gathered list always holds the items whose cells need
     * updating.
     */
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean headerSelected) {
        GroupInfo group = getItem(itemPosition);
        boolean groupSelected = isGroupSelected(group.groupId);
        if (!groupSelected) {
            selectGroup(group);
        }
        // Ensures a map exists so the gather below works even when nothing in the group was
        // selected.
        Map<String, DataItem> groupItems = selectedMap.get(group.groupId);
        if (!selectedMap.containsKey(group.groupId)) {
            groupItems = new HashMap<String, DataItem>();
            selectedMap.put(group.groupId, groupItems);
        }
        List<DataItem> itemsInGroup = new ArrayList<>(groupItems.values());

        // Updates the check boxes of already bound cells in place, avoiding a full data refresh.
        for (GridItemHolder holder : holders) {
            for (DataItem item : itemsInGroup) {
                if (((MediaItem) item.payload).id == holder.itemId) {
                    setHolderChecked(holder, !groupSelected);
                }
            }
        }
        if (groupSelected) {
            unselectGroup(group);
        }

        // Re-reads the state after the change, since skipped videos can leave a group not fully
        // selected.
        boolean checked = isGroupSelected(group.groupId);
        updateHeaderCheck(header, checked);

        // 赋值给粘性头部的view
        if (itemPosition == l.getFirstVisiblePosition() - l.getHeaderViewsCount()) {
            updateHeaderCheck(l.getHeaderUnderSticky(), checked);
        }

        if (l.headerPosition == itemPosition && l.headerView != null) {
            updateHeaderCheck(l.headerView, checked);
        }
    }

    /**
     * Adds every item of the group except videos that trigger the VIP tip; the tip dialog appears
     * once after the loop when any was skipped.
     */
    public void selectGroup(GroupInfo group) {
        List<DataItem> list = getItemsByGroup(group.groupId);
        ReportDispatcher.reportById(34034);
        Map<String, DataItem> groupItems = selectedMap.get(group.groupId);
        if (!selectedMap.containsKey(group.groupId)) {
            groupItems = new HashMap<String, DataItem>();
            selectedMap.put(group.groupId, groupItems);
        }
        boolean isVip = VelneliaApplication.getInstance().isVip();
        boolean showVipTipDlg = false;
        for (int i = 0; i < list.size(); i++) {
            DataItem item = list.get(i);
            Object payload = item.payload;
            boolean isVideo = false;
            if (payload instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item.payload;
                isVideo = mediaItem.type == 2;
            }
            if (isVideo && AutoBackupVipHelper.isVideoBackupEnabled(isVip)) {
                showVipTipDlg = true;
            } else if (!groupItems.containsKey((item.itemId))) {
                groupItems.put(item.itemId, item);
            }
        }
        if (showVipTipDlg) {
            AutoBackupVipHelper.checkVideoBackupLimit(isVip, "an_wyvip_image_upload_video_select_picker", activity, ((FragmentActivity) activity).getSupportFragmentManager());
        }

    }

    // ==================== 事件的处理相关 ====================
    public static interface ItemClickCallback {
        void onItemClick(View v, DataItem item);
    }

    public void setSelectListener(ItemClickCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Must be called before items are added for them to show as selected; null is ignored.
     */
    public void addSelectedPaths(List<String> paths) {
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
    }

    public AbsListView listView;

    /**
     * Redraws the list on each animation frame so check box animations in headers show.
     */
    public class CheckStateListener implements AnimateCheckBox.AnimatingListener {
        @Override
        public void onAnimating() {
            if (listView != null) {
                listView.invalidate();
            }
        }
    }

    public void setItemChecked(View view, boolean checked) {
        GridItemHolder holder = (GridItemHolder) view.getTag();
        setHolderChecked(holder, checked);
    }

    public class ItemClickListener implements View.OnClickListener {

        public DataItem item;

        public ItemClickListener(DataItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (selectListener != null) {
                selectListener.onItemClick(v, item);
            }
        }
    }
}
