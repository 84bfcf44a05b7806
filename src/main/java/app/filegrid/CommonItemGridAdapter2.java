/*
 * Shows a flat list of items as a three-column grid in which each adapter row is one inflated
 * layout holding three cell views. getView picks a row holder kind from the row's first item. The
 * row holder then binds each cell holder to the item at its flat index and hides cells past the
 * end of the list. Selection is kept in the base adapter and read by item key; taps, long presses
 * and drag ranges reach it through the row and column each cell holder stored at its last bind.
 * Holders bound while selectMode is on are remembered, so setSelectMode(false) can reload their
 * thumbnails.
 */
package app.filegrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.filegrid.CommonItemListAdapter.TextFormatter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.framework.content.ThumbLayout;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.model.audio.Album;
import com.qq.qcloud.model.audio.Singer;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.dragSelectView.DragSelectListView;

import corona.graffito.image.Quality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Adapter positions here are row indices, not item indices, so the single-index getItem and
 * switchItemSelectState throw, and callers use the row-and-column forms instead.
 */
@SuppressWarnings("unchecked")
public class CommonItemGridAdapter2<T extends CommonItem> extends ListAdapter2<T> implements View.OnClickListener, View.OnLongClickListener,
        DragSelectListView.DragMoreSelectListener {
    /**
     * Cell view ids inside one row layout; the array length is the column count used by getItemAt,
     * getCount, selectRange and the column width.
     */
    public static final int[] GRID_ITEM_IDS = {R.id.item0,
            R.id.item1, R.id.item2};
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public TextFormatter titleFormatter;
    /**
     * Cell holders bound while selectMode was true; being a set, a recycled holder is kept once
     * however often it is rebound.
     */
    public LinkedHashSet<ItemViewHolder<T>> selectedHolders = new LinkedHashSet<ItemViewHolder<T>>();
    /**
     * Passed to every bind; FileViewHolder shows the star image only when this is true and the
     * file is starred.
     */
    public boolean singleSelect = false;
    /**
     * While true, bindRow adds each holder it binds to a non-empty cell to selectedHolders.
     */
    public boolean selectMode = false;
    public boolean compactMode = false;
    /**
     * Pixel width of one column, also used as each thumbnail's height; -1 means it has not been
     * computed yet.
     */
    public int columnWidth = -1;
    /**
     * Taken from a ThumbLayout in the constructor and passed to every file thumbnail load.
     */
    public ImageSpec imageSpec;

    /**
     * The column width must be set before any cell holder exists, because each holder constructor
     * sizes its thumbnail from it.
     */
    public CommonItemGridAdapter2(Context context) {
        super(context);
        initColumnWidth();
        ThumbLayout thumbLayout = new ThumbLayout(context);
        imageSpec = thumbLayout.getImageSpec(context);
    }

    @Override
    public String getLogTag() {
        return "CommonItemGridAdapter";
    }

    /**
     * Runs its computation only while columnWidth is negative, so later calls keep the first
     * result.
     */
    public final void initColumnWidth() {
        if (columnWidth < 0) {
            // screen width minus 36dp of spacing, shared by the three columns
            columnWidth = (UIHelper2.getScreenWidth(context) - UIHelper2.dpToPx(
                    context,
                    36.0F))
                    / GRID_ITEM_IDS.length;
        }
    }

    /**
     * Every isSelected lookup in this adapter goes through this key.
     */
    @Override
    public String getItemKey(T t) {
        return t.getKey();
    }

    /**
     * FileViewHolder takes its title from here before any formatter is applied.
     */
    public static String getItemName(CommonItem item) {
        return item.getName();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(
            ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setTitleFormatter(TextFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
    }

    /**
     * A position here names a row of up to three items, so no single item can be returned for it.
     */
    @Override
    public T getItem(int position) {
        throw new UnsupportedOperationException("Please call getItem(int, int).");
    }

    // Each row holds three items, so the flat index is row * 3 + column.
    public T getItemAt(int rowIndex, long position) {
        // E.g. row 2, column 1 gives 7: with 8 items the eighth item is returned, with 7 items
        // null is returned and bindRow hides that cell. The long column is narrowed to int first.
        int index = (rowIndex * GRID_ITEM_IDS.length) + (int) position;
        if (index >= items.size())
            return null;
        return items.get(index);
    }

    @Override
    public boolean switchItemSelectState(int position) {
        throw new UnsupportedOperationException("Please call switchItemSelectState(int, int).");
    }

    /**
     * Returns false and changes nothing when the cell is past the last item, e.g. row 2, column 2
     * with 8 items.
     */
    public boolean toggleItemSelected(int rowIndex, long position) {
        T item = getItemAt(rowIndex, position);
        if (item != null) {
            setSelected(item, !isSelected(getItemKey(item)));
            // Redraws every visible row so each checkbox icon matches the new state.
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Turning the mode on only stores the flag; holders are collected later, as bindRow runs.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            // reload the thumbnails of every holder bound while the mode was on
            if (!selectedHolders.isEmpty()) {
                for (ItemViewHolder<T> itemViewHolder : selectedHolders) {
                    // Uses the row and column the holder last stored, so a holder recycled to
                    // another row reloads that row's current item; cells now past the end give
                    // null and are skipped.
                    T item = getItemAt(itemViewHolder.rowIndex, itemViewHolder.columnIndex);
                    if (item != null) {
                        itemViewHolder.loadThumbnail(item, false);
                    }
                }
                // Emptied so the next select mode starts collecting holders from scratch.
                selectedHolders.clear();
            }
        }
    }

    /** A drag that starts on a selected cell unselects. */
    @Override
    public boolean onSelectionStart(DragSelectListView.GridPosition position, int headerCount) {
        // The answer is the current selected state of the start cell, found by isDragSelected.
        return isDragSelected(position, headerCount);
    }

    @Override
    public void onRangeSelected(DragSelectListView.GridPosition start, DragSelectListView.GridPosition end,
                                boolean select, int headerCount) {
        // The header and column adjustment happens in selectRange, the same way isDragSelected
        // does it.
        selectRange(start, end, select, headerCount);
    }

    /**
     * Drag rows include header rows, so headerCount is subtracted, and the column is shifted down
     * by one; both are clamped at 0. E.g. row 3, column 2 with one header gives row 2, column 1. A
     * cell past the end counts as unselected.
     */
    public boolean isDragSelected(DragSelectListView.GridPosition position, int headerCount) {
        int row = position.row - headerCount < 0 ? 0
                : position.row - headerCount;
        int column = position.column - 1 < 0 ? 0 : position.column - 1;
        T item = getItemAt(row, column);
        return item != null ? isSelected(getItemKey(item)) : false;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still counts, e.g. 7 items give ceil(7 / 3.0) = 3 rows,
        // the last with one item. An empty list gives 0.
        return CollectionUtils.isEmpty(items) ? 0 : (int) Math
                .ceil(1.0 * items.size() / GRID_ITEM_IDS.length);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row's first cell decides the type: 2 for an album, 1 for a singer, else 0.
        // Album is tested first, and an audio item with neither falls through to 0.
        T audioItem = getItemAt(position, 0);
        if (audioItem.isAudio()) {
            if (((AudioItem) audioItem).audioAlbum != null) {
                return 2;
            } else if (((AudioItem) audioItem).audioSinger != null) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        T audioItem = getItemAt(position, 0);
        // Row holders are built only when a view is inflated, and each constructor stores its
        // holder as the view's tag. A recycled view keeps its holder kind, and the list view hands
        // back views by the type from getItemViewType.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_file_grid, null);
            // Starts hidden on every new row; AlbumViewHolder's constructor shows it again for
            // album rows.
            convertView.findViewById(R.id.audio_block).setVisibility(View.GONE);
            if (type == 1 || type == 2) {
                new AudioRowHolder(convertView, (AudioItem) audioItem);
            } else {
                // The second argument is only stored in the holder's viewType field.
                new FileRowHolder(convertView, 1);
            }
        }
        // Each holder constructor above tagged the view with itself, so this cast holds for views
        // inflated here.
        RowHolder rowHolder = (RowHolder) convertView.getTag();
        rowHolder.bindRow(position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    /**
     * Turns both ends into flat indices and sets every item between them, inclusive, in reading
     * order. E.g. with one header, start (row 1, column 3) and end (row 2, column 1) give 0*3+2 =
     * 2 and 1*3+0 = 3, so items 2 and 3 are set. If end comes before start, nothing is set.
     */
    public void selectRange(DragSelectListView.GridPosition start, DragSelectListView.GridPosition end,
                            boolean select, int headerCount) {

        int startRow = start.row - headerCount < 0 ? 0 : start.row
                - headerCount;
        int startColumn = start.column < 1 ? 0 : start.column - 1;
        int endRow = end.row - headerCount < 0 ? 0 : end.row - headerCount;
        int endColumn = end.column < 1 ? 0 : end.column - 1;
        int startColumnId = (startRow * GRID_ITEM_IDS.length) + startColumn;
        int endColumnId = (endRow * GRID_ITEM_IDS.length) + endColumn;

        for (int i = startColumnId; i < endColumnId + 1; i++) {
            // Ends past the last item are allowed; indices beyond the list are skipped.
            if (i < items.size()) {
                setSelected(items.get(i), select);
            }
        }
        // One redraw for the whole range rather than one per item.
        notifyDataSetChanged();
    }

    @Override
    public void clearAll() {
        // Done before the base adapter clears its data, so a later setSelectMode(false) has no old
        // holders to reload.
        selectedHolders.clear();
        super.clearAll();
    }

    @Override
    public void onClick(View v) {
        // Each cell view carries its holder as its tag, so the listener gets the row and column
        // from the holder's last bind. Views with any other tag, or a missing listener, are
        // ignored.
        Object tag = v.getTag();
        if (tag instanceof CommonItemGridAdapter2.ItemViewHolder && itemClickListener != null) {
            CommonItemGridAdapter2.ItemViewHolder holder = (CommonItemGridAdapter2.ItemViewHolder) tag;
            itemClickListener.onItemClick(v, holder.rowIndex, holder.columnIndex);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        // The listener's answer decides whether the long press is consumed; without a listener or
        // holder tag, false lets it pass on.
        if (tag instanceof CommonItemGridAdapter2.ItemViewHolder && itemLongClickListener != null) {
            CommonItemGridAdapter2.ItemViewHolder holder = (CommonItemGridAdapter2.ItemViewHolder) tag;
            return itemLongClickListener.onItemLongClick(v, holder.rowIndex, holder.columnIndex);
        }
        return false;
    }

    /**
     * Keeps a row's cell holders in column order, so a holder's place in the list is the column
     * index bindRow passes to getItemAt.
     */
    public class RowHolder {
        public final ArrayList<ItemViewHolder<T>> holders = new ArrayList<ItemViewHolder<T>>(
                GRID_ITEM_IDS.length);

        public void bindRow(int rowIndex) {
            ItemViewHolder<T> holder;
            int columnIndex = 0;
            boolean showSelect;
            for (Iterator<ItemViewHolder<T>> iter = holders.iterator(); iter
                    .hasNext(); columnIndex++) {
                holder = iter.next();
                // Null for cells past the last item, which happens only in the final row.
                T item = getItemAt(rowIndex, columnIndex);
                if (item != null) {
                    boolean enableSelect = selectMode;
                    holder.setItemVisibility(View.VISIBLE);
                    // Set on every bind because hidden cells have their listeners cleared, and a
                    // recycled row may be full again.
                    holder.setListeners(CommonItemGridAdapter2.this,
                            CommonItemGridAdapter2.this);
                    // Checkbox visibility follows the base adapter's edit mode; selectMode is
                    // passed on separately and also decides tracking below.
                    showSelect = isEditMode();
                    holder.bind(rowIndex, columnIndex, item, showSelect,
                            isSelected(getItemKey(item)),
                            singleSelect, enableSelect);
                    if (enableSelect && !selectedHolders.contains(holder)) {
                        selectedHolders.add(holder);
                    }
                } else {
                    holder.setListeners(null, null);
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining
                    // cells stay in their columns.
                    holder.setItemVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The kind of every cell holder in the row is chosen from the item that was first when the
     * view was inflated; an album takes precedence over a singer here, the same order used in
     * getItemViewType.
     */
    public class AudioRowHolder extends RowHolder {
        /**
         * All three cells of the row get holders of the same kind. An audio item with neither an
         * album nor a singer falls back to a plain file cell holder.
         */
        public AudioRowHolder(View convertView, AudioItem item) {
            for (int i = 0; i < GRID_ITEM_IDS.length; i++) {
                View view = convertView.findViewById(GRID_ITEM_IDS[i]);
                ItemViewHolder<AudioItem> holder;
                if (item.audioAlbum != null) {
                    holder = new AlbumViewHolder(view);
                } else if (item.audioSinger != null) {
                    holder = new SingerViewHolder(view);
                } else {
                    holder = (ItemViewHolder<AudioItem>) new FileViewHolder<AudioItem>(
                            view);
                }
                // The raw cast lets audio holders go into the list typed by the adapter's T.
                holders.add((ItemViewHolder) holder);
            }
            convertView.setTag(this);
        }
    }

    public class FileRowHolder extends RowHolder {
        public final int viewType;

        public FileRowHolder(View convertView, int viewType) {
            super();
            for (int i = 0; i < GRID_ITEM_IDS.length; i++) {
                View view = convertView.findViewById(GRID_ITEM_IDS[i]);
                holders.add(new FileViewHolder<T>(view));
            }
            this.viewType = viewType;
            convertView.setTag(this);
        }
    }

    /**
     * Base for one cell. Subclass constructors find their views and set itemView; bind stores
     * rowIndex and columnIndex, which the click handlers and setSelectMode read later.
     */
    public abstract class ItemViewHolder<Data> {
        public View itemView;
        public int rowIndex;
        public int columnIndex;
        public ImageBox thumbnail;
        public TextView nameText;
        public ImageBox singerLogo;
        public View filletMarkView;
        public ImageView selectStatusIcon;
        public View mediaInfoView;

        public abstract void bind(int rowIndex, int columnIndex, Data file,
                                  boolean showSelect, boolean selected,
                                  boolean singleSelect, boolean selectMode);

        /**
         * setSelectMode calls this with scrolling false, and none of the implementations here read
         * the flag.
         */
        public abstract void loadThumbnail(Data file, boolean scrolling);

        /**
         * Shows the checked or unchecked checkbox drawable when showSelect is true, and otherwise
         * removes the icon with GONE. Each branch first checks for a null icon view.
         */
        public void updateSelectStatus(boolean showSelect, boolean selected) {
            if (showSelect) {
                if (selectStatusIcon != null) {
                    selectStatusIcon.setVisibility(View.VISIBLE);
                    selectStatusIcon
                            .setImageResource(selected ? R.drawable.ico_checkbox_s
                                    : R.drawable.ico_checkbox_uns);
                }
            } else {
                if (selectStatusIcon != null) {
                    selectStatusIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Passing null for both, as bindRow does for empty cells, detaches the handlers so hidden
         * cells do nothing.
         */
        public void setListeners(View.OnClickListener clickListener,
                                 View.OnLongClickListener longClickListener) {
            if (itemView != null) {
                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);
            }
        }

        public void setItemVisibility(int visibility) {
            if (itemView != null) {
                itemView.setVisibility(visibility);
            }
        }
    }

    public class FileViewHolder<Data extends CommonItem> extends
            ItemViewHolder<Data> {
        public View downloadedFlag;
        public View starImage;
        public TextView durationText;
        public ImageView fileTypeIcon;

        /**
         * The thumbnail fills the cell's width and is as tall as one column. The singer logo is
         * hidden and the fillet mark is shown until bind decides.
         */
        public FileViewHolder(View convertView) {
            itemView = convertView;
            thumbnail = (ImageBox) convertView.findViewById(R.id.file_img);
            nameText = (TextView) convertView.findViewById(R.id.file_name);
            downloadedFlag = convertView.findViewById(R.id.downloaded_flag);
            selectStatusIcon = (ImageView) convertView
                    .findViewById(R.id.select_status);
            fileTypeIcon = (ImageView) convertView
                    .findViewById(R.id.file_type);
            mediaInfoView = convertView
                    .findViewById(R.id.media_info);
            durationText = (TextView) convertView
                    .findViewById(R.id.media_duration);
            starImage = convertView.findViewById(R.id.star_img);
            filletMarkView = convertView.findViewById(R.id.fillet_mark);
            filletMarkView.setVisibility(View.VISIBLE);
            singerLogo = (ImageBox) convertView.findViewById(R.id.singer_logo);
            singerLogo.setCircle(true);
            singerLogo.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getColumnWidth(CommonItemGridAdapter2.this)));
            convertView.setTag(this);
        }

        @Override
        public void bind(int rowIndex, int columnIndex, Data file,
                         boolean showSelect, boolean selected,
                         boolean singleSelect, boolean selectMode) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
            String name = getItemName(file);
            if (titleFormatter != null) {
                nameText.setText(titleFormatter.format(name));
            } else {
                nameText.setText(name);
            }
            downloadedFlag.setVisibility(file.isDownloaded() ? View.VISIBLE : View.GONE);
            // Shown for item types 2, 4 and 6; otherwise INVISIBLE, which keeps its layout space.
            filletMarkView.setVisibility(file.itemType == 2
                    || file.itemType == 4
                    || file.itemType == 6
                    ? View.VISIBLE : View.INVISIBLE);
            // Type 2 items get a separate placeholder and a damaged-image fallback; every other
            // type uses its big file icon for both.
            int defaultIcon = FileIconHelper.getInstance().getBigIconForItem(file);
            int thumbnailDefault = defaultIcon;
            int fallbackIcon = defaultIcon;
            if (file.itemType == 2) {
                thumbnailDefault = R.drawable.icon_image;
                fallbackIcon = R.drawable.big_grid_ico_damaged;
            }
            // Loads at economy quality with the adapter-wide image spec shared by all file cells.
            thumbnail.setPlaceholderRes(thumbnailDefault)
                    .setFallbackRes(fallbackIcon).setQuality(Quality.ECONOMY)
                    .loadItem(file, getImageSpec(CommonItemGridAdapter2.this));
            if (file.itemType == 2 || file.itemType == 4) {
                fileTypeIcon.setVisibility(View.GONE);
            } else {
                fileTypeIcon.setVisibility(View.GONE);
            }
            // A video shows its duration, or a fixed unknown-duration string when the text is
            // empty. A GIF image shows a GIF label in the same place, and any other item leaves
            // the space blank.
            if (file instanceof VideoItem) {
                mediaInfoView.setVisibility(View.VISIBLE);
                String duration = ((VideoItem) file).getDurationText();
                if (TextUtils.isEmpty(duration)) {
                    durationText.setText(R.string.unknown_video_duration);
                } else {
                    durationText.setText(duration);
                }

            } else if (file instanceof ImageItem && FileUtils2.isGif(file.getName())) {
                mediaInfoView.setVisibility(View.VISIBLE);
                durationText.setText(R.string.gif_fileext);
            } else {
                mediaInfoView.setVisibility(View.INVISIBLE);
            }

            starImage.setVisibility(singleSelect && file.starred ? View.VISIBLE : View.INVISIBLE);
            // Runs last so the checkbox reflects the state passed by bindRow even if the steps
            // above changed the cell.
            updateSelectStatus(showSelect, selected);
        }

        @Override
        public void loadThumbnail(Data file, boolean scrolling) {
            // setSelectMode skips null items itself, but a direct call with null returns here
            // without touching the image.
            if (file == null) {
                return;
            }
            // Repeats bind's placeholder and fallback choice, so a reload looks like the first
            // load.
            int defaultIcon = FileIconHelper.getInstance().getBigIconForItem(file);
            int thumbnailDefault = defaultIcon;
            int fallbackIcon = defaultIcon;
            if (file.itemType == 2) {
                thumbnailDefault = R.drawable.icon_image;
                fallbackIcon = R.drawable.big_grid_ico_damaged;
            }
            thumbnail.setPlaceholderRes(thumbnailDefault)
                    .setFallbackRes(fallbackIcon).setQuality(Quality.ECONOMY)
                    .loadItem(file, getImageSpec(CommonItemGridAdapter2.this));
        }
    }

    /**
     * Cell for a singer: a circular logo is shown, while the square thumbnail stays INVISIBLE and
     * so keeps its size in the layout.
     */
    public class SingerViewHolder extends ItemViewHolder<AudioItem> {
        public ImageBox thumbnail3;
        public TextView titleText;
        public TextView albumCountText;
        public ImageView selectStatusIcon3;

        public SingerViewHolder(View convertView) {
            itemView = convertView;
            thumbnail3 = (ImageBox) convertView
                    .findViewById(R.id.file_img);
            titleText = (TextView) convertView.findViewById(R.id.file_name);
            albumCountText = (TextView) convertView.findViewById(R.id.file_num);
            selectStatusIcon3 = (ImageView) convertView.findViewById(R.id.select_status);
            // bind here never calls updateSelectStatus, so the checkbox stays hidden on singer
            // cells.
            selectStatusIcon3.setVisibility(View.GONE);
            singerLogo = (ImageBox) convertView.findViewById(R.id.singer_logo);
            singerLogo.setCircle(true);
            singerLogo.setVisibility(View.VISIBLE);
            thumbnail3.setVisibility(View.INVISIBLE);
            mediaInfoView = convertView
                    .findViewById(R.id.media_info);
            mediaInfoView.setVisibility(View.GONE);
            filletMarkView = convertView.findViewById(R.id.fillet_mark);
            filletMarkView.setVisibility(View.GONE);
            thumbnail3.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getColumnWidth(CommonItemGridAdapter2.this)));
            convertView.setTag(this);
        }

        @Override
        public void setItemVisibility(int visibility) {
            if (itemView != null) {
                itemView.setVisibility(visibility);
            }
        }

        @Override
        public void bind(int rowIndex, int columnIndex, AudioItem file, boolean showSelect, boolean selected, boolean singleSelect, boolean selectMode) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
            Singer singer = file.audioSinger;
            titleText.setGravity(Gravity.CENTER);
            albumCountText.setGravity(Gravity.CENTER);
            // A null name shows as empty text, with the formatter still applied when there is one.
            final String title = singer.name == null ? "" : singer.name;
            if (titleFormatter != null) {
                titleText.setText(titleFormatter.format(title));
            } else {
                titleText.setText(title);
            }
            // The count line appears only for a positive total, formatted into the audio_num
            // string; zero or less removes it with GONE.
            if (singer.totalCount > 0) {
                albumCountText.setVisibility(View.VISIBLE);
                albumCountText.setText(VelneliaApplication.getInstance().getResources().getString(R.string.audio_num,
                        String.valueOf(singer.totalCount)));
            } else {
                albumCountText.setVisibility(View.GONE);
            }
            // The same default drawable serves as placeholder and fallback while the logo loads by
            // URL.
            singerLogo.setPlaceholderRes(R.drawable.singer_l_default)
                    .setFallbackRes(R.drawable.singer_l_default)
                    .setImageUrl(singer.logo);
        }

        @Override
        public void loadThumbnail(AudioItem file, boolean scrolling) {
            if (file == null) {
                return;
            }
            // Reads the singer straight from the item passed in, not from what bind stored.
            singerLogo.setPlaceholderRes(R.drawable.singer_l_default)
                    .setFallbackRes(R.drawable.singer_l_default)
                    .setImageUrl(file.audioSinger.logo);
        }
    }

    /**
     * Cell for an album: a cover loaded by URL into the normal thumbnail, with singer name and
     * track count below, left-aligned.
     */
    public class AlbumViewHolder extends ItemViewHolder<AudioItem> {
        public ImageBox thumbnail2;
        public TextView titleText;
        public TextView trackCountText;
        public TextView albumCountText;
        public ImageView selectStatusIcon2;

        public AlbumViewHolder(View convertView) {
            itemView = convertView;
            thumbnail2 = (ImageBox) convertView
                    .findViewById(R.id.file_img);
            titleText = (TextView) convertView.findViewById(R.id.file_name);
            trackCountText = (TextView) convertView.findViewById(R.id.file_num);
            albumCountText = (TextView) convertView.findViewById(R.id.album_num);
            selectStatusIcon2 = (ImageView) convertView.findViewById(R.id.select_status);
            selectStatusIcon2.setVisibility(View.GONE);
            singerLogo = (ImageBox) convertView.findViewById(R.id.singer_logo);
            singerLogo.setCircle(true);
            singerLogo.setVisibility(View.GONE);
            thumbnail2.setVisibility(View.VISIBLE);
            mediaInfoView = convertView
                    .findViewById(R.id.media_info);
            mediaInfoView.setVisibility(View.GONE);
            thumbnail2.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getColumnWidth(CommonItemGridAdapter2.this)));
            filletMarkView = convertView.findViewById(R.id.fillet_mark);
            filletMarkView.setVisibility(View.VISIBLE);
            // Undoes getView's hiding of the audio block; this runs only in album rows.
            convertView.findViewById(R.id.audio_block).setVisibility(View.VISIBLE);
            convertView.setTag(this);
        }

        @Override
        public void setItemVisibility(int visibility) {
            if (itemView != null) {
                itemView.setVisibility(visibility);
            }
        }

        @Override
        public void bind(int rowIndex, int columnIndex, AudioItem file, boolean showSelect, boolean selected, boolean singleSelect, boolean selectMode) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
            Album album = file.audioAlbum;
            // A null album name shows as empty text.
            String title = album.name == null ? "" : album.name;
            if (titleFormatter != null) {
                titleText.setText(titleFormatter.format(title));
            } else {
                titleText.setText(title);
            }
            // Left-aligned on each bind, because a recycled view's text alignment may have been
            // set to another gravity earlier.
            titleText.setGravity(Gravity.LEFT);
            trackCountText.setGravity(Gravity.LEFT);
            thumbnail2.setPlaceholderRes(R.drawable.cd_l_default)
                    .setFallbackRes(R.drawable.cd_l_default)
                    .setImageUrl(album.logo);
            // The second line shows the singer name, and is removed with GONE when the name is
            // null or empty.
            if (!TextUtils.isEmpty(album.singerName)) {
                trackCountText.setVisibility(View.VISIBLE);
                trackCountText.setText(album.singerName);
            } else {
                trackCountText.setVisibility(View.GONE);
            }
            // Shown only for a positive total, formatted with the audio_num_pre string.
            if (album.totalCount > 0) {
                albumCountText.setVisibility(View.VISIBLE);
                albumCountText.setText(VelneliaApplication.getInstance().getResources().getString(R.string.audio_num_pre,
                        String.valueOf(album.totalCount)));
            } else {
                albumCountText.setVisibility(View.GONE);
            }
        }

        @Override
        public void loadThumbnail(AudioItem file, boolean scrolling) {
            if (file == null) {
                return;
            }
            // Reloads the cover with the same defaults bind uses, reading the album from the given
            // item.
            thumbnail2.setPlaceholderRes(R.drawable.cd_l_default)
                    .setFallbackRes(R.drawable.cd_l_default)
                    .setImageUrl(file.audioAlbum.logo);
        }
    }

    /**
     * Static accessors that the holder constructors and file binds use to read adapter-wide sizing
     * and image settings.
     */
    public static int getColumnWidth(CommonItemGridAdapter2 adapter) {
        return adapter.columnWidth;
    }

    public static ImageSpec getImageSpec(CommonItemGridAdapter2 adapter) {
        return adapter.imageSpec;
    }

    public interface ItemClickListener {
        /**
         * position is the column within the row; the flat item index is rowIndex * 3 + position,
         * as in getItemAt.
         */
        void onItemClick(View view, int rowIndex, long position);
    }

    public interface ItemLongClickListener {
        /**
         * Returning true consumes the long press, since onLongClick passes this value straight
         * back.
         */
        boolean onItemLongClick(View view, int rowIndex, long position);
    }
}
