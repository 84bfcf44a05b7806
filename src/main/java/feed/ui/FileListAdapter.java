/*
 * Drives a RecyclerView of file entries and picks one of three layouts for each item: a directory
 * row, a file row for plain files and notes, or a grid cell for videos and images. getItemViewType
 * maps each item to a code from 0 to 4, onCreateViewHolder inflates a layout for that code, and
 * onBindViewHolder fills the holder. Each holder creates its click listeners once and stores them
 * as view tags. Every bind points those listeners at the current position or item. Selection mode,
 * read from the shared ItemSelectionSupport, controls checkbox visibility and hides the pull-down
 * view. Clicks, long clicks and pull-down taps go to callbacks set on the adapter, and each
 * callback is checked for null only when the tap happens.
 */
package feed.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filegrid.CommonItemListAdapter.PullDownListener;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.lite.TransferCounter;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.CompatUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.selectable.ItemSelectionSupport;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is kept by reference and read on every call, so later changes to it show up
     * on the next bind or count.
     */
    public List<ListItems.CommonItem> items;

    /**
     * Must be set before any bind, because bindSelectState, bindCheckBox and updateVisibility call
     * it without a null check.
     */
    public ItemSelectionSupport selectionSupport;

    /**
     * Star image span shared by all adapter instances; getDisplayName creates it on first use.
     */
    public static ImageSpan starSpan;

    /**
     * Receives pull-down taps; it may stay null, and taps are then ignored.
     */
    public PullDownListener actionListener;

    /**
     * A quarter of the screen width, computed once when the adapter is built; for example, a
     * 1080-pixel screen gives 270. Only grid thumbnails receive it, through setAtLeast.
     */
    public int itemWidth = CompatUtils.getScreenWidth() / 4;

    public FileListAdapter.ItemClickCallback clickCallback;
    public FileListAdapter.ItemLongClickCallback longClickCallback;

    public FileListAdapter(List<ListItems.CommonItem> items) {
        this.items = items;
    }

    public void setSelectionSupport(ItemSelectionSupport<ListItems.CommonItem> selectionSupport) {
        this.selectionSupport = selectionSupport;
    }

    public void setClickCallback(FileListAdapter.ItemClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setLongClickCallback(FileListAdapter.ItemLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    /**
     * The layout follows the code from getItemViewType: 0 gives a directory row, 3 and 4 give a
     * file row, and any other code (1 video, 2 image) gives a grid cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(VelneliaApplication.getInstance()).inflate(R.layout.listview_item_dir, parent, false);
            return new DirViewHolder(view, this);
        } else if (viewType == 3 || viewType == 4) {
            View view = LayoutInflater.from(VelneliaApplication.getInstance()).inflate(R.layout.listview_item_file, parent, false);
            return new FileViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(VelneliaApplication.getInstance()).inflate(R.layout.item_grid_feed, parent, false);
            return new GridViewHolder(view, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        final ListItems.CommonItem item = items.get(position);
        // List rows (codes 0, 3 and 4) share the ItemViewHolder thumbnail and name fields. The
        // item's iconRes is used as both placeholder and fallback while the image loads.
        if (viewType == 0 || viewType == 3 || viewType == 4) {
            ItemViewHolder vHolder = (ItemViewHolder) holder;
            vHolder.thumbnail.setPlaceholderRes(item.iconRes)
                    .setFallbackRes(item.iconRes)
                    .loadItem(item, ImageSpec.LARGE);
            vHolder.nameText.setText(getDisplayName(false, item));

            // A recycled holder still carries the listeners from its previous item, so they are
            // pointed at this position and item on every bind.
            bindListeners(position, item, vHolder);
            // The casts rely on getItemViewType: a directory item was given a DirViewHolder and
            // every other list item a FileViewHolder. Notes and plain files bind the same way.
            if (item.isDir()) {
                bindDirHolder((DirViewHolder) holder, item);
            } else if (item.isNote()) {
                bindFileHolder((FileViewHolder) holder, item);
            } else {
                bindFileHolder((FileViewHolder) holder, item);
            }
            bindCheckBox(vHolder, item);
        } else {
            GridViewHolder vHolder = (GridViewHolder) holder;
            bindGridHolder(getItemViewType(position), vHolder, item, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: directory, 1: video, 2: image, 3: file, 4: record
        ListItems.CommonItem item = items.get(position);
        if (item.isDir()) {
            return 0;
        } else if (item.isVideo()) {
            return 1;
        } else if (item.isImage()) {
            return 2;
        } else if (item.isNote()){
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the key's hashCode, so distinct keys with equal hash codes get the
        // same id.
        return items.get(position).getKey().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads back the three listeners that the ItemViewHolder constructor stored as view tags. Each
     * tag must be present, or the calls below throw a NullPointerException.
     */
    public final void bindListeners(int position, ListItems.CommonItem item, ItemViewHolder holder) {
        FileListAdapter.ItemClickListener tClickListener = (FileListAdapter.ItemClickListener) holder.itemView.getTag(R.id.tag_on_click);
        FileListAdapter.ItemLongClickListener tLongListener = (FileListAdapter.ItemLongClickListener) holder.itemView.getTag(R.id.tag_on_long_click);
        FileListAdapter.SingleItemClickListener tPullDownListener = (FileListAdapter.SingleItemClickListener) holder.itemView.getTag(R.id.tag_on_pull_down);
        tClickListener.setPosition(position);
        tLongListener.setPosition(position);
        tPullDownListener.setItem(item);
    }

    /**
     * A video cell shows the duration overlay, or a fixed unknown-duration string when the
     * duration text is empty. A GIF image reuses the same overlay with a GIF label. Every other
     * cell hides the overlay.
     */
    public final void bindGridHolder(int viewType, GridViewHolder vHolder, ListItems.CommonItem item, int position) {
        if (viewType == 1) {
            vHolder.mediaInfo.setVisibility(View.VISIBLE);
            vHolder.videoBg.setVisibility(View.VISIBLE);
            String duration = ((ListItems.VideoItem) item).getDurationText();
            if (TextUtils.isEmpty(duration)) {
                vHolder.durationText.setText(R.string.unknown_video_duration);
            } else {
                vHolder.durationText.setText(duration);
            }
        } else if(viewType == 2 && FileUtils2.isGif(item.getName())) {
            vHolder.mediaInfo.setVisibility(View.VISIBLE);
            vHolder.videoBg.setVisibility(View.VISIBLE);
            vHolder.durationText.setText(R.string.gif_fileext);
        } else {
            // Reset explicitly, because a recycled cell may still show the overlay from an earlier
            // video or GIF.
            vHolder.mediaInfo.setVisibility(View.INVISIBLE);
            vHolder.videoBg.setVisibility(View.INVISIBLE);
        }
        bindClickTags(vHolder, position);

        vHolder.thumbnail.setVisibility(View.VISIBLE);
        // setAtLeast(itemWidth) is applied only to grid cells; list-row thumbnails load without
        // it.
        vHolder.thumbnail.setAtLeast(itemWidth)
                .setPlaceholderRes(item.iconRes)
                .setFallbackRes(item.iconRes)
                .loadItem(item, ImageSpec.LARGE);

        bindSelectState(vHolder, item);
    }

    /**
     * In selection mode the checkbox is shown and mirrors isSelected; outside it the checkbox is
     * hidden. picMask ends up INVISIBLE on every branch.
     */
    public final void bindSelectState(GridViewHolder vHolder, ListItems.CommonItem item) {
        if (selectionSupport.isSelectionMode()) {
            boolean isSelect = selectionSupport.isSelected(item);

            vHolder.selectCheckBox.setVisibility(View.VISIBLE);
            if (isSelect) {
                vHolder.selectCheckBox.check();
                vHolder.picMask.setVisibility(View.INVISIBLE);
            } else {
                vHolder.selectCheckBox.uncheck();
                vHolder.picMask.setVisibility(View.INVISIBLE);
            }
        } else {
            vHolder.selectCheckBox.setVisibility(View.INVISIBLE);
            vHolder.picMask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Grid version of bindListeners: grid holders have no pull-down listener, so only the click
     * and long-click positions are updated.
     */
    public final void bindClickTags(GridViewHolder vHolder, int position) {
        FileListAdapter.ItemClickListener tClickListener = (FileListAdapter.ItemClickListener) vHolder.itemView.getTag(R.id.tag_on_click);
        tClickListener.setPosition(position);
        FileListAdapter.ItemLongClickListener tLongListener = (FileListAdapter.ItemLongClickListener) vHolder.itemView.getTag(R.id.tag_on_long_click);
        tLongListener.setPosition(position);
    }

    /**
     * The null checks cover layouts that lack the checkbox id, since findViewById then returns
     * null. Outside selection mode a list row hides it with GONE, while a grid cell uses
     * INVISIBLE.
     */
    public final void bindCheckBox(ItemViewHolder vHolder, ListItems.CommonItem item) {
        if (selectionSupport.isSelectionMode()) {
            if (vHolder.selectCheckBox != null) {
                vHolder.selectCheckBox.setVisibility(View.VISIBLE);
                if (selectionSupport.isSelected(item)) {
                    vHolder.selectCheckBox.check();
                } else {
                    vHolder.selectCheckBox.uncheck();
                }
            }
        } else {
            if (vHolder.selectCheckBox != null) {
                vHolder.selectCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A date from this year is formatted with MONTH_DAY_TIME_FORMAT and an older one with
     * MINUTE_FORMAT. The size is appended only for a FileItem whose state is not 6; every other
     * item shows the time alone.
     */
    public final void bindFileHolder(FileViewHolder vHolder, ListItems.CommonItem item) {
        String timeString;
        if (DateUtils.isThisYear(item.modifyTime)) {
            timeString = DateUtils.MONTH_DAY_TIME_FORMAT.format(item.modifyTime);
        } else {
            timeString = DateUtils.MINUTE_FORMAT.format(item.modifyTime);
        }
        if (item instanceof ListItems.FileItem && item.state != 6) {
            vHolder.modifyTimeText.setText(VelneliaApplication.getInstance().getString(R.string.file_modify_and_size, timeString, ((ListItems.FileItem) item).getSizeText()));
        } else {
            vHolder.modifyTimeText.setText(VelneliaApplication.getInstance().getString(R.string.file_modify_time, timeString));
        }

        // A video shows its duration, a GIF image shows a GIF label in the same overlay, and every
        // other item hides the overlay.
        if (item instanceof ListItems.VideoItem) {
            vHolder.mediaInfo.setVisibility(View.VISIBLE);
            String duration = ((ListItems.VideoItem) item).getDurationText();
            if (TextUtils.isEmpty(duration)) {
                vHolder.durationText.setText(R.string.unknown_video_duration);
            } else {
                vHolder.durationText.setText(duration);
            }
        } else if (item instanceof ListItems.ImageItem) {
            if (FileUtils2.isGif(item.getName())) {
                vHolder.mediaInfo.setVisibility(View.VISIBLE);
                vHolder.durationText.setText(R.string.gif_fileext);
            } else {
                vHolder.mediaInfo.setVisibility(View.INVISIBLE);
            }
        } else {
            vHolder.mediaInfo.setVisibility(View.INVISIBLE);
        }

        updateVisibility(vHolder.pullDownView);
    }

    /**
     * The counter shows while TransferCounter marks the key active and cancelCount is below
     * refCount. It displays (cancelCount + 1)/refCount, so cancelCount 1 with refCount 3 shows
     * "2/3". If the key is active but the count is null or fully cancelled, the visibility is not
     * changed.
     */
    public final void bindDirHolder(DirViewHolder vHolder, ListItems.CommonItem item) {

        if (TransferCounter.getInstance().isKeyActive(item.getKey())) {
            TransferCounter.KeyCount count = TransferCounter.getInstance().getKeyCount(item.getKey());
            if (count != null) {
                if (count.cancelCount < count.refCount) {
                    vHolder.countText.setVisibility(View.VISIBLE);
                    vHolder.countText.setText(VelneliaApplication.getInstance().getString(R.string.uploading_count, (count.cancelCount + 1) + "/" + count.refCount));
                }
            }
        } else {
            vHolder.countText.setVisibility(View.GONE);
        }

        updateVisibility(vHolder.pullDownView);
    }


    /**
     * While selecting, GONE takes the pull-down view out of the layout; otherwise it is shown.
     */
    public final void updateVisibility(View pullDownLayout) {
        if (selectionSupport.isSelectionMode()) {
            pullDownLayout.setVisibility(View.GONE);
        } else {
            pullDownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base class for list rows. Subclasses fill thumbnail, nameText and selectCheckBox after super
     * returns. This constructor creates the three listeners once per holder and stores them both
     * as handlers and as tags, which bindListeners reads back. The layout must contain
     * layout_pull_down_for_more, because its click listener is set without a null check.
     */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageBox thumbnail;

        public TextView nameText;

        public AnimateCheckBox selectCheckBox;

        public View pullDownView;

        public View itemBackground;

        public FileListAdapter.SingleItemClickListener pullDownListener;
        public FileListAdapter.ItemClickListener clickListener;
        public FileListAdapter.ItemLongClickListener longClickListener;


        public ItemViewHolder(View view, FileListAdapter adapter) {
            super(view);
            pullDownView = view.findViewById(R.id.layout_pull_down_for_more);
            itemBackground = view.findViewById(R.id.listview_item_background);
            pullDownListener = new FileListAdapter.SingleItemClickListener(adapter);
            clickListener = new FileListAdapter.ItemClickListener(adapter);
            longClickListener = new FileListAdapter.ItemLongClickListener(adapter);
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
            pullDownView.setOnClickListener(pullDownListener);

            view.setTag(R.id.tag_on_pull_down, pullDownListener);
            view.setTag(R.id.tag_on_click, clickListener);
            view.setTag(R.id.tag_on_long_click, longClickListener);
        }

    }

    /**
     * countText shows transfer progress and is set in bindDirHolder.
     */
    public static class DirViewHolder extends ItemViewHolder {
        public TextView countText;
        public DirViewHolder(View view, FileListAdapter adapter) {
            super(view, adapter);
            thumbnail = (ImageBox) view.findViewById(R.id.dir_img);
            nameText = (TextView) view.findViewById(R.id.dir_name);
            countText = (TextView) view.findViewById(R.id.count);
            selectCheckBox = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
        }
    }

    /**
     * Used for both plain files and notes (view types 3 and 4).
     */
    public static class FileViewHolder extends ItemViewHolder {

        public TextView modifyTimeText;

        public View mediaInfo;

        public TextView durationText;

        public FileViewHolder(View view, FileListAdapter adapter) {
            super(view, adapter);
            thumbnail = (ImageBox) view.findViewById(R.id.file_img);
            nameText = (TextView) view.findViewById(R.id.file_name);
            modifyTimeText = (TextView) view.findViewById(R.id.file_modify_time);
            selectCheckBox = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
            mediaInfo = view.findViewById(R.id.media_info);
            durationText = (TextView) view.findViewById(R.id.media_duration);
        }
    }

    /**
     * Grid cell for videos and images. It is not an ItemViewHolder, so it has no name text or
     * pull-down listener, and bindClickTags reads its tags.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public ImageBox thumbnail;

        public AnimateCheckBox selectCheckBox;

        public View picMask;

        public View starIcon;

        public View mediaInfo;

        public View videoBg;

        public TextView durationText;

        public FileListAdapter.ItemClickListener clickListener;
        public FileListAdapter.ItemLongClickListener longClickListener;

        public GridViewHolder(View view, FileListAdapter adapter) {
            super(view);
            thumbnail = (ImageBox) view.findViewById(R.id.imageView);
            picMask = view.findViewById(R.id.list_grid_item_pic_mask);
            selectCheckBox = (AnimateCheckBox) view.findViewById(R.id.list_grid_item_select_status);
            starIcon = view.findViewById(R.id.star_img);
            mediaInfo = view.findViewById(R.id.media_info);
            videoBg = view.findViewById(R.id.list_grid_item_video_bg);
            durationText = (TextView) view.findViewById(R.id.media_duration);
            clickListener = new FileListAdapter.ItemClickListener(adapter);
            longClickListener = new FileListAdapter.ItemLongClickListener(adapter);
            view.setOnClickListener(clickListener);
            view.setTag(R.id.tag_on_click, clickListener);
            view.setOnLongClickListener(longClickListener);
            view.setTag(R.id.tag_on_long_click, longClickListener);
        }
    }


    /**
     * When showStar is set and the item is starred, a "*" placeholder is added at index 0 and
     * replaced by the star span. Otherwise the prebuilt spannedName is returned if present, or
     * else the plain name. onBindViewHolder passes false, so list rows never reach the star
     * branch.
     */
    public final CharSequence getDisplayName(boolean showStar, ListItems.CommonItem item) {
        if (starSpan == null) {
            starSpan = new ImageSpan(VelneliaApplication.getInstance(), R.drawable.ico_star_24x24, ImageSpan.ALIGN_BASELINE);
        }
        String name = item.getName();

        if (showStar && item.starred) {
            SpannableString str = buildTitle("*", name, item);
            str.setSpan(starSpan, 0, 1, 0);
            return str;
        }
        if (item.hasSpannedName) {
            return (SpannableString) item.spannedName;
        }
        return name;
    }

    /**
     * With a spanned name, the text is copied after the prefix and each span is reapplied, shifted
     * by the prefix length, with start clamped to 0 and end to the source length. Without one, a
     * title longer than 28 characters is cut to its first 25 plus "...", so a 30-character title
     * becomes 28 characters.
     */
    public static SpannableString buildTitle(String prefix, String title, ListItems.CommonItem item) {
        SpannableString ret;
        if (item.hasSpannedName) {
            Spanned rawString = (Spanned) item.spannedName;
            int srcLength = rawString.length();
            int prefixLength = prefix.length();
            ret = new SpannableString(prefix + rawString.subSequence(0, srcLength));
            Object[] spans = rawString.getSpans(0, srcLength, Object.class);
            for (Object span : spans) {
                int start = rawString.getSpanStart(span);
                int end = rawString.getSpanEnd(span);
                int flags = rawString.getSpanFlags(span);
                if (start < 0) {
                    start = 0;
                }
                if (end > srcLength) {
                    end = srcLength;
                }
                ret.setSpan(span, start + prefixLength, end + prefixLength, flags);
            }
        } else {
            if (title != null && title.length() > 28) { //28个字符截取
                title = title.substring(0, 25) + "...";
            }
            ret = new SpannableString(prefix + title);
        }
        return ret;
    }


    /**
     * There is one listener per holder, and each bind rewrites its position, so a click reports
     * the position last bound to that holder. The callback is looked up at click time, so it may
     * be set or replaced after binding.
     */
    public static class ItemClickListener implements View.OnClickListener {

        public int position;

        public FileListAdapter adapter;

        public ItemClickListener(FileListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (getClickCallback(adapter) != null) {
                getClickCallback(adapter).onItemClick(position);
            }
        }
    }



    /**
     * The callback's return value decides whether the long click is consumed. With no callback it
     * returns false, and the event is not consumed.
     */
    public static class ItemLongClickListener implements View.OnLongClickListener {

        public int position;

        public FileListAdapter adapter;

        public ItemLongClickListener(FileListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (getLongClickCallback(adapter) != null) {
                return getLongClickCallback(adapter).onItemLongClick(position);
            }
            return false;
        }
    }

    /**
     * These static accessors let the nested listener classes read the adapter's current callbacks
     * at event time.
     */
    public static FileListAdapter.ItemClickCallback getClickCallback(FileListAdapter adapter) {
        return adapter.clickCallback;
    }

    public static PullDownListener getActionListener(FileListAdapter adapter) {
        return adapter.actionListener;
    }

    public static FileListAdapter.ItemLongClickCallback getLongClickCallback(FileListAdapter adapter) {
        return adapter.longClickCallback;
    }

    public void setActionListener(PullDownListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Handles a tap on a row's pull-down view. It wraps the item from the last bind in a new
     * single-element list for onPullDown, and item stays null until bindListeners first sets it.
     */
    public static class SingleItemClickListener implements View.OnClickListener {

        public ListItems.CommonItem item;

        public FileListAdapter adapter;

        public SingleItemClickListener(FileListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setItem(ListItems.CommonItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (getActionListener(adapter) != null) {
                List<ListItems.CommonItem> tList = new ArrayList<>();
                tList.add(item);
                getActionListener(adapter).onPullDown(tList);
            }
        }
    }

    /**
     * The return value is passed straight back as the result of onLongClick.
     */
    public interface ItemLongClickCallback {
        boolean onItemLongClick(int position);
    }

    /**
     * Receives the adapter position from the clicked holder's most recent bind.
     */
    public interface ItemClickCallback {
        void onItemClick(int position);
    }
}
