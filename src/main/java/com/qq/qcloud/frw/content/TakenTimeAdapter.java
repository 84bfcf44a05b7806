/*
 * setItems groups the photos into day sections and flattens them into a row table, where each
 * entry names either a section header or a run of up to four cells. getView uses that table to
 * draw a header or a row of cells. The checked ids live apart from the rows, so checks survive a
 * reload for photos still present. start and stop gate image binding, and taps are handed to the
 * click listeners set from outside.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.data.PhotoItem;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.widget.ListItemInfo;
import com.qq.qcloud.widget.ListSelectionInfo;
import com.qq.qcloud.widget.OnItemClickListener;
import com.qq.qcloud.widget.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo library's time line: the photos in sections of the day they were taken, newest first,
 * each section a header (the day, and in edit mode a check box for the whole section) over rows of
 * four photos. In edit mode photos are checked by id.
 */
class TakenTimeAdapter extends BaseAdapter {
    /**
     * Cells per row. Row height is also width divided by this, so cells come out about square.
     */
    private static final int COLUMNS = 4;
    /**
     * getViewTypeCount returns 2 to match these two types, so the list recycles headers and rows
     * separately.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final Context context;
    /** The cells of each section, one list per day. */
    private final List<List<ListItemInfo>> sections = new ArrayList<List<ListItemInfo>>();
    private final List<String> sectionTitles = new ArrayList<String>();
    /** Each row: {section, first cell index} or {section, -1} for the section's header. */
    private final List<int[]> rows = new ArrayList<int[]>();
    /**
     * Ids, not positions, so a check stays with its photo when rows shift after setItems.
     */
    private final Set<Long> checked = new LinkedHashSet<Long>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private boolean editMode;
    /**
     * When false, getRowView binds no images.
     */
    private boolean started;
    private ListView listView;

    TakenTimeAdapter(Context context) {
        this.context = context;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public final void setEditMode(boolean editMode) {
        // Leaving edit mode drops all checks. Entering it keeps any that remain.
        this.editMode = editMode;
        if (!editMode) {
            checked.clear();
        }
    }

    /** Photos are drawn only between start and stop (while the screen is shown). */
    public final void start() {
        started = true;
    }

    public final void stop() {
        started = false;
    }

    /** The list the adapter is shown in; null when it is shown no more. */
    public final void bindListView(ListView listView) {
        this.listView = listView;
    }

    /** The photos, newest taken first; the sections are rebuilt from them. */
    public final void setItems(List<PhotoItem> photos) {
        sections.clear();
        sectionTitles.clear();
        rows.clear();
        Set<Long> ids = new LinkedHashSet<Long>();
        String lastDay = null;
        List<ListItemInfo> section = null;
        for (PhotoItem photo : photos) {
            // Sections follow the context's date format, and a new one starts each time the day
            // differs from the previous photo's. Unsorted days A, B, A therefore give three
            // sections.
            String day = DateFormat.getDateFormat(context).format(new Date(photo.takenTime));
            if (section == null || !day.equals(lastDay)) {
                section = new ArrayList<ListItemInfo>();
                sections.add(section);
                sectionTitles.add(day);
                lastDay = day;
            }
            ListItemInfo info = new ListItemInfo();
            info.id = photo.id;
            info.key = String.valueOf(photo.id);
            info.itemId = info.key;
            // The index of the section this photo was just added to.
            info.groupId = sections.size() - 1;
            info.payload = photo;
            section.add(info);
            ids.add(photo.id);
        }
        // Checks for photos no longer in the list are dropped.
        checked.retainAll(ids);
        for (int s = 0; s < sections.size(); s++) {
            rows.add(new int[] {s, -1});
            // For example, a section of 9 photos gives a header plus rows starting at cells 0, 4
            // and 8.
            for (int i = 0; i < sections.get(s).size(); i += COLUMNS) {
                rows.add(new int[] {s, i});
            }
        }
        notifyDataSetChanged();
    }

    public final List<ListItemInfo> getSectionItems(int section) {
        // An out-of-range section yields an empty list, so isSectionChecked then returns true.
        return section >= 0 && section < sections.size() ? sections.get(section) : new ArrayList<ListItemInfo>();
    }

    /** True when the section's selectable photos are all checked (a tap then clears them). */
    public final boolean isSectionChecked(ListSelectionInfo info) {
        for (ListItemInfo item : getSectionItems(info.section)) {
            // Read-only photos are skipped. A section holding only read-only photos therefore
            // counts as checked.
            if (!((PhotoItem) item.payload).isReadOnly() && !checked.contains(item.id)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isChecked(ListItemInfo info) {
        return checked.contains(info.id);
    }

    public final void toggleChecked(ListItemInfo info) {
        // remove returns false when the id was absent, and the id is then added.
        if (!checked.remove(info.id)) {
            checked.add(info.id);
        }
    }

    public final int getCheckedCount() {
        return checked.size();
    }

    public final void clearChecked() {
        checked.clear();
    }

    /** The checked photos, in list order. */
    public final List<CloudFileItem> getCheckedItems() {
        List<CloudFileItem> result = new ArrayList<CloudFileItem>();
        // The walk goes through sections, not the set, so the result keeps list order rather than
        // check order.
        for (List<ListItemInfo> section : sections) {
            for (ListItemInfo info : section) {
                if (checked.contains(info.id)) {
                    result.add((CloudFileItem) info.payload);
                }
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the {section, first cell} pair, not a photo.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change whenever setItems rebuilds the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = rows.get(position);
        if (row[1] < 0) {
            return getHeaderView(row[0], convertView);
        }
        return getRowView(row[0], row[1], convertView, parent);
    }

    private View getHeaderView(final int section, View convertView) {
        // The cast holds because recycling is per view type, so a header position only ever gets a
        // header view back.
        TextView header = (TextView) convertView;
        if (header == null) {
            header = new TextView(context);
            // 8 dp in pixels. At density 2 this is 16 px.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            header.setTextColor(Color.DKGRAY);
        }
        header.setText(sectionTitles.get(section));
        if (editMode) {
            // The third argument is the right-hand drawable, so the check box sits after the day.
            header.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSectionChecked(new ListSelectionInfo(section))
                    ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns, 0);
            // A fresh listener captures this section, since recycled headers change section.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onGroupCheckClick(new ListSelectionInfo(section));
                    }
                }
            });
        } else {
            header.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            header.setOnClickListener(null);
            // Android's setOnClickListener makes a view clickable even when given null, so
            // clickability is turned off afterwards.
            header.setClickable(false);
        }
        return header;
    }

    private View getRowView(int section, int first, View convertView, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) convertView;
        // Before the list is measured, screen width is used instead. A 1080 px width gives 270 px
        // cells.
        int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                : context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        if (rowView == null) {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            // Height is set only when the row is created, and a recycled row keeps it.
            rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            for (int i = 0; i < COLUMNS; i++) {
                FrameLayout cell = new FrameLayout(context);
                ImageBox image = new ImageBox(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView check = new ImageView(context);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
                // Width 0 with weight 1 splits the row evenly among the four cells.
                rowView.addView(cell, new LinearLayout.LayoutParams(0, size, 1f));
            }
        }
        List<ListItemInfo> cells = sections.get(section);
        for (int i = 0; i < COLUMNS; i++) {
            FrameLayout cell = (FrameLayout) rowView.getChildAt(i);
            // The image is child 0 and the check is child 1, in the order they were added above.
            ImageBox image = (ImageBox) cell.getChildAt(0);
            ImageView check = (ImageView) cell.getChildAt(1);
            int index = first + i;
            // A section's last row may be short. With 9 photos, the row at 8 shows one cell, and
            // the other three stay INVISIBLE so they keep their space, with their listeners
            // removed.
            if (index >= cells.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                cell.setOnLongClickListener(null);
                continue;
            }
            final ListItemInfo info = cells.get(index);
            PhotoItem photo = (PhotoItem) info.payload;
            cell.setVisibility(View.VISIBLE);
            // When stopped, or when the photo has no item, the ImageBox is left as it is.
            if (started && photo.item != null) {
                image.setImageItem(photo.item);
            }
            // The check box appears only in edit mode and only on photos that are not read-only.
            if (editMode && !photo.isReadOnly()) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(isChecked(info) ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns);
            } else {
                check.setVisibility(View.GONE);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, info);
                    }
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a long-click listener this returns false, so the event is not
                    // consumed.
                    return longClickListener != null && longClickListener.onItemLongClick(info);
                }
            });
        }
        return rowView;
    }
}
