/*
 * Lays out a flat item list as list rows of `columns` cells each. The list always starts with the
 * create-group placeholder, then the groups, then the extra choices, which are dimmed and not
 * clickable. getView builds a row or reuses one, then binds each cell to index position*columns+i
 * through getItem. getItem returns null past the end, so unused cells in the last row are hidden.
 * Selection is a set of item ids that setData does not clear; getSelectedItems maps it back to
 * pickable items in list order. pause and resume control whether covers are loaded.
 */
package com.qq.qcloud.activity.libImage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.adapter.GroupAdapterListeners;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The photo groups laid out in rows of a fixed number of columns: first a "create group" cell,
 * then the groups, then the extra choices, which are shown but cannot be picked (the group the
 * files are moved from). Items are addressed by their index in that order.
 */
class GroupPickerAdapter extends BaseAdapter {
    /**
     * Opaque background of a cell whose item id is in the selection; the create cell never gets
     * it.
     */
    private static final int COLOR_SELECTED = 0xFF2F8EF5;

    private final Context context;
    private final int columns;
    /**
     * Placeholder that both the constructor and setData put at index 0; the code tells it apart by
     * identity (==), not by id.
     */
    private final ListItems.GalleryItem createItem = new ListItems.GalleryItem();
    private final List<ListItems.GalleryItem> items = new ArrayList<ListItems.GalleryItem>();
    /**
     * Holds the extra choices from the last setData; a cell whose item is in here is drawn at 40%
     * opacity and gets no click listener.
     */
    private final Set<ListItems.GalleryItem> disabled = new HashSet<ListItems.GalleryItem>();
    /**
     * Holds ids rather than items, so a selection outlives setData; an id missing from the new
     * list stays here but is never returned by getSelectedItems.
     */
    private final Set<Long> selected = new HashSet<Long>();
    private boolean singleChoice;
    private int itemSpacing;
    private int columnSpacing;
    private int paddingLeft;
    private int paddingRight;
    private boolean paused;
    private String createGroupText;
    private GroupAdapterListeners.ItemClickListener listener;

    /**
     * columns must be positive, because getCount, getView and createCell divide by it or loop over
     * it.
     */
    GroupPickerAdapter(Context context, int columns) {
        this.context = context;
        this.columns = columns;
        // Even before setData the adapter has one item, so getCount is 1 and the create cell
        // shows.
        items.add(createItem);
    }

    static boolean isCreateGroupItem(ListItems.GalleryItem item) {
        return item != null && item.isCreateEntry();
    }

    void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    void setItemSpacing(int spacing) {
        itemSpacing = spacing;
    }

    void setColumnSpacing(int spacing) {
        columnSpacing = spacing;
    }

    void setSidePadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }

    void setOnItemClickListener(GroupAdapterListeners.ItemClickListener listener) {
        this.listener = listener;
    }

    void setCreateGroupText(String text) {
        createGroupText = text;
        // Rebinds the rows so the create cell picks up the new text.
        notifyDataSetChanged();
    }

    /** Covers are loaded again once the screen is back. */
    void resume() {
        paused = false;
        // Rebinding loads the covers of cells that were bound while paused.
        notifyDataSetChanged();
    }

    /** No covers are loaded while the screen is paused. */
    void pause() {
        // No rebind here, so covers already on screen stay; only later binds skip loading.
        paused = true;
    }

    /**
     * A null list counts as empty, so setData(null, null) leaves only the create cell.
     */
    void setData(List<ListItems.GalleryItem> groups, List<ListItems.GalleryItem> extraChoices) {
        items.clear();
        disabled.clear();
        items.add(createItem);
        if (groups != null) {
            items.addAll(groups);
        }
        if (extraChoices != null) {
            items.addAll(extraChoices);
            // Extra choices go into both lists: they are shown, but they can't be clicked or
            // returned as selected.
            disabled.addAll(extraChoices);
        }
        notifyDataSetChanged();
    }

    void select(long id) {
        // In single choice the set is emptied first, so it holds at most one id. The view is not
        // refreshed here; the caller must rebind.
        if (singleChoice) {
            selected.clear();
        }
        selected.add(id);
    }

    boolean isSelected(long id) {
        return selected.contains(id);
    }

    void clearSelection() {
        selected.clear();
    }

    List<ListItems.CommonItem> getSelectedItems() {
        List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>();
        for (ListItems.GalleryItem item : items) {
            // Skips the create cell and disabled items even when their id is in the selection, and
            // returns the rest in display order.
            if (item != createItem && !disabled.contains(item) && selected.contains(item.id)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The item at this index of the items (not of the rows); null when out of range. */
    @Override
    public ListItems.GalleryItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getCount() {
        // Ceiling division into rows: the create cell plus 7 groups is 8 items, and with 3 columns
        // that gives (8+2)/3 = 3 rows, the last holding 2 cells.
        return (items.size() + columns - 1) / columns;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A reused row is taken to have the `columns` cells that createCell built, because
        // bindCell casts getChildAt(i).
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columns; i++) {
                row.addView(createCell(i));
            }
        }
        // Half the spacing above and half below, so two neighbouring rows end up itemSpacing
        // apart.
        row.setPadding(paddingLeft, itemSpacing / 2, paddingRight, itemSpacing / 2);
        for (int i = 0; i < columns; i++) {
            // Row 2 with 3 columns binds item indexes 6, 7 and 8.
            bindCell((LinearLayout) row.getChildAt(i), position * columns + i);
        }
        return row;
    }

    private LinearLayout createCell(int column) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Zero width with weight 1 splits the row's width equally among the cells.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // columnSpacing is read only here, when a cell is created. A later setColumnSpacing
        // reaches new rows only; reused rows keep their margins.
        lp.leftMargin = column == 0 ? 0 : columnSpacing;
        cell.setLayoutParams(lp);
        // The cover height is the screen width divided by columns, so it equals the cell width
        // only when the row spans the screen with no padding or spacing.
        int size = context.getResources().getDisplayMetrics().widthPixels / columns;
        ImageBox cover = new ImageBox(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private void bindCell(LinearLayout cell, final int index) {
        final ListItems.GalleryItem item = getItem(index);
        // Only the last row can go past the end. INVISIBLE keeps the cell's space so the other
        // cells keep their width, and removing the listener stops taps on it.
        if (item == null) {
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        ImageBox cover = (ImageBox) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        if (item == createItem) {
            name.setText(createGroupText);
            // Cleared because a reused cell may still show another item's cover.
            cover.setImageDrawable(null);
        } else {
            name.setText(item.getName());
            // When paused or without a cover, setImageItem is not called and the cover view keeps
            // what it showed before.
            if (!paused && item.coverItem != null) {
                cover.setImageItem(item.coverItem);
            }
        }
        boolean enabled = !disabled.contains(item);
        cell.setAlpha(enabled ? 1f : 0.4f);
        cell.setBackgroundColor(item != createItem && selected.contains(item.id) ? COLOR_SELECTED : Color.TRANSPARENT);
        if (enabled) {
            // The listener field is read at click time, so a listener set after binding still gets
            // the click. It receives the item index, which getItem maps back to the item.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, index);
                    }
                }
            });
        } else {
            cell.setOnClickListener(null);
        }
    }
}
