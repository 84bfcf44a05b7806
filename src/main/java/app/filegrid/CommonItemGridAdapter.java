/*
 * Lays grouped items out as a three-column grid list with optional sticky headers. buildRows turns
 * each group entry into an optional header row plus one list row per three items, and records a
 * packed long key for every list position: the gridRows index in the high 32 bits and the row
 * within the group in the low 32. getView unpacks that key, inflates or reuses a RowHolder of
 * three directory or file cell holders, and binds each cell with an item id that packs the group
 * index and the item's index within the group. getItemAt, click callbacks and drag selection
 * decode those ids back into items, while selection itself is kept by item key. Data must be
 * loaded through setData2, because getItem, setItemData and switchItemSelectState throw.
 */
package app.filegrid;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.ThumbLayout;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import corona.graffito.image.Quality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The cell count per row is fixed at three everywhere: itemViewIds, the row-count division, the
 * chunk-to-item-index multiply and the drag-selection loops all assume it.
 */
public class CommonItemGridAdapter<T extends ListItems.CommonItem> extends CommonItemGridAdapter2<T> implements StickyHeaderProvider {
    /**
     * Child view ids of the three cells in a row layout, in column order; RowHolder looks up each
     * one to build a cell holder.
     */
    public static final int[] itemViewIds = {
            R.id.item0,
            R.id.item1,
            R.id.item2
    };

    /**
     * 网格展示的行数
     */
    public ArrayList<GridDataSource.GridEntry<T>> gridRows = new ArrayList<>();

    /**
     * 每个位置的唯一标识与位置的对应关系
     */
    public ArrayList<Long> positionKeys = new ArrayList<>();

    /**
     * File cell holders bound while selectMode2 was on; setSelectMode(false) reloads their
     * thumbnails and empties the set. Recycled holders are bound again and again, and the set
     * keeps each one only once.
     */
    public LinkedHashSet<ItemViewHolder<T>> selectedHolders2 = new LinkedHashSet<>();

    /**
     * Passed to each cell's bind as the loading flag; FileViewHolder shows the star icon only when
     * this is true and the item is starred.
     */
    public boolean isLoading = false;

    /**
     * Set by setSelectMode; getView passes it to bind as the last argument and uses it to decide
     * which file holders enter selectedHolders2.
     */
    public boolean selectMode2 = false;

    /**
     * 是否展示标题行
     */
    public boolean showHeaders = false;

    /**
     * Shared scratch object that getRowByKey, buildRows, getView, getHeaderId and getHeaderView all
     * overwrite. Read it right after the call that fills it, because any later call clobbers it.
     */
    public final Position tempPosition = new Position();

    /**
     * -1 until setItemSize runs, and ensureItemSize treats a negative value as not yet computed.
     * Directory cells use this as their icon height.
     */
    public int thumbHeight = -1;

    /**
     * Height of file cell thumbnails; also -1 until it is computed.
     */
    public int itemHeight = -1;

    /**
     * Image spec used for every file thumbnail load, taken once from a ThumbLayout in the
     * constructor.
     */
    public ImageSpec imageSpec2;

    public CommonItemGridAdapter(Context context) {
        super(context);
        // Field initializers set both heights to -1 before this runs, so the sizes are always
        // computed from the screen width here.
        ensureItemSize();
        imageSpec2 = new ThumbLayout(context).getImageSpec(context);
    }

    private void ensureItemSize() {
        if (thumbHeight < 0 || itemHeight < 0) {
            int size = UIHelper2.getScreenWidth(context);
            setItemSize(size);
        }
    }

    public static int[] getItemViewIds() {
        return itemViewIds;
    }

    /**
     * Static accessors that the cell holders call through CommonItemGridAdapter.this to read the
     * sizes and the spec at bind time.
     */
    public static int getThumbHeight(CommonItemGridAdapter adapter) {
        return adapter.thumbHeight;
    }

    public static int getItemHeight(CommonItemGridAdapter adapter) {
        return adapter.itemHeight;
    }

    public static ImageSpec getImageSpec(CommonItemGridAdapter adapter) {
        return adapter.imageSpec2;
    }

    /**
     * 获取列表中的元素
     *
     * @param position index
     */
    @Override
    public T getItem(int position) {
        // A list position alone can't name an item here, because one position holds up to three
        // items; callers use getItemAt with the packed item id.
        throw new UnsupportedOperationException("Please call getItem(int, int).");
    }

    /**
     * 获取列表中的元素
     */
    @Override
    public T getItemAt(int position, long itemId) {
        final T item;
        // getRowByKey decodes the high 32 bits of itemId to pick the group entry and overwrites
        // tempPosition, so the column is decoded into a fresh Position below.
        GridDataSource.GridEntry<T> gridEntry = getRowByKey(itemId);

        if (gridEntry != null) {
            Position tempPos = new Position();
            unpackPosition(itemId, tempPos);

            // The low 32 bits are the item's index within the group, and an index outside the
            // group's items gives null instead of throwing. E.g. itemId (1<<32)+7 on a group of 7
            // items returns null.
            if (tempPos.column >= 0 && tempPos.column < gridEntry.items.size()) {
                item = gridEntry.items.getItem(tempPos.column);
            } else {
                item = null;
            }
        } else {
            item = null;
        }
        return item;
    }

    @Override
    public String getItemKey(T item) {
        return item.getKey();
    }

    @Override
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 选中或未选中条目
     */
    @Override
    public boolean toggleItemSelected(int position, long itemId) {
        // Only itemId matters, since getItemAt ignores position. Selection is looked up by item
        // key, and notifyDataSetChanged redraws the checkboxes.
        T item = getItemAt(position, itemId);
        if (item != null) {
            boolean selected = !isItemSelected(getItemKey(item));
            setItemSelected(item, selected);
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 进入、离开选中模式
     */
    @Override
    public void setSelectMode(boolean selectMode2) {
        this.selectMode2 = selectMode2;
        // Entering select mode only sets the flag, and cells pick it up on their next bind.
        // Leaving it reloads the thumbnail of each tracked holder with mask false.
        if (!selectMode2) {
            if (!selectedHolders2.isEmpty()) {
                Iterator<ItemViewHolder<T>> it = selectedHolders2.iterator();
                while (it.hasNext()) {
                    ItemViewHolder<T> holder = it.next();
                    // A holder may have been recycled to another cell since it was added; the
                    // stored itemId is whatever it was last bound to, and a null item is skipped.
                    T item = getItemAt(holder.position, holder.itemId);
                    if (item != null) {
                        holder.bindThumb(item, false);
                    }
                }
                selectedHolders2.clear();
            }
        }
    }

    /**
     * Rebuilds gridRows and positionKeys from the group entries. For each non-empty group it adds
     * a header entry when showHeaders is on (kind -1, with sortValue from getRowGroupId) with one
     * list position. It then adds the group entry with one list position per three items. E.g. a
     * first group of 7 items with headers on puts the header at gridRows 0 and the group at 1.
     * positionKeys gets 0, then (1<<32)+0, +1 and +2, four list positions in all.
     */
    public final void buildRows(List<GridDataSource.GridEntry<T>> gridDatas) {
        positionKeys.clear(); // 重建行集合
        gridRows.clear(); // 重建每行的统计信息

        for (GridDataSource.GridEntry<T> gridEntry : gridDatas) {
            if (gridEntry != null) {
                // 组成员计数器
                int groupItemCount = gridEntry.items.size();
                // Empty groups add nothing: no header, no gridRows entry, and rowCount below is 0.
                if (groupItemCount > 0 && showHeaders) {
                    // 组非空，且组内存在要展示的成员时才添加组内标题
                    GridDataSource.GridKey headerKey = new GridDataSource.GridKey();
                    headerKey.kind = -1;
                    headerKey.sortValue = getRowGroupId(gridEntry);

                    gridRows.add(new GridDataSource.GridEntry<T>(headerKey));
                    // tempPosition is filled and packed at once, because the next step overwrites
                    // the shared object.
                    tempPosition.row = gridRows.size() - 1;
                    tempPosition.column = 0;
                    positionKeys.add(packPosition(tempPosition));
                }

                int rowKind = gridEntry.key.kind;
                // Ceiling division by the three columns: 7 items give 3 list rows, 6 give 2 and 0
                // give 0.
                int rowCount = (groupItemCount + 3 - 1) / 3;
                if (groupItemCount > 0) {
                    gridRows.add(gridEntry);
                    // row stays the index of this group in gridRows for every list row added
                    // below.
                    tempPosition.row = gridRows.size() - 1;
                }

                for (int columnIndex = 0; columnIndex < rowCount; columnIndex++) {
                    // Here column means the list row within the group, not an item index; getView
                    // multiplies it by three to find the row's first item.
                    tempPosition.column = columnIndex;
                    positionKeys.add(packPosition(tempPosition));
                }
            }
        }
    }

    public void setItemSize(int screenWidth) {
        // Sixty dp come off the width and the rest is split three ways. If dpToPx gives 180 on a
        // 1080-pixel screen, itemHeight is 900/3 = 300.
        itemHeight = (screenWidth - UIHelper2.dpToPx(context, 60.0F)) / 3;
        // The integer division happens before the 0.762 factor, and the product is truncated: 300
        // * 0.762 = 228.6 gives 228.
        thumbHeight = (int) ((screenWidth - UIHelper2.dpToPx(context, 60.0F)) / 3 * 0.762);
    }

    public final long packPosition(Position position) {
        // Row goes in the high 32 bits and column in the low 32. The column is added, so it must
        // be non-negative for unpackPosition to give it back unchanged. E.g. row 1, column 2 packs
        // to 4294967298.
        return ((long) position.row << 32) + position.column;
    }

    /**
     * Holds the three cell holders of one row view and is stored as that view's tag, which getView
     * reads back when the view is reused.
     */
    public class RowHolder<Data extends ListItems.CommonItem> {
        public final int viewType;
        public final ArrayList<ItemViewHolder<T>> holders;

        public RowHolder(View view, int itemViewType) {
            viewType = itemViewType;

            // View type 0 builds directory cells and any other value builds file cells, matching
            // the layout getView inflated.
            if (viewType == 0) {
                holders = new ArrayList<>(3);
                for (int i = 0; i < 3; i++) {
                    View itemView = view.findViewById(getItemViewIds()[i]);
                    holders.add(newDirHolder(itemView));
                }
            } else {
                holders = new ArrayList<>(3);
                for (int i = 0; i < 3; i++) {
                    View itemView = view.findViewById(getItemViewIds()[i]);
                    holders.add(newFileHolder(itemView));
                }
            }
            view.setTag(this);
        }
    }

    /**
     * Directory cell with a name, a folder icon and a selection mark; the icon is a fixed
     * resource, so bindThumb does nothing.
     */
    public class DirViewHolder<Data extends ListItems.CommonItem> extends ItemViewHolder<Data> {
        public DirViewHolder(View view) {
            super();

            itemView = view;

            this.thumb = (ImageBox) view.findViewById(R.id.dir_img);
            this.nameView = (TextView) view.findViewById(R.id.dir_name);
            this.selectStatus = (ImageView) view.findViewById(R.id.select_status);

            // The cell view's tag is the holder, and onClick and onLongClick read position and
            // itemId from it.
            view.setTag(this);
        }

        @Override
        public void bind(int position, long itemId, Data item,
                         boolean isSelectMode, boolean isItemSelected, boolean isLoadingMode, boolean isSelectedItem) {
            // position is the list position and itemId the packed group and item index; both are
            // kept for click callbacks and for setSelectMode.
            this.position = position;
            this.itemId = itemId;

            // 设置目录名
            if (titleFormatter != null) {
                CharSequence sequence = titleFormatter.format(
                        CommonItemListAdapter.buildStarredTitle(false, item).toString());
                nameView.setText(sequence);
            } else {
                nameView.setText(CommonItemListAdapter.buildStarredTitle(false, item));
            }

            // 设置中间图展示高度
            thumb.getLayoutParams().height = CommonItemGridAdapter.this.getThumbHeight(CommonItemGridAdapter.this);
            // 设置目录图标
            if (item instanceof ListItems.DirItem) {
                // Items that aren't DirItem keep whatever image the recycled view showed last.
                if (((ListItems.DirItem) item).isInboxFolder()) {
                    thumb.setImageResource(R.drawable.icon_inbox_folder);
                } else {
                    thumb.setImageResource(R.drawable.icon_folder);
                }
            }

            // if select mode, display icon
            // if item is selected, reset alpha, focus on select icon
            updateSelection(item, isSelectMode, isItemSelected);
        }

        @Override
        public void bindThumb(Data item, boolean mask) {
        }
    }

    /**
     * File cell: a thumbnail loaded through ImageBox, the name, a downloaded mark, a media
     * duration or GIF label, a star, a corner mark and the selection mark.
     */
    public class FileViewHolder<Data extends ListItems.CommonItem> extends ItemViewHolder<Data> {
        public ImageView fileTypeIcon;

        public View downloadedFlag;
        public TextView mediaDuration;
        public View mediaInfo;
        public View starIcon;
        public View filletMark;

        public FileViewHolder(View view) {
            super();

            itemView = view;
            thumb = (ImageBox) view.findViewById(R.id.file_img);
            nameView = (TextView) view.findViewById(R.id.file_name);
            downloadedFlag = view.findViewById(R.id.downloaded_flag);
            selectStatus = (ImageView) view.findViewById(R.id.select_status);

            fileTypeIcon = (ImageView) view.findViewById(R.id.file_type);
            mediaInfo = view.findViewById(R.id.media_info);
            mediaDuration = (TextView) view.findViewById(R.id.media_duration);

            starIcon = view.findViewById(R.id.star_img);
            filletMark = view.findViewById(R.id.fillet_mark);

            view.setTag(this);
            // The width matches the parent and the height is the computed cell height.
            thumb.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonItemGridAdapter.this.getItemHeight(CommonItemGridAdapter.this)));
        }

        @Override
        public void bind(int position, long itemId, Data item,
                         boolean isSelectMode, boolean isItemSelected, boolean isLoadingMode, boolean isSelectedItem) {
            this.position = position;
            this.itemId = itemId;

            TextUtils.isEmpty(getItemName(item));

            // 设置标题
            if (titleFormatter != null) {
                CharSequence sequence = titleFormatter.format(
                        CommonItemListAdapter.buildStarredTitle(false, item).toString());
                nameView.setText(sequence);
            } else {
                nameView.setText(CommonItemListAdapter.buildStarredTitle(false, item));
            }

            // GONE removes the flag from the layout, while the marks below use INVISIBLE and keep
            // their space.
            downloadedFlag.setVisibility(item.isDownloaded() ? View.VISIBLE : View.GONE);

            // Types 2, 4 and 6 show the corner mark.
            filletMark.setVisibility(item.type == 2
                    || item.type == 4
                    || item.type == 6 ? View.VISIBLE : View.INVISIBLE);
            thumb.getLayoutParams().height = CommonItemGridAdapter.this.getItemHeight(CommonItemGridAdapter.this);

            // Clipping to a round-rect outline with a 10-pixel radius rounds the thumbnail
            // corners; the outline is built from the view's current width and height each time it
            // is requested.
            thumb.setClipToOutline(true);
            // 设置圆角轮廓
            thumb.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10f);
                }
            });

            // Type 2 items get a generic image placeholder and a damaged-image fallback; other
            // types use their big file icon for both.
            int defaultIcon = FileIconHelper.getInstance().getBigIconForItem(item);
            int defaultImage = item.type == 2 ? R.drawable.icon_image : defaultIcon;
            int errorIcon = item.type == 2 ? R.drawable.big_grid_ico_damaged : defaultIcon;

            // Load thumb image
            thumb.setPlaceholderRes(defaultImage)
                    .setFallbackRes(errorIcon)
                    .setQuality(Quality.ECONOMY)
                    .loadItem(item, CommonItemGridAdapter.this.getImageSpec(CommonItemGridAdapter.this));

            // Update file type icon
            if (item.type == 2
                    || item.type == 4) {
                fileTypeIcon.setVisibility(View.GONE);
            } else {
                fileTypeIcon.setVisibility(View.GONE);
            }

            // Video cells show their duration, or a fixed unknown-duration text when it is empty;
            // GIF images show a GIF label in the same slot.
            if (item instanceof ListItems.VideoItem) {
                mediaInfo.setVisibility(View.VISIBLE);
                String duration = ((ListItems.VideoItem) item).getDurationText();
                if (TextUtils.isEmpty(duration)) {
                    mediaDuration.setText(R.string.unknown_video_duration);
                } else {
                    mediaDuration.setText(duration);
                }
            } else if (item instanceof ListItems.ImageItem && FileUtils2.isGif(item.getName())) {
                mediaInfo.setVisibility(View.VISIBLE);
                mediaDuration.setText(R.string.
                        gif_fileext);
            } else {
                mediaInfo.setVisibility(View.INVISIBLE);
            }
            // The star appears only when both the loading flag passed in and the item's starred
            // field are true.
            starIcon.setVisibility(isLoadingMode && item.starred ? View.VISIBLE : View.INVISIBLE);

            // if select mode, display icon
            // if item is selected, reset alpha, focus on select icon
            updateSelection(item, isSelectMode, isItemSelected);
        }

        /**
         * Reloads only the thumbnail, with the same placeholder and fallback rules as bind; a null
         * item does nothing.
         */
        @Override
        public void bindThumb(Data item, boolean mask) {
            if (item == null) {
                return;
            }
            int defaultIcon = FileIconHelper.getInstance().getBigIconForItem(item);
            int defaultImage = item.type == 2 ? R.drawable.icon_image : defaultIcon;
            int errorIcon = item.type == 2 ? R.drawable.big_grid_ico_damaged : defaultIcon;

            // Load thumb image
            thumb.setPlaceholderRes(defaultImage)
                    .setFallbackRes(errorIcon)
                    .setQuality(Quality.ECONOMY)
                    .loadItem(item, CommonItemGridAdapter.this.getImageSpec(CommonItemGridAdapter.this));
        }
    }

    /**
     * 获取位置对应的唯一标识
     */
    public Long getPositionKey(int position) {
        // Out-of-range positions, including every position after clearAll, log a message and give
        // null rather than throwing.
        if (position < 0 || position >= positionKeys.size()) {
            LogUtils.logInfo("CommonItemGridAdapter", "Invalidate position, position:" + position
                    + " listSize:" + positionKeys.size());
            return null;
        }
        return positionKeys.get(position);
    }

    /**
     * 获取每一个 Item 对应的行对象，包含了每一行中的所有 Item
     */
    public GridDataSource.GridEntry<T> getRowAt(int position) {
        // Chains the two lookups; tempPosition holds the decoded key afterwards.
        return getRowByKey(getPositionKey(position));
    }

    /**
     * 根据唯一标识获取行数据
     *
     * @param rowKey key
     */
    public GridDataSource.GridEntry<T> getRowByKey(Long rowKey) {
        // A null key gives a null row. getView, getItemViewType, getHeaderId and getHeaderView then
        // dereference that null.
        if (rowKey != null) {
            // The decoded key stays in tempPosition for callers that read it next.
            unpackPosition(rowKey, tempPosition);

            if (tempPosition.row < 0 || tempPosition.row >= gridRows.size()) {
                LogUtils.logDebug("CommonItemGridAdapter", "Invalidate index"
                        + ", index:" + tempPosition.row
                        + " listSize:" + gridRows.size());
                return null;
            }

            return gridRows.get(tempPosition.row);
        }
        LogUtils.logDebug("CommonItemGridAdapter", "Item data index is wrong.");
        return null;
    }

    /**
     * Inverse of packPosition: the high 32 bits give the row, and the int cast keeps the low 32
     * bits as the column.
     */
    public final void unpackPosition(long itemId, Position position) {
        position.row = (int) (itemId >> 32);
        position.column = (int) (itemId);
    }

    /**
     * Overridable factories that RowHolder calls for every cell.
     */
    public DirViewHolder<T> newDirHolder(View view) {
        return new DirViewHolder<>(view);
    }

    public FileViewHolder<T> newFileHolder(View view) {
        return new FileViewHolder<>(view);
    }

    /**
     * row indexes gridRows. column is the list row within a group in position keys, and the item
     * index within the group in item ids.
     */
    public class Position {
        public int row;
        public int column;
    }

    /**
     * Cell holder shared by directory and file cells; bind fills the views and records position
     * and itemId for clicks.
     */
    public abstract class ItemViewHolder<Data> {
        public View itemView;
        public ImageBox thumb;
        public TextView nameView;
        public ImageView selectStatus;
        public int position;
        public long itemId;

        public abstract void bind(int position, long itemId, Data item,
                                  boolean editing, boolean selected, boolean loading, boolean selectedItem);

        /**
         * 用id加载目录图片，非绑定行视图
         */
        public abstract void bindThumb(Data item, boolean mask);

        /**
         * In select mode the checkbox shows its checked or unchecked image, and a selected
         * thumbnail is dimmed to 0.3 alpha. Outside select mode the checkbox is hidden and full
         * alpha is restored. With no selectStatus view nothing changes, not even alpha.
         */
        public void updateSelection(Data item, boolean selectMode, boolean selected) {
            if (selectMode && selectStatus != null) {
                selectStatus.setVisibility(View.VISIBLE);
                selectStatus.setImageResource(selected ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns);

                if (selected) {
                    thumb.setAlpha(0.3f);
                } else {
                    thumb.setAlpha(1.0f);
                }
            } else if (selectStatus != null) {
                selectStatus.setVisibility(View.GONE);
                thumb.setAlpha(1.0f);
            }
        }

        /**
         * getView passes this adapter for both listeners, or null for empty cells so they ignore
         * taps.
         */
        public void setClickListeners(View.OnClickListener listener, View.OnLongClickListener longClickListener) {
            if (itemView != null) {
                itemView.setOnClickListener(listener);
                itemView.setOnLongClickListener(longClickListener);
            }
        }

        public void setItemVisibility(int visibility) {
            if (itemView != null) {
                itemView.setVisibility(visibility);
            }
        }
    }

    @Override
    public boolean isDragSelected(DragSelectListView.GridPosition gridPosition, int firstVisiblePosition) {
        // Subtracts firstVisiblePosition from the drag row and one from the drag column, clamping
        // each at 0, then reports whether the item there is selected.
        int row = gridPosition.row - firstVisiblePosition < 0 ? 0 : gridPosition.row - firstVisiblePosition;
        int column = gridPosition.column - 1 < 0 ? 0 : gridPosition.column - 1;
        if (row < positionKeys.size()) { // 校验列表已经初始化
            Position tempPos = new Position();
            boolean isChecked = false;
            long position = getPositionKey(row);
            unpackPosition(position, tempPos);

            // Adding chunk*3 - chunk turns the position key's low part, the chunk, into the item
            // index chunk*3 + column. E.g. key (1<<32)+2 with column 1 gives (1<<32)+7, the
            // group's eighth item.
            long itemId = position + tempPos.column * 3 - tempPos.column + column;
            T item = getItemAt(row, itemId);
            if (item != null) {
                isChecked = isItemSelected(getItemKey(item));
            }

            return isChecked;
        } else {
            return false;
        }
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky header id comes from the row's first item, at index chunk*3. It is the hash
        // of the item's owner name when it is a file that has one, else the hash of the account
        // name, else 1. Consecutive rows with equal ids share one header.
        Long key = getPositionKey(position);
        GridDataSource.GridEntry<T> gridEntry = getRowByKey(key);

        tempPosition.row = (int) (key.longValue() >> 32);
        tempPosition.column = (int) key.longValue();

        final T item;
        int rowKind = gridEntry.key.kind;
        item = gridEntry.items.getItem(tempPosition.column * 3);

        String uin = null;
        if (item != null && item.isFile() &&
                !TextUtils.isEmpty(((ListItems.FileItem) item).ownerName)) {
            uin = ((ListItems.FileItem) item).ownerName;
            return uin.hashCode();
        } else {
            String accountUin = VelneliaApplication.getInstance().getAccountName();
            if (!TextUtils.isEmpty(accountUin)) {
                return accountUin.hashCode();
            }
        }
        return 1;
    }

    @Override
    public int getCount() {
        return positionKeys.size();
    }

    @Override
    public int getItemViewType(int position) {
        GridDataSource.GridEntry<T> rowInfo = getRowAt(position);

        // The row kind doubles as the view type: -1 for header rows, 0 for directory rows and any
        // other value for file rows.
        return rowInfo.key.kind;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean switchItemSelectState(int position) {
        throw new UnsupportedOperationException("Please call switchItemSelectState(int, int).");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        Long key = getPositionKey(position);
        GridDataSource.GridEntry<T> gridEntry = getRowByKey(key);
        int rowKind = gridEntry.key.kind;
        // Header rows show the text for the group kind that buildRows stored in sortValue.
        if (rowKind == -1) {
            if (retView == null) {
                retView = inflater.inflate(R.layout.listview_grid_sticky_header, null);
            }

            TextView headerView = (TextView) retView.findViewById(R.id.header);
            headerView.setText(getHeaderText(gridEntry.key.sortValue));

        } else {
            // 是否为文件夹项
            boolean dirRow = rowKind == 0;
            RowHolder<T> fileHolder;

            if (retView == null) {
                if (dirRow) {
                    retView = inflater.inflate(R.layout.listview_item_dir_grid, parent, false);

                    fileHolder = new RowHolder<T>(retView, 0);
                } else {
                    retView = inflater.inflate(R.layout.listview_item_file_grid, null);

                    fileHolder = new RowHolder<T>(retView, 1);
                }
            }
            // Both fresh and recycled views carry the RowHolder in their tag, so it is read back
            // from there in either case.
            fileHolder = (RowHolder<T>) retView.getTag();

            // 根据位置设置每一行的item是否有数据
            int startColumnIndex = 0;
            // endColumnIndex is the group's last item index, and cells past it are hidden. In the
            // last row of a group of 7 only item 6 shows, and the other two cells go INVISIBLE.
            int endColumnIndex = gridEntry.items.size() - 1;
            // Unpacking overwrites tempPosition; its row stays the group index, while column is
            // then reused as each item's index to pack the item id.
            unpackPosition(key, tempPosition);
            int firstItemIndex = tempPosition.column * 3 + startColumnIndex;
            for (ItemViewHolder<T> itemViewHolder : fileHolder.holders) {
                if (firstItemIndex <= endColumnIndex) {
                    T dataItem = gridEntry.items.getItem(firstItemIndex);
                    if (dataItem != null) {
                        boolean selectMode = this.selectMode2;
                        itemViewHolder.setItemVisibility(View.VISIBLE);
                        itemViewHolder.setClickListeners(this, this);

                        // E.g. the third list row of a group at gridRows index 1 binds items 6, 7
                        // and 8 with ids (1<<32)+6, +7 and +8.
                        tempPosition.column = firstItemIndex;
                        itemViewHolder.bind(position, packPosition(tempPosition), dataItem,
                                isSelectMode(), isItemSelected(getItemKey(dataItem)), isLoading, selectMode);
                        // Only file cells are tracked, and only while select mode is on.
                        boolean isFileItem = rowKind != 0;
                        if (isFileItem && selectMode && !selectedHolders2.contains(itemViewHolder)) {
                            selectedHolders2.add(itemViewHolder);
                        }
                    } else {
                        // Empty cells lose their listeners and turn INVISIBLE, so a recycled view
                        // shows nothing stale and ignores taps.
                        itemViewHolder.setClickListeners(null, null);
                        itemViewHolder.setItemVisibility(View.INVISIBLE);
                    }

                    firstItemIndex++;
                } else {
                    itemViewHolder.setClickListeners(null, null);
                    itemViewHolder.setItemVisibility(View.INVISIBLE);
                }
            }
        }

        return retView;
    }

    @Override
    public void selectRange(DragSelectListView.GridPosition start, DragSelectListView.GridPosition end,
                            boolean select, int firstVisiblePosition) {
        // Uses the same shift and clamping as isDragSelected. It walks the rows from startRow to
        // endRow across all three columns, except the columns before startColumn on the first row
        // and after endColumn on the last. E.g. start (row 2, column 3) to end (row 3, column 1)
        // with firstVisiblePosition 0 covers column 2 of list row 2 and column 0 of list row 3.
        int startRow = start.row - firstVisiblePosition < 0 ? 0 : start.row - firstVisiblePosition;
        int startColumn = start.column < 1 ? 0 : start.column - 1;
        int endRow = end.row - firstVisiblePosition < 0 ? 0 : end.row - firstVisiblePosition;
        int endColumn = end.column < 1 ? 0 : end.column - 1;
        // Nothing happens, not even a redraw, when either row lies past the list or the range runs
        // backwards.
        if (startRow < positionKeys.size() && endRow < positionKeys.size() && startRow <= endRow) {
            for (int i = startRow; i < endRow + 1; i++) {
                for (int j = 0; j < 3; j++) {
                    if ((i == startRow && j < startColumn) || (i == endRow && j > endColumn)) {
                        continue;
                    }
                    Position tempPos = new Position();
                    long position = getPositionKey(i);
                    unpackPosition(position, tempPos);

                    // Same key-to-item-id step as isDragSelected; cells beyond the group's last
                    // item give null and are skipped.
                    long itemId = position + tempPos.column * 3 - tempPos.column + j;
                    T item = getItemAt(i, itemId);
                    if (item != null) {
                        setItemSelected(item, select);
                    }
                }
            }
            // One redraw after the whole range rather than one per item.
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearAll() {
        // Tracked holders are dropped without their thumbnails being reloaded, unlike in
        // setSelectMode(false).
        selectedHolders2.clear();
        positionKeys.clear();
        gridRows.clear();

        super.clearAll();
    }

    ///////// Grid Data Source ////////
    /**
     * 设置网格视图要展示的数据
     */
    public void setData2(List<GridDataSource.GridEntry<T>> gridData, List<T> itemData,
                         List<T> removedData) {
        // Both lists are required. removedData (the items the change removed) is passed on unchecked.
        if (gridData == null || itemData == null) {
            throw new IllegalArgumentException("Parameters gridDataList and itemDataList should be non-null.");
        }

        // 计算行数、建立行和Item的对应关系表
        buildRows(gridData);

        // 初始化待处理数据信息，准备网格中要显示的行数据
        super.setItemData(itemData, removedData);
    }

    @Override
    public String getLogTag() {
        return "CommonItemGridAdapter";
    }

    @Override
    public void onClick(View v) {
        // The tag is the ItemViewHolder set in its constructor; the listener gets the list
        // position and the packed item id, which getItemAt turns back into the item.
        final Object target = v.getTag();

        if (target instanceof ItemViewHolder) {
            if (itemClickListener != null) {
                ItemViewHolder userTarget = (ItemViewHolder) target;
                itemClickListener.onItemClick(v, userTarget.position, userTarget.itemId);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final Object target = v.getTag();

        if (target instanceof ItemViewHolder) {
            if (itemLongClickListener != null) {
                final ItemViewHolder userTarget = (ItemViewHolder) target;
                // Returns the listener's answer; with no listener the press is not consumed.
                return itemLongClickListener.onItemLongClick(v, userTarget.position, userTarget.itemId);
            }
        }

        return false;
    }

    @Override
    public void setItemData(List<T> itemDataList, List<T> selectedPathList) {
        // Grid data must come through setData2, which rebuilds the rows before passing the item
        // list on.
        throw new UnsupportedOperationException("Please call setData(List, List, List).");
    }

    /**
     * 获取行对应的组类型 id
     */
    public long getRowGroupId(GridDataSource.GridEntry<T> rowEntry) {
        // The group's kind becomes the header's sortValue, so getHeaderText shows the directory
        // title for kind 0 and the file title for any other kind.
        return rowEntry.key.kind;
    }

    /**
     * 获取标题显示的类型
     */
    public String getHeaderText(long groupId) {
        int resId;
        if (groupId == 0L) {
            resId = R.string.disk_grid_header_dir;
        } else {
            resId = R.string.disk_grid_header_file;
        }
        return context.getString(resId);
    }

    /**
     * 获取拥有者
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new view gets a HeaderHolder tag, and a reused view already has one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.disk_collect_user, null);
            HeaderHolder holder = new HeaderHolder();
            holder.ownerNameView = (TextView) convertView.findViewById(R.id.collect_user);

            convertView.setTag(holder);
        }

        Long key = getPositionKey(position);
        GridDataSource.GridEntry<T> gridEntry = getRowByKey(key);

        unpackPosition(key, tempPosition);

        int rowKind = gridEntry.key.kind;
        // The owner comes from the row's first item, as in getHeaderId.
        T item = gridEntry.items.getItem(tempPosition.column * 3);

        // Defaults to the "me" string. The owner's name replaces it only for a file whose
        // ownerName is non-empty and whose ownerUin differs from the current user's.
        String ownerName = VelneliaApplication.getInstance().getString(R.string.me);
        if (item != null && item.isFile()) {
            ListItems.FileItem fileItem = (ListItems.FileItem) item;
            if (!TextUtils.isEmpty(fileItem.ownerName)
                    && !(fileItem.ownerUin == VelneliaApplication.getInstance().getQqUin())) {
                ownerName = fileItem.ownerName;
            }
        }

        ((HeaderHolder) convertView.getTag()).ownerNameView.setText(ownerName);

        return convertView;
    }

    private static class HeaderHolder {
        public TextView ownerNameView;
    }
}
