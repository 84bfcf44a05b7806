/*
 * Lays out a flat list of recycle-bin items as a grid of rows, each row holding up to PERSPAN
 * cells. getCount returns the number of rows. getView inflates a row layout whose GridRowHolder
 * wraps one GridItemHolder per cell and stores itself as the view's tag. GridRowBinder.bindRow
 * maps each cell to index row * PERSPAN + column and hides cells past the end. Clicks pass through
 * the adapter to the registered listeners with the row and column saved by bindData, and selection
 * goes through the base adapter by item key, one cell at a time or over a dragged range.
 */
package com.qq.qcloud.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.filegrid.ListAdapter2;
import app.thread.UrlValidator;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.ThumbLayout;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 类描述：网格视图用的适配器。 文件项摆放网格化.
 */
public class RecycleGridAdapter extends ListAdapter2<RecycleItem> implements View.OnClickListener, View.OnLongClickListener, DragSelectListView.DragMoreSelectListener {
    /**
     * The ids of the cells inside one row layout; their count sets PERSPAN, the number of items
     * per row.
     */
    public static final int[] ITEM_VIEW_IDS = new int[]{R.id.item0, R.id.item1, R.id.item2};
    private static final int PERSPAN = ITEM_VIEW_IDS.length;
    public boolean selectable = true;
    public ItemLongClickListener itemLongClickListener;
    public ItemClickListener itemClickListener;
    /**
     * Collects the cell holders bound while multiSelect is on; bindRow adds to it and
     * clearSelection empties it.
     */
    public LinkedHashSet<BaseItemHolder<RecycleItem>> selectedHolders = new LinkedHashSet<BaseItemHolder<RecycleItem>>();
    public boolean multiSelect = false;

    public ImageSpec thumbnailSpec;
    /**
     * -1 marks the cell width as not yet computed; see initItemWidth.
     */
    public int itemWidth = -1;

    public RecycleGridAdapter(Context context) {
        super(context);
        initItemWidth();
        thumbnailSpec = new ThumbLayout(context).getImageSpec(context);
    }

    /**
     * Computes the width only once: screen width minus 36dp, split into PERSPAN equal parts with
     * integer division. For example, a 1080px screen at 3x density gives (1080 - 108) / 3 = 324px.
     * GridItemHolder uses it as the fixed image height.
     */
    public final void initItemWidth() {
        if (itemWidth < 0) {
            itemWidth = (UIHelper2.getScreenWidth(context) - UIHelper2.dpToPx(context, 36.0F)) / PERSPAN;
        }
    }

    /**
     * Positions in this adapter are rows, not items, so the single-index lookup is refused in
     * favour of getItemAt.
     */
    @Override
    public RecycleItem getItem(int position) {
        throw new UnsupportedOperationException("Please call getItem(int, int).");
    }

    /**
     * Flattens a grid cell to a list index; for example, row 2, column 1 gives 2 * 3 + 1 = 7. It
     * returns null when the index is past the last item, which is how the last, partly filled row
     * finds its empty cells.
     */
    public RecycleItem getItemAt(int rowIndex, long columnIndex) {
        int index = rowIndex * PERSPAN + (int) columnIndex;
        if (index >= items.size()) {
            return null;
        }
        return items.get((int) (rowIndex * PERSPAN + columnIndex));
    }

    /**
     * Files are keyed by file id; folders get a key built by PathUtils.bytesToKey from the bytes
     * of their file info.
     */
    @Override
    public String getItemKey(RecycleItem item) {
        if (!item.isFolder()) {
            return item.getFileId();
        }
        return PathUtils.bytesToKey(item.getFileInfo().toByteArray());
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Flips the selection of one cell and refreshes the grid. It returns false and changes nothing
     * when the cell is an empty slot.
     */
    public boolean toggleItemSelectState(int rowIndex, long columnIndex) {
        RecycleItem item = getItemAt(rowIndex, columnIndex);
        if (item != null) {
            setItemSelected(item, !isItemSelected(getItemKey(item)));
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSelectionStart(DragSelectListView.GridPosition pos, int offset) {
        int row = pos.row - offset;
        if (row < 0) {
            row = 0;
        }
        int column = pos.column - 1;
        if (column < 0) {
            column = 0;
        }
        RecycleItem item = getItemAt(row, column);
        if (item != null) {
            return isItemSelected(getItemKey(item));
        }
        return false;
    }

    @Override
    public void onRangeSelected(DragSelectListView.GridPosition start, DragSelectListView.GridPosition end, boolean selected, int offset) {
        int startRow = start.row - offset;
        if (startRow < 0) {
            startRow = 0;
        }
        int startCol = start.column - 1;
        if (startCol < 0) {
            startCol = 0;
        }
        int endRow = end.row - offset;
        if (endRow < 0) {
            endRow = 0;
        }
        int endCol = end.column - 1;
        if (endCol < 0) {
            endCol = 0;
        }
        int startIndex = startRow * PERSPAN + startCol;
        int endIndex = endRow * PERSPAN + endCol;

        for (int index = startIndex; index < endIndex + 1; ++index) {
            if (index < items.size()) {
                RecycleItem item = items.get(index);
                setItemSelected(item, selected);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Number of rows, rounded up: 7 items give ceil(7 / 3) = 3 rows, the last holding one
        // item; an empty list gives 0.
        return CollectionUtils.isEmpty(items) ? 0 : (int) Math.ceil(items.size() * 1.0 / PERSPAN);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleItem item = getItemAt(position, 0);
        // A new row view gets its audio block hidden and a GridRowHolder that stores itself as the
        // view's tag. Recycled views reuse that tag, and bindRow then fills every cell for this
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_file_grid, null);
            convertView.findViewById(R.id.audio_block).setVisibility(View.GONE);
            new GridRowHolder(convertView, 1);
        }
        GridRowBinder holder = (GridRowBinder) convertView.getTag();
        holder.bindRow(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Holders collected during multi-select are dropped along with the base adapter's selection.
     */
    @Override
    public void clearSelection() {
        selectedHolders.clear();
        super.clearSelection();
    }

    @Override
    public String getAdapterName() {
        return "CommonItemGridAdapter";
    }

    /**
     * As with getItem, single positions here are rows; toggleItemSelectState works on a row and
     * column instead.
     */
    @Override
    public boolean switchItemSelectState(int position) {
        throw new UnsupportedOperationException("Please call switchItemSelectState(int, int).");
    }

    /**
     * Each cell root carries its GridItemHolder as its tag, so the row and column saved by the
     * last bindData identify the tapped cell.
     */
    @Override
    public void onClick(View v) {
        Object holder = v.getTag();
        if (holder instanceof BaseItemHolder && null != itemClickListener) {
            itemClickListener.onItemClick(v, ((BaseItemHolder<?>) holder).rowIndex, ((BaseItemHolder<?>) holder).columnIndex);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        Object holder = v.getTag();
        // Returns the listener's answer, which decides whether the long click is consumed; it
        // returns false when there is no holder tag or no listener.
        if (holder instanceof BaseItemHolder && null != itemLongClickListener) {
            return itemLongClickListener.onItemLongClick(v, ((BaseItemHolder<?>) holder).rowIndex, ((BaseItemHolder<?>) holder).columnIndex);
        }
        return false;
    }

    public static interface ItemClickListener {
        public void onItemClick(View source, int rowIndex, long columnIndex);
    }

    public static interface ItemLongClickListener {
        public boolean onItemLongClick(View source, int rowIndex, long columnIndex);
    }

    /**
     * Per-cell views plus the cell position recorded at bind time. The helpers below do nothing
     * when rootView or selectIcon is null.
     */
    public abstract class BaseItemHolder<Data> {
        public TextView nameView;
        public ImageView selectIcon;
        public ImageBox imageBox;
        public ImageBox singerLogo;
        public View mediaInfoView;
        public View filletMark;
        public View rootView;

        public int rowIndex;
        public int columnIndex;

        public abstract void bindData(int rowIndex, int columnIndex, Data data, boolean selectable, boolean selected, boolean multiMode);

        public void setClickListeners(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            if (rootView != null) {
                rootView.setOnClickListener(clickListener);
                rootView.setOnLongClickListener(longClickListener);
            }
        }

        public void setItemVisibility(int visibility) {
            if (rootView != null) {
                rootView.setVisibility(visibility);
            }
        }

        /**
         * Shows the checkbox, checked or unchecked, only while selectable; otherwise the checkbox
         * is removed from the layout with GONE.
         */
        public void updateSelectState(boolean selectable, boolean selected) {
            if (selectable) {
                if (selectIcon != null) {
                    selectIcon.setVisibility(View.VISIBLE);
                    selectIcon.setImageResource(selected ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns);
                }
            } else if (selectIcon != null) {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the cell holders of one row view in column order; that order matters because bindRow
     * takes each holder's column from its place in the list.
     */
    public class GridRowBinder {
        public final ArrayList<BaseItemHolder<RecycleItem>> holders;

        public GridRowBinder() {
            holders = new ArrayList<BaseItemHolder<RecycleItem>>(PERSPAN);
        }

        /**
         * Cells with an item are shown, wired to the adapter's click handlers and bound, with
         * select mode taken from the base adapter's isSelectMode. Cells past the end of the data
         * become INVISIBLE rather than GONE, so they keep their space and the row stays aligned.
         * Their listeners are removed so taps on the blank space do nothing.
         */
        public void bindRow(int rowIndex) {
            int columnIndex = 0;
            for (BaseItemHolder<RecycleItem> holder : holders) {
                RecycleItem item = getItemAt(rowIndex, columnIndex);
                if (item != null) {
                    boolean multiSelect = RecycleGridAdapter.this.multiSelect;
                    holder.setItemVisibility(View.VISIBLE);
                    holder.setClickListeners(RecycleGridAdapter.this, RecycleGridAdapter.this);
                    holder.bindData(rowIndex, columnIndex, item, isSelectMode(), isItemSelected(getItemKey(item)), multiSelect);
                    // While multiSelect is on, each bound holder is recorded in the set, at most
                    // once.
                    if (multiSelect && !selectedHolders.contains(holder)) {
                        selectedHolders.add(holder);
                    }
                } else {
                    // 多余空白项
                    holder.setClickListeners(null, null);
                    holder.setItemVisibility(View.INVISIBLE);
                }
                columnIndex++;
            }
        }
    }

    public class GridRowHolder extends GridRowBinder {
        public final int spanCount;

        /**
         * Builds one GridItemHolder per id in ITEM_VIEW_IDS and stores itself as the row view's
         * tag, which getView later reads back as a GridRowBinder.
         */
        public GridRowHolder(View rootView, int spanCount) {
            for (int i = 0; i < PERSPAN; i++) {
                holders.add(new GridItemHolder(rootView.findViewById(ITEM_VIEW_IDS[i])));
            }
            this.spanCount = spanCount;
            rootView.setTag(this);
        }
    }

    /**
     * One grid cell: an image or icon, a name, and an info line with expiry or deletion details.
     */
    public class GridItemHolder extends BaseItemHolder<RecycleItem> {
        public ImageView fileTypeIcon;
        public View downloadedFlag;
        public TextView durationView;

        public TextView fileNumView;
        public View starView;

        /**
         * Finds the cell's views and sets the parts that never change: the info text and
         * rounded-corner mark are shown, the circular singer logo is hidden, and the image box
         * gets full width and itemWidth as its height. The holder stores itself as the cell root's
         * tag so onClick and onLongClick can find it.
         */
        public GridItemHolder(View root) {
            this.rootView = root;
            this.imageBox = (ImageBox) root.findViewById(R.id.file_img);
            this.nameView = (TextView) root.findViewById(R.id.file_name);
            this.downloadedFlag = root.findViewById(R.id.downloaded_flag);
            this.selectIcon = (ImageView) root.findViewById(R.id.select_status);
            this.fileTypeIcon = (ImageView) root.findViewById(R.id.file_type);
            this.mediaInfoView = root.findViewById(R.id.media_info);
            this.durationView = (TextView) root.findViewById(R.id.media_duration);
            this.fileNumView = (TextView) root.findViewById(R.id.file_num);
            this.fileNumView.setVisibility(View.VISIBLE);
            this.starView = root.findViewById(R.id.star_img);
            // 图片圆角逻辑
            this.filletMark = root.findViewById(R.id.fillet_mark);
            filletMark.setVisibility(View.VISIBLE);
            this.singerLogo = (ImageBox) root.findViewById(R.id.singer_logo);
            // 圆形
            singerLogo.setCircle(true);
            singerLogo.setVisibility(View.GONE);
            imageBox.setVisibility(View.VISIBLE);

            // 网格模式下固定itemWidth
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemWidth);
            imageBox.setLayoutParams(imageLayoutParams);
            root.setTag(this);
        }

        @Override
        public void bindData(int rowIndex, int columnIndex, RecycleItem item, boolean selectMode, boolean selected, boolean multiMode) {
            // The row and column are saved here for the click callbacks.
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;

            this.nameView.setText(item.getFileName());
            // bind fileicon
            int defaultIconResId;
            // Folders always show the large folder icon, whatever thumbnail they may have.
            if (item.isFolder()) {
                defaultIconResId = R.drawable.ico_folder_large;
                imageBox.setPlaceholderRes(defaultIconResId).setFallbackRes(defaultIconResId);
                imageBox.setImageResourceId(defaultIconResId, context);
            } else {
                defaultIconResId = FileIconHelper.getInstance().getBigIconForFile(item.getFileName(), item.getFileType());

                // bind file thumbnail
                String thumbnailUrl = item.getThumbUrl();
                // A file's thumbnail is loaded only when UrlValidator accepts its URL, with the
                // file-type icon as placeholder and fallback; otherwise the type icon is shown
                // directly.
                if (UrlValidator.isValidUrl(thumbnailUrl)) {
                    imageBox.setAtLeast(256)
                            .setPlaceholderRes(defaultIconResId)
                            .setFallbackRes(defaultIconResId)
                            .loadImageUrlWith(thumbnailUrl, context);
                } else {
                    imageBox.setPlaceholderRes(defaultIconResId).setFallbackRes(defaultIconResId);
                    imageBox.setImageResourceId(defaultIconResId, context);
                }
            }

            this.fileTypeIcon.setVisibility(View.GONE);
            this.mediaInfoView.setVisibility(View.GONE);
            // 设置过期或删除信息
            fileNumView.setText(getInfoText(item));
            // Team mode shrinks the info text to 12 and never uses the near-deadline colour.
            if (VelneliaApplication.getInstance().isTeamMode()) {
                fileNumView.setTextSize(12);
            }
            if (item.isNearDeadline() && !VelneliaApplication.getInstance().isTeamMode()) {
                fileNumView.setTextColor(fileNumView.getResources().getColor(R.color.recycle_deadlinefile));
            } else {
                fileNumView.setTextColor(fileNumView.getResources().getColor(R.color.recycle_common));
            }
            updateSelectState(selectMode, selected);
        }

        /**
         * Outside team mode, the adapter's selectable flag picks the expiry text when true and the
         * delete text when false. In team mode the team_recycle_info string is formatted from the
         * delete text and the operator name.
         */
        public final String getInfoText(RecycleItem item) {
            if (!VelneliaApplication.getInstance().isTeamMode()) {
                return selectable ? item.getExpireText() : item.getDeleteText();
            } else {
                return context.getString(R.string.team_recycle_info, item.getDeleteText(), item.getOperatorName());
            }
        }
    }

}
