/*
 * Turns a list of item groups into the rows of a list view: year lines, group title lines, and
 * grid rows of four cells each. rebuildIndex packs each row's kind, group number and a per-kind
 * index into one long in layoutIndex, and getView unpacks it to pick one of three view builders.
 * In selection mode, chosen items sit in selectedItems, kept sorted by modifyTime so lookups can
 * binary search. Cell taps, long presses and group checkboxes all change the selection through
 * setItemSelected and report it through notifySelectionChanged. Outside selection mode a tap opens
 * a detail screen over every displayable item.
 */
package app.photo.grid;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.list.model.ItemGroup;
import com.qq.qcloud.R;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.DeviceUtils;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import event.EventCenter;
import index.ItemIndex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * bindImage picks a colour by cell position modulo 8, so nearby cells get different shades;
     * cell 10 uses 10 % 8 = 2, the third entry.
     */
    public static final ColorDrawable[] placeholderColors = {
            new ColorDrawable(0xFFDEE2E9), new ColorDrawable(0xFFD4DAE5),
            new ColorDrawable(0xFFCAD2E2), new ColorDrawable(0xFFBEC5D5),
            new ColorDrawable(0xFFBEC5D5), new ColorDrawable(0xFFCAD2E2),
            new ColorDrawable(0xFFD4DAE5), new ColorDrawable(0xFFDEE2E9)
    };
    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * -1 means not yet measured. getColumnWidth computes it once, and imageSpec with it.
     */
    public int columnWidth = -1;
    public ImageSpec imageSpec = ImageSpec.MIDDLE;
    /**
     * Year lines equal to this value hide their container. rebuildIndex refreshes it.
     */
    public int currentYear = 0;
    /**
     * setSections copies into this list, so later edits to the caller's list do not show here
     * until setSections is called again.
     */
    public List<ItemGroup> sections;
    /**
     * Holds one packed key per list row, built by rebuildIndex. getCount is its size.
     */
    public ItemIndex layoutIndex;

    public boolean selectionMode = false;
    public OnSelectionRequestListener selectionListener;
    public OnSelectionChangedListener selectionChangedListener;
    public ArrayList<ListItems.CommonItem> selectedItems;
    public volatile boolean imageLoadEnabled = true;
    public int lastPosition = 0;
    public int pendingPosition = -1;
    public ListItems.CommonItem[] itemBuffer = new ListItems.CommonItem[60];

    /**
     * sections starts empty, so getCount is 0 until setSections runs.
     */
    public PhotoGridAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        sections = new ArrayList<ItemGroup>();
        layoutIndex = new ItemIndex();
        selectedItems = new ArrayList<ListItems.CommonItem>();
    }

    /**
     * A null argument is ignored and the current data is kept. No notifyDataSetChanged happens
     * here, so the list view redraws only once that is called.
     */
    public void setSections(List<ItemGroup> sections) {
        if (sections == null) {
            return;
        }

        this.sections.clear();
        this.sections.addAll(sections);
        rebuildIndex();
    }

    public void setSelectionListener(OnSelectionRequestListener listener) {
        selectionListener = listener;
    }

    public void setSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setItemSelected(ListItems.CommonItem item, boolean selected, boolean notifySelection) {
        boolean changed = false;
        // selectedItems is kept sorted by dateComparator so it can be binary searched. Items with
        // equal dates sit next to each other and are told apart with equals.
        int pos = findSelected(item);
        if (selected) {
            if (pos < 0) {
                // findSelected returns -(insertion point) - 1 when the item is absent. A result of
                // -3 inserts at 2, which keeps the list sorted. Selecting an item that is already
                // selected, or unselecting an absent one, leaves changed false.
                selectedItems.add(-pos - 1, item);
                changed = true;
            }
        } else {
            if (pos >= 0) {
                selectedItems.remove(pos);
                changed = true;
            }
        }
        // Bulk callers pass false and notify once themselves after the loop.
        if (notifySelection && changed) {
            notifySelectionChanged();
        }
    }

    /**
     * Leaving selection mode drops the selection without notifySelectionChanged. The redraw shows
     * or hides every checkbox.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Unselects only items that are in the current sections. There is no notification or redraw.
     */
    public void clearSelection() {
        for (ItemGroup section : sections) {
            for (ListItems.CommonItem item : section.items) {
                setItemSelected(item, false, false);
            }
        }
    }

    /**
     * Each insert is a binary search, and items already selected are skipped. There is no
     * notification or redraw.
     */
    public void selectAll() {
        for (ItemGroup section : sections) {
            for (ListItems.CommonItem item : section.items) {
                setItemSelected(item, true, false);
            }
        }
    }

    @Override
    public int getCount() {
        return layoutIndex.size();
    }

    @Override
    public Object getItem(int position) {
        // For any row kind this returns the row's whole group, not a single item. Out-of-range
        // positions give null.
        if (position >= layoutIndex.size() || position < 0) {
            return null;
        }
        long packedIndex = layoutIndex.get(position);
        int sec = getSectionIndex(packedIndex);
        return sections.get(sec);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the index report kind 2, the grid row.
        return position < layoutIndex.size() ? getItemKind(layoutIndex.get(position)) : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie inside layoutIndex, because there is no bounds check here. The
        // unpacked index is the year for kind 0, always 0 for kind 1, and the row number within
        // the group for kind 2.
        long packedIndex = layoutIndex.get(position);
        int kind = getItemKind(packedIndex);
        int sec = getSectionIndex(packedIndex);
        int index = getItemIndex(packedIndex);
        switch (kind) {
            case 0:
                convertView = getYearView(position, convertView, index);
                break;
            case 1:
                convertView = getSectionTitleView(position, convertView, sections.get(sec));
                break;
            case 2:
                convertView = getGridRowView(position, convertView, sections.get(sec), index);
                break;
        }
        return convertView;
    }

    public final View getGridRowView(int position, View convertView, ItemGroup section, int rowIndex) {
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_cloud_grid, null);
            holder = new RowHolder(convertView);
            // The row's height is the computed column width. A recycled row keeps the params set
            // at inflation.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getColumnWidth());
            convertView.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        holder.section = section;
        int col, cellPos;
        CellHolder cellHolder;
        // Row 2 covers group items 8 to 11. With 10 items, lastItemPos is 9, so columns 2 and 3
        // are hidden. INVISIBLE keeps their space so the filled cells stay in their columns.
        int spos = rowIndex * 4;
        int lastItemPos = section.items.size() - 1;
        for (col = 0; col < 4; col++) {
            cellHolder = holder.cells[col];
            cellPos = spos + col;
            if (lastItemPos < cellPos) {
                cellHolder.view.setVisibility(View.INVISIBLE);
            } else {
                bindCell(cellHolder, section, cellPos);
            }
        }
        return convertView;
    }

    public final void bindCell(CellHolder cellHolder, ItemGroup section, int cellPos) {
        // Visibility and listeners are set again on every bind because a recycled cell may have
        // been hidden by an earlier shorter row.
        cellHolder.view.setVisibility(View.VISIBLE);
        cellHolder.view.setOnClickListener(cellHolder);
        cellHolder.view.setOnLongClickListener(cellHolder);

        cellHolder.item = section.items.get(cellPos);

        if (cellHolder.item instanceof ListItems.VideoItem) {
            cellHolder.infoView.setVisibility(View.VISIBLE);
            String duration = ((ListItems.VideoItem) cellHolder.item).getDurationText();
            // An empty or null duration falls back to a fixed string resource.
            if (TextUtils.isEmpty(duration)) {
                cellHolder.durationText.setText(R.string.unknown_video_duration);
            } else {
                cellHolder.durationText.setText(duration);
            }
        } else {
            cellHolder.infoView.setVisibility(View.GONE);
        }
        cellHolder.imageBox.setVisibility(View.VISIBLE);
        // The position only chooses the placeholder colour.
        bindImage(cellHolder, false, cellPos);
        // The checkbox state is read from selectedItems on every bind. The checked branch leaves
        // the cell's padding as it is.
        if (selectionMode) {
            boolean selected = isItemSelected(cellHolder.item);
            cellHolder.checkBox.setVisibility(View.VISIBLE);
            if (selected) {
                cellHolder.checkBox.check();
                cellHolder.maskView.setVisibility(View.GONE);
            } else {
                cellHolder.checkBox.uncheck();
                cellHolder.maskView.setVisibility(View.GONE);
                cellHolder.view.setPadding(0, 0, 0, 0);
            }
        } else {
            cellHolder.checkBox.setVisibility(View.GONE);
            cellHolder.maskView.setVisibility(View.GONE);
            cellHolder.view.setPadding(0, 0, 0, 0);
        }
    }

    public final View getSectionTitleView(int position, View convertView, ItemGroup section) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_search_detail_grid_title, null);
            holder = new HeaderHolder();
            holder.text = (TextView) convertView.findViewById(R.id.title_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.grid_check_box);
            convertView.setTag(holder);
            // The checkbox carries the holder so onCheckToggled can find which group was tapped.
            holder.checkBox.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.section = section;
        holder.text.setText(section.groupName);
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Recomputed per bind, so the box follows the cell selection after any
            // notifyDataSetChanged.
            holder.checkBox.setChecked(isSectionSelected(section));
            holder.checkBox.setOnClickListener(this);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final View getYearView(int position, View convertView, int year) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_year_line, null);
            holder = new HeaderHolder();
            holder.view = convertView.findViewById(R.id.year_view_container);
            holder.text = (TextView) convertView.findViewById(R.id.show_year_txt);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // Only the container's visibility depends on the year. The text is set either way.
        holder.view.setVisibility(year != currentYear ? View.VISIBLE : View.GONE);
        holder.text.setText(activity.getString(R.string.count_year, year));
        return convertView;
    }

    /**
     * Total items across all groups, recomputed by rebuildIndex. notifySelectionChanged compares
     * it with the selection size.
     */
    public int itemCount;

    /**
     * Example: group A with 5 items and group B with 4, both with the same itemCount value. The
     * index becomes a year line, A's title, A rows 0 and 1 ((5-1)/4+1 = 2), B's title, then B row
     * 0, seven rows in all. Each group's itemCount field is the value shown as its year, and a
     * year line is added only when that value changes from the previous group.
     */
    public final void rebuildIndex() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        layoutIndex.clear();
        itemCount = 0;
        // Starting at 0 means a first group whose value is 0 gets no year line.
        int lastYear = 0;
        for (int i = 0; i < sections.size(); i++) {
            ItemGroup section = sections.get(i);
            int curY = section.itemCount;
            if (lastYear != curY) {
                layoutIndex.add(packKey(0, i, curY));
                lastYear = curY;
            }
            layoutIndex.add(packKey(1, i, 0));
            itemCount += section.items.size();
            // An empty group gives (0-1)/4+1 = 1, because Java division truncates -1/4 to 0. That
            // makes one row with all four cells invisible.
            int rowCount = (section.items.size() - 1) / 4 + 1;
            for (int type = 0; type < rowCount; type++) {
                layoutIndex.add(packKey(2, i, type));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only group title checkboxes register the adapter as their click listener.
        if (v.getId() == R.id.grid_check_box) {
            onCheckToggled(v);
        }
    }

    public int getColumnWidth() {
        if (columnWidth < 0) {
            int screenWidth = DeviceUtils.getScreenWidth(activity);
            // Screen width minus three 2dp gaps, split four ways. At 1080 px wide with 2dp = 6 px,
            // this is (1080 - 18) / 4 = 265, since integer division drops the .5.
            columnWidth = (screenWidth -
                    (3 * DeviceUtils.dpToPx(activity, 2.0F))) / 4;
            DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
            float xdpi = displaymetrics.xdpi;
            double diagonalInches = 0;
            if (xdpi > 0.0f) {
                // widthPixels / xdpi is the screen width in inches. Above 2.56 the LARGE spec is
                // used, and a zero xdpi leaves 0, which gives MIDDLE.
                diagonalInches = displaymetrics.widthPixels / xdpi;
            }
            if (diagonalInches > 2.56) {
                imageSpec = ImageSpec.LARGE;
            } else {
                imageSpec = ImageSpec.MIDDLE;
            }
        }
        return columnWidth;
    }

    /**
     * Collects every displayable item of every group in list order, whether or not it is selected.
     * openDetail passes this list to the detail screen.
     */
    public final List<ListItems.CommonItem> getSelectedItems() {
        List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>();
        for (ItemGroup section : sections) {
            if (CollectionUtils.isNotEmpty(section.items)) {
                for (ListItems.CommonItem item : section.items) {
                    if (item.isDisplayable()) {
                        list.add(item);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the live list itself. Changing it changes adapter state and must keep the modifyTime
     * order.
     */
    public ArrayList<ListItems.CommonItem> getSelectionList() {
        return selectedItems;
    }

    public final boolean isSectionSelected(ItemGroup section) {
        // A group larger than the whole selection cannot be fully selected. An empty group makes
        // the loop do nothing, so it counts as selected.
        if (section.items.size() > selectedItems.size()) {
            return false;
        }
        for (ListItems.CommonItem item : section.items) {
            if (!isItemSelected(item)) {
                return false;
            }
        }
        return true;
    }

    public boolean isItemSelected(ListItems.CommonItem item) {
        int pos = findSelected(item);
        return pos >= 0;
    }

    private int findSelected(ListItems.CommonItem item) {
        // The binary search lands on some item with the same modifyTime, not necessarily the equal
        // one. Both loops scan outward through that run of equal times and compare with equals.
        int pos = Collections.binarySearch(selectedItems, item, dateComparator);
        if (pos < 0) {
            return pos;
        }
        for (int i = pos; i >= 0 && dateComparator.compare(selectedItems.get(i), item) == 0; i--) {
            if (selectedItems.get(i).equals(item)) {
                return i;
            }
        }
        for (int i = pos + 1; i < selectedItems.size() && dateComparator.compare(selectedItems.get(i), item) == 0; i++) {
            if (selectedItems.get(i).equals(item)) {
                return i;
            }
        }
        // No match in the run: the item is inserted before the probed element. For example, a run
        // at 3..5 probed at 4 gives -5, and setItemSelected inserts at 4. Since the times are
        // equal, the order still holds.
        return -pos - 1;
    }

    public final void bindImage(CellHolder cellHolder, boolean large, int position) {
        ListItems.CommonItem item = cellHolder.item;
        if (item == null) {
            return;
        }
        // The same colour is passed as placeholder and fallback.
        ColorDrawable drawable = placeholderColors[position % placeholderColors.length];
        cellHolder.imageBox.setPlaceholder(drawable).setFallback(drawable).loadItem(item, imageSpec);
    }

    public final static int[] typeOrderA = {1, 3};
    public final static int[] typeOrderB = {3, 1};

    public final void onCellClicked(View view) {
        // RowHolder tagged each cell view with its CellHolder. The row link gives the group.
        CellHolder cellHolder = (CellHolder) view.getTag();
        ListItems.CommonItem item = cellHolder.item;
        ItemGroup section = cellHolder.row.section;
        if (selectionMode) {
            boolean newSelected = !isItemSelected(item);
            setItemSelected(item, newSelected, true);
            if (newSelected) {
                // Only selecting animates. After either change the full redraw updates the group
                // header checkbox too.
                cellHolder.checkBox.checkAnimated();
            } else {
                cellHolder.checkBox.uncheck();
            }
            notifyDataSetChanged();
        } else {
            item.viewed = true;
            // Holds screen x, y, width and height for image items. Other items keep all zeros.
            float[] location = new float[4];
            if (item instanceof ListItems.ImageItem) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                location[0] = loc[0];
                location[1] = loc[1];
                location[2] = view.getWidth();
                location[3] = view.getHeight();
            }
            openDetail(item, location);
        }
    }

    public final void notifySelectionChanged() {
        // The first field is true when the selection holds as many items as all groups together;
        // 12 of 12 gives (true, 12). The event is posted before the listener runs.
        EventCenter.getInstance().post(new SelectionChange(itemCount == selectedItems.size(), getSelectionList().size()));
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged();
        }
    }

    public void openDetail(ListItems.CommonItem item, float[] rect) {
        List<ListItems.CommonItem> items = getSelectedItems();
        ViewDetailActivity.startActivityWithItemList(activity, item, items, false);
    }

    public final void onCheckToggled(View v) {
        HeaderHolder holder = (HeaderHolder) v.getTag();
        ItemGroup section = holder.section;
        // A fully selected group is cleared. Otherwise its missing items are added, which makes it
        // fully selected.
        if (isSectionSelected(section)) {
            setSectionSelected(section, false);
        } else {
            setSectionSelected(section, true);
        }
        // One notification after the bulk change, instead of one per item.
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public final void setSectionSelected(ItemGroup section, boolean state) {
        for (ListItems.CommonItem item : section.items) {
            setItemSelected(item, state, false);
        }
    }

    public final boolean onCellLongClicked(View view) {
        // The listener runs before the click, so if it turns selectionMode on, the click toggles
        // the cell rather than opening detail. Returning true consumes the long press.
        if (selectionListener != null) {
            selectionListener.onSelectionRequested();
            onCellClicked(view);
            return true;
        }
        return false;
    }

    /**
     * Cell view ids in column order, 0 to 3, as looked up by RowHolder.
     */
    public static final int cellIds[] = {
            R.id.item0, R.id.item1, R.id.item2, R.id.item3
    };

    public static int[] getCellIds() {
        return cellIds;
    }

    /**
     * Built once per inflated row. section is reassigned on each bind so cell clicks reach the
     * group now shown.
     */
    public class RowHolder {
        public ItemGroup section;
        public CellHolder[] cells = new CellHolder[4];

        public RowHolder(View view) {
            for (int i = 0; i < 4; i++) {
                CellHolder cellHolder = new CellHolder(view.findViewById(PhotoGridAdapter.getCellIds()[i]));
                cellHolder.view.setTag(cellHolder);
                cellHolder.row = this;
                cells[i] = cellHolder;
            }
        }
    }

    /**
     * Serves as the cell's own click and long-click listener. item is reassigned in bindCell, so
     * it always names the item now shown.
     */
    public class CellHolder implements View.OnClickListener, View.OnLongClickListener {
        public View view;
        public ImageBox imageBox;
        public View maskView;
        public AnimateCheckBox checkBox;
        public View starView;
        public View infoView;
        public TextView durationText;
        public RowHolder row;
        public ListItems.CommonItem item;

        public CellHolder(View view) {
            this.view = view;
            imageBox = (ImageBox) view.findViewById(R.id.imageView);
            maskView = view.findViewById(R.id.list_grid_item_pic_mask);
            checkBox = (AnimateCheckBox) view.findViewById(R.id.list_grid_item_select_status);
            starView = view.findViewById(R.id.star_img);
            infoView = view.findViewById(R.id.media_info);
            durationText = (TextView) view.findViewById(R.id.media_duration);
        }

        @Override
        public void onClick(View view) {
            dispatchClick(PhotoGridAdapter.this, view);
        }

        @Override
        public boolean onLongClick(View view) {
            return dispatchLongClick(PhotoGridAdapter.this, view);
        }
    }

    /**
     * Shared by year and title rows. Each builder fills only the fields it uses, so a year
     * holder's checkBox is null.
     */
    public static class HeaderHolder {
        public View view;
        public TextView text;
        public CheckBox checkBox;
        public ItemGroup section;
    }

    public static int getItemIndex(long key) {
        // The low 32 bits hold the year, 0, or the row number, depending on kind.
        return (int) (key & 0xFFFFFFFFl);
    }

    public static int getSectionIndex(long key) {
        return (int) ((key >>> 32) & 0xFFFFFF);
    }

    public static int getItemKind(long key) {
        return (int) ((key >>> 56) & 0xFF);
    }

    // Kind in the top 8 bits, section in the next 24 bits, index in the low 32 bits.
    public static long packKey(int kind, int section, int index) {
        // packKey(2, 3, 1) is 2<<56 + 3<<32 + 1, and the three getters read back kind 2, group 3
        // and index 1. Groups are limited to 24 bits. index must be non-negative, because a
        // negative int sign-extends when added and changes the upper fields.
        return (((long) (kind & 0xFF)) << 56) + (((long) (section & 0xFFFFFF)) << 32) + index;
    }

    /**
     * Orders items by ascending modifyTime and reports equal times as 0. That is why findSelected
     * must tell items apart with equals.
     */
    public static Comparator<ListItems.CommonItem> dateComparator = new Comparator<ListItems.CommonItem>() {

        @Override
        public int compare(ListItems.CommonItem lhs, ListItems.CommonItem rhs) {
            return lhs.modifyTime > rhs.modifyTime ? 1 : (lhs.modifyTime == rhs.modifyTime ? 0 : -1);
        }
    };
    public long durationMs = 80;
    public float thumbScale = 0.7f;

    public static interface OnSelectionRequestListener {
        void onSelectionRequested();
    }

    public static interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * changed carries the all-selected flag from notifySelectionChanged, and count the selection
     * size.
     */
    public static class SelectionChange {
        public boolean changed;
        public int count;

        public SelectionChange(boolean changed, int count) {
            this.changed = changed;
            this.count = count;
        }
    }

    /**
     * The static forwarders let each CellHolder hand its events to the enclosing adapter.
     */
    public static void dispatchClick(PhotoGridAdapter adapter, View view) {
        adapter.onCellClicked(view);
    }

    public static boolean dispatchLongClick(PhotoGridAdapter adapter, View view) {
        return adapter.onCellLongClicked(view);
    }
}
