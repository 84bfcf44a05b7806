/*
 * Lays out the photo groups in rows of three cells, each a cover with a checkbox in its corner and
 * a name below, behind a fixed create-group cell at index 0. setItems rebuilds the cell list and
 * drops checks for groups that left. getView turns a row and column into a cell index and reports
 * clicks to the grid listener with that index. Covers load only between start and stop. The
 * spacing and padding setters must run before rows are first built, since built rows are reused as
 * they are.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.data.OnDataChangedListener;
import com.qq.qcloud.data.PhotoGroupItem;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.model.CloudFileItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo library's groups as a grid of covers with their names, three to a row. The first cell
 * creates a new group. In edit mode groups are checked by id (the system's groups cannot be).
 */
class GroupAdapter extends BaseAdapter {
    private static final int COLUMNS = 3;
    /** The id of the cell that creates a group; no group has it. */
    private static final long CREATE_GROUP_ID = Long.MIN_VALUE;

    private final Context context;
    private final List<PhotoGroupItem> cells = new ArrayList<PhotoGroupItem>();
    private final Set<Long> checked = new LinkedHashSet<Long>();
    /**
     * Read each time a row is drawn, so a change shows at the next redraw. setItems also copies it
     * into the create cell.
     */
    private String createGroupText = "";
    private int verticalSpacing;
    private int horizontalSpacing;
    private int itemPaddingX;
    private int itemPaddingY;
    private OnDataChangedListener gridItemClickListener;
    private boolean editMode;
    private boolean started;

    GroupAdapter(Context context) {
        this.context = context;
    }

    static boolean isCreateGroupItem(PhotoGroupItem item) {
        return item.id == CREATE_GROUP_ID;
    }

    public final void setCreateGroupText(String text) {
        createGroupText = text;
    }

    public final void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
    }

    public final void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    public final void setItemPadding(int x, int y) {
        itemPaddingX = x;
        itemPaddingY = y;
    }

    public final void setOnGridItemClickListener(OnDataChangedListener listener) {
        gridItemClickListener = listener;
    }

    /** Puts the create-group cell in front of the groups. */
    public final void init() {
        // Can run before any load, so the grid has its create cell at once.
        setItems(new ArrayList<PhotoGroupItem>());
    }

    /** Covers are drawn only between start and stop (while the screen is shown). */
    public final void start() {
        started = true;
    }

    public final void stop() {
        started = false;
    }

    public final void setEditMode(boolean editMode) {
        // No redraw is asked for here; the checkboxes change when rows are next drawn.
        this.editMode = editMode;
        if (!editMode) {
            checked.clear();
        }
    }

    public final void setItems(List<PhotoGroupItem> groups) {
        cells.clear();
        PhotoGroupItem create = new PhotoGroupItem();
        create.id = CREATE_GROUP_ID;
        create.name = createGroupText;
        // Marked as a system group so it never gets a checkbox in edit mode.
        create.isSystemGroup = true;
        cells.add(create);
        // groups must not be null, since addAll throws on null.
        cells.addAll(groups);
        Set<Long> ids = new LinkedHashSet<Long>();
        for (PhotoGroupItem group : groups) {
            ids.add(group.id);
        }
        // The create cell's id is never among these ids, so it can never stay checked.
        checked.retainAll(ids);
        notifyDataSetChanged();
    }

    public final boolean isChecked(long id) {
        return checked.contains(id);
    }

    public final void check(long id) {
        // Only adds an id; nothing here toggles it off, and clearChecked empties the whole set.
        checked.add(id);
    }

    public final void clearChecked() {
        checked.clear();
    }

    public final List<CloudFileItem> getCheckedItems() {
        List<CloudFileItem> result = new ArrayList<CloudFileItem>();
        // Walks cells in grid order, so the result follows the groups' order, not the order they
        // were checked.
        for (PhotoGroupItem group : cells) {
            if (checked.contains(group.id)) {
                result.add(group);
            }
        }
        return result;
    }

    /** The rows of the grid; the create-group cell counts as one of them when there is no group. */
    @Override
    public int getCount() {
        // The create-group cell is always there, so the grid is never shown empty by the list.
        return cells.size() <= 1 ? 0 : (cells.size() + COLUMNS - 1) / COLUMNS;
    }

    /** The group at this cell of the grid (not row), the create-group cell first. */
    @Override
    public Object getItem(int position) {
        // An out-of-range cell index gives null instead of throwing.
        return position >= 0 && position < cells.size() ? cells.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row position, not a group id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowView = (LinearLayout) convertView;
        // Before the parent is laid out its width is 0, so the screen width is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        // The cover height is one cell's share of the width. For example, at 1080 px with 12 px
        // spacing it is (1080 - 12 × 4) / 3 = 344 px. It is applied only when a row is first
        // built.
        int size = (width - horizontalSpacing * (COLUMNS + 1)) / COLUMNS;
        // A row is built once with three cells and then reused. The lookups below rely on the
        // child order added here: the cover frame at 0, holding the image and then the checkbox,
        // and the name at 1.
        if (rowView == null) {
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            rowView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
            rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < COLUMNS; i++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setPadding(itemPaddingX, itemPaddingY, itemPaddingX, itemPaddingY);
                FrameLayout cover = new FrameLayout(context);
                ImageBox image = new ImageBox(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cover.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView check = new ImageView(context);
                cover.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                TextView name = new TextView(context);
                name.setTextColor(Color.DKGRAY);
                name.setSingleLine(true);
                cell.addView(name);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                rowView.addView(cell, lp);
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout cell = (LinearLayout) rowView.getChildAt(i);
            // Row 1, column 2 gives index 5, the fifth group, since index 0 is the create cell.
            // With 6 cells, getCount gives (6 + 2) / 3 = 2 rows.
            final int index = position * COLUMNS + i;
            if (index >= cells.size()) {
                // INVISIBLE rather than GONE, so the empty slots keep their width and the row's
                // cells stay aligned.
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            PhotoGroupItem group = cells.get(index);
            cell.setVisibility(View.VISIBLE);
            FrameLayout cover = (FrameLayout) cell.getChildAt(0);
            ImageBox image = (ImageBox) cover.getChildAt(0);
            ImageView check = (ImageView) cover.getChildAt(1);
            TextView name = (TextView) cell.getChildAt(1);
            if (isCreateGroupItem(group)) {
                name.setText(createGroupText);
                image.setImageDrawable(null);
            } else {
                // Shows the name with the photo count, for example "Trips (12)".
                name.setText(group.name + " (" + group.count + ")");
                // Covers load only while started and when the group has one; otherwise the image
                // view is left as it is.
                if (started && group.cover != null) {
                    image.setImageItem(group.cover);
                }
            }
            // System groups, the create cell included, get no checkbox.
            if (editMode && !group.isSystemGroup) {
                check.setVisibility(View.VISIBLE);
                check.setImageResource(isChecked(group.id) ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns);
            } else {
                check.setVisibility(View.GONE);
            }
            // The click reports the cell index, the one getItem takes, not the row position.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gridItemClickListener != null) {
                        gridItemClickListener.onGridItemClick(v, index);
                    }
                }
            });
        }
        return rowView;
    }
}
