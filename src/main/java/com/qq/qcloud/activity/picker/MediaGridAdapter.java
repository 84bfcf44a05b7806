/*
 * setItems turns the item list into ListItemInfo entries (infos) and into rows of at most
 * COLUMN_COUNT cells. A new row starts when the day changes or the row is full, so a day's last
 * row can be short. The sticky list gets each row's day from getHeaderId, and the header view
 * shows the date and whether the whole day is selected. Selection is a LinkedHashMap keyed by the
 * media id as text. setItems does not clear it, and the selection getters return it in the order
 * items were selected.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.qcloud.R;
import com.qq.qcloud.media.MediaItem;
import com.qq.qcloud.media.PickerItem;
import com.qq.qcloud.widget.ListItemInfo;
import com.qq.qcloud.widget.OnItemClickListener;
import com.qq.qcloud.widget.OnItemLongClickListener;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Grid of the media picker: the items are grouped by the day they were added (newest first), each
 * group under a sticky header with the date and a check box for the whole day, and laid out as rows
 * of COLUMN_COUNT cells. A cell's ListItemInfo carries the group (day) id in id and groupId, the
 * media id as text in key and itemId, and the PickerItem as payload (what the image preview reads).
 */
public class MediaGridAdapter extends BaseAdapter implements StickyHeaderProvider {

    /**
     * Must match the length of CELL_IDS and the cells in picker_media_grid_row, because getView
     * looks each cell up by index.
     */
    private static final int COLUMN_COUNT = 3;
    private static final int[] CELL_IDS = {R.id.picker_media_cell1, R.id.picker_media_cell2, R.id.picker_media_cell3};

    /** One row of cells; id is the group (day) the row belongs to. */
    public static class Row {
        /**
         * Midnight of the item's day in the default time zone, in epoch milliseconds; rows with
         * equal ids share one header.
         */
        public long id;
        public Date date;
        public final List<ListItemInfo> cells = new ArrayList<ListItemInfo>(COLUMN_COUNT);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final boolean videoMode;

    private final List<Row> rows = new ArrayList<Row>();
    private final ArrayList<ListItemInfo> infos = new ArrayList<ListItemInfo>();
    /**
     * Keyed by info.key. Putting a key already present replaces its info but keeps its place in
     * the selection order.
     */
    private final LinkedHashMap<String, ListItemInfo> selected = new LinkedHashMap<String, ListItemInfo>();

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public MediaGridAdapter(Context context, ImageLoader imageLoader, boolean videoMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.videoMode = videoMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Shows these items (in their order) grouped by day; the selection is kept. */
    public void setItems(List<PickerItem> items) {
        // Only the rows and infos are rebuilt; the selection stays, including keys no longer
        // shown, and they still count in getSelectedCount.
        rows.clear();
        infos.clear();
        Calendar calendar = Calendar.getInstance();
        Row row = null;
        for (PickerItem item : items) {
            calendar.setTimeInMillis(item.dateAdded);
            // dateAdded is read as epoch milliseconds. An item added at 15:42 is truncated to
            // 00:00 of that day, so all items of one local day get the same groupId.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long groupId = calendar.getTimeInMillis();

            ListItemInfo info = new ListItemInfo();
            info.id = groupId;
            info.groupId = groupId;
            info.key = String.valueOf(item.id);
            info.itemId = info.key;
            info.payload = item;
            infos.add(info);

            // Grouping joins neighbours only. Day A with 4 items and then day B with 1 gives rows
            // [A1 A2 A3], [A4], [B1]. If a day is interrupted by another day, it gets separate
            // rows.
            if (row == null || row.id != groupId || row.cells.size() >= COLUMN_COUNT) {
                row = new Row();
                row.id = groupId;
                row.date = calendar.getTime();
                rows.add(row);
            }
            row.cells.add(info);
        }
        notifyDataSetChanged();
    }

    public Row getRow(int position) {
        // No range check: an invalid position throws IndexOutOfBoundsException.
        return rows.get(position);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row of one day returns the same id, so the sticky list shows a single header over
        // them.
        return rows.get(position).id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picker_media_grid_header, parent, false);
        }
        Row row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.picker_group_date)).setText(DateFormat.getDateFormat(context).format(row.date));
        setGroupSelectedView(convertView, isGroupSelected(row.id));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picker_media_grid_row, parent, false);
        }
        Row row = rows.get(position);
        for (int i = 0; i < COLUMN_COUNT; i++) {
            View cell = convertView.findViewById(CELL_IDS[i]);
            // Unused cells stay INVISIBLE to keep the grid aligned. Their listeners are removed so
            // a recycled cell does not fire for an item it no longer shows.
            if (i < row.cells.size()) {
                bindCell(cell, row.cells.get(i));
                cell.setVisibility(View.VISIBLE);
            } else {
                cell.setOnClickListener(null);
                cell.setOnLongClickListener(null);
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private void bindCell(View cell, final ListItemInfo info) {
        PickerItem item = (PickerItem) info.payload;
        ImageView thumb = (ImageView) cell.findViewById(R.id.picker_media_thumb);
        // Without a cached thumbnail the image is cleared, so a recycled cell does not show
        // another item's picture.
        if (item.cachePath != null) {
            imageLoader.displayImage("file://" + item.cachePath, thumb);
        } else {
            thumb.setImageDrawable(null);
        }
        TextView duration = (TextView) cell.findViewById(R.id.picker_media_duration);
        if (videoMode && item instanceof MediaItem) {
            long seconds = ((MediaItem) item).duration;
            // duration is read as seconds and minutes do not roll over into hours: 125 gives
            // "2:05" and 3725 gives "62:05".
            duration.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
            duration.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
        }
        setItemSelectedView(cell, isSelected(info));
        // A tap only reports the info; changing the selection is left to the listener.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, info);
                }
            }
        });
        if (onItemLongClickListener != null) {
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(info);
                }
            });
        } else {
            cell.setOnLongClickListener(null);
            // Setting a long-click listener makes a view long-clickable, so a reused cell is reset
            // here as well.
            cell.setLongClickable(false);
        }
    }

    /** Shows a cell checked or not. */
    public static void setItemSelectedView(View cell, boolean selected) {
        ImageView check = (ImageView) cell.findViewById(R.id.picker_media_check);
        if (check != null) {
            check.setImageResource(selected ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }

    /** Shows the check box of the group header inside this view (a header, or a row with its header) checked or not. */
    public static void setGroupSelectedView(View view, boolean selected) {
        if (view == null) {
            return;
        }
        ImageView check = (ImageView) view.findViewById(R.id.picker_group_check);
        if (check != null) {
            check.setImageResource(selected ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }

    /** A tap on a group header selects the whole day, or clears it when it is all selected. */
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition) {
        // Positions outside the rows are ignored.
        if (itemPosition < 0 || itemPosition >= rows.size()) {
            return;
        }
        long groupId = rows.get(itemPosition).id;
        // Only a fully selected day gets cleared. For a day of 3 items with 2 selected, the tap
        // selects all 3.
        boolean select = !isGroupSelected(groupId);
        for (ListItemInfo info : infos) {
            if (info.id == groupId) {
                if (select) {
                    select(info);
                } else {
                    deselect(info);
                }
            }
        }
        // The header shown is updated directly, and notifyDataSetChanged rebinds the cells.
        setGroupSelectedView(header, select);
        notifyDataSetChanged();
    }

    /** True when every item of the group is selected. */
    public boolean isGroupSelected(long groupId) {
        // Without this flag a day with no items would count as selected; an unknown groupId gives
        // false.
        boolean found = false;
        for (ListItemInfo info : infos) {
            if (info.id == groupId) {
                if (!selected.containsKey(info.key)) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    public boolean isSelected(ListItemInfo info) {
        return selected.containsKey(info.key);
    }

    public void select(ListItemInfo info) {
        // No rebind here; callers refresh the view or use setItemSelectedView.
        selected.put(info.key, info);
    }

    public void deselect(ListItemInfo info) {
        selected.remove(info.key);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Clears without rebinding, unlike clearSelection.
     */
    public void resetSelection() {
        selected.clear();
    }

    public void clearSelection() {
        resetSelection();
        notifyDataSetChanged();
    }

    /** Local paths of the selected items, in the order they were selected. */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<String>(selected.size());
        for (ListItemInfo info : selected.values()) {
            // Each payload is the PickerItem that setItems stored, so the cast holds for infos
            // built there.
            paths.add(((PickerItem) info.payload).path);
        }
        return paths;
    }

    public List<ListItemInfo> getSelectedItems() {
        return new ArrayList<ListItemInfo>(selected.values());
    }

    /** Every item shown, in grid order, for the image preview. */
    public List<ListItemInfo> getPreviewItems() {
        // A copy of every item in grid order; changing it does not change the adapter.
        return new ArrayList<ListItemInfo>(infos);
    }
}
