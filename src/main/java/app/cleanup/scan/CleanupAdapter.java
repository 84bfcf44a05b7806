/*
 * Backs the clean-up list. ListAdapter2 keeps the scanned items and a selection checked by item
 * key; each row is drawn through a ViewHolder stored as the row view's tag. getView inflates a row
 * only when no recycled view is given. bindView then takes the holder from the tag and fills icon,
 * name, media badge, extra info, size and checkbox from the item and the adapter's select state.
 * The SelectableAdapter methods map the screen's calls onto the selection: setItems starts from an
 * empty selection, getItems and getItemCount report the picked items, and toggleSelection flips
 * only a row's checkbox drawing.
 */
package app.cleanup.scan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;

import app.filegrid.ListAdapter2;

import java.util.List;

/**
 * 清理界面适配器
 */
public class CleanupAdapter extends ListAdapter2<CommonItem> implements SelectableAdapter<CommonItem>, StickyHeaderProvider {

    public CleanupAdapter(Context context) {
        super(context);
    }

    /**
     * Clears the selection of an earlier scan, then stores the new lists through setData, where
     * the duplicate list groups its copies.
     */
    @Override
    public void setItems(List<CommonItem> items, List<CommonItem> unchooseable) {
        resetItems();
        setData(items, unchooseable);
    }

    /**
     * Drops the selection; the items stay.
     */
    @Override
    public void resetItems() {
        clearSelection();
    }

    /** The selected items, as the screens read this adapter (the clean button deletes them). */
    @Override
    public List<CommonItem> getItems() {
        return getSelectedItems();
    }

    @Override
    public int getItemCount() {
        // Counts the inherited selectedItems collection, not the rows shown in the list.
        return selectedItems.size();
    }

    @Override
    public void refresh() {
        // Redraws the visible rows, which rebinds each checkbox and size from the current
        // selection and items.
        notifyDataSetChanged();
    }

    @Override
    public String getItemKey(CommonItem item) {
        // Selection is looked up by this key in bindView, so two items with the same key show the
        // same checked state.
        return item.getKey();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // No header view is supplied; with getHeaderId returning 0 for every position, all rows
        // share one header id.
        return null;
    }


    @Override
    public long getHeaderId(int position) {
        return 0;
    }


    /**
     * As in SelectableDuplicateAdapter, the names are crossed for CleanResultActivity: this is the
     * number of items that can be picked (the screen shows its list and clean-up bar while there are
     * any), and getItemCount the number picked.
     */
    @Override
    public int getSelectedCount() {
        return getSelectableCount();
    }


    /**
     * 获得每个item视图
     *
     * @param position    item position信息
     * @param convertView convert view
     * @param parent      parent view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonItem item = getItem(position);
        // Positions without an item produce no view.
        if (item == null)
            return null;
        boolean isViewCreated = false;

        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the row's root in the XML
            // are not applied here.
            convertView = inflater.inflate(R.layout.listview_cleanup_item, null);
            // Tells bindView to build a ViewHolder; recycled views already carry one in their tag.
            isViewCreated = true;
        }

        bindView(item, convertView, isViewCreated);
        return convertView;
    }

    @Override
    public String getLogTag() {
        return "CleanupAdapter";
    }


    /**
     * Looks up every child view of a row once; the constructor stores itself as the view's tag,
     * which is how bindView and toggleSelection find it again.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageBox icon; // item icon
        public View mediaInfoLayout; // media info
        public TextView durationView; // video duration
        public TextView nameView;
        public TextView infoView;
        public AnimateCheckBox checkBox; // if in edit mode, show checkbox

        public TextView sizeView;

        public View dividerLayout; //item 的divider

        public ViewHolder(View view) {
            rootView = view;
            icon = (ImageBox) view.findViewById(R.id.cleanup_item_icon);
            mediaInfoLayout = rootView.findViewById(R.id.media_info);
            durationView = (TextView) view.findViewById(R.id.media_duration);

            nameView = (TextView) view.findViewById(R.id.cleanup_item_name);
            infoView = (TextView) view.findViewById(R.id.cleanup_item_info);

            checkBox = (AnimateCheckBox) view.findViewById(R.id.item_select_status);

            sizeView = (TextView) view.findViewById(R.id.cleanup_item_size);

            dividerLayout = view.findViewById(R.id.divider_layout);
            view.setTag(this);
        }

        public void bind(CommonItem item, boolean showSelect, boolean isChecked) {
            int iconResId = getIconRes(item);
            nameView.setText(item.getName());

            // The type icon serves as both placeholder and fallback, so the row shows it while the
            // image loads and also if loading fails.
            icon.setPlaceholderRes(iconResId)
                    .setFallbackRes(iconResId)
                    .setImageItem(item);

            // Each branch sets the badge's visibility, so a recycled row never keeps the badge of
            // its previous item; INVISIBLE in the last branch keeps the badge's space in the
            // layout.
            if (item instanceof VideoItem) {
                mediaInfoLayout.setVisibility(View.VISIBLE);
                String duration = ((VideoItem) item).getDurationText();
                // A video with no duration text gets the unknown-duration label rather than an
                // empty badge.
                if (TextUtils.isEmpty(duration)) {
                    durationView.setText(R.string.unknown_video_duration);
                } else {
                    durationView.setText(duration);
                }
            } else if (item instanceof ImageItem && FileUtils2.isGif(item.getName())) {
                mediaInfoLayout.setVisibility(View.VISIBLE);
                durationView.setText(R.string.gif_fileext);
            } else {
                mediaInfoLayout.setVisibility(View.INVISIBLE);
            }

            bindInfo(item, infoView);

            // The item is passed to its own getItemSize (the file's size in bytes).
            String sizeInfo = SizeFormatter.formatBytes(item.getItemSize(item));
            sizeView.setText(sizeInfo);
            updateCheckBox(showSelect, isChecked);
        }

        public final int getIconRes(CommonItem item) {
            // Types 2, 4 and 6 replace the item's own iconRes; any other type keeps it. Example: a
            // type-6 NoteItem whose isVoiceNote is true asks FileIconHelper for the "note_voice"
            // small icon, and any other type-6 item asks for "note".
            int iconResId = item.iconRes;
            int type = item.fileType;
            // 2: 图片, 4: 视频, 6: 笔记
            if (type == 2) {
                iconResId = R.drawable.icon_default_photo_small;
            } else if (type == 4) {
                iconResId = R.drawable.icon_default_video_small;
            } else if (type == 6) {
                String iconType = "note";
                if (item instanceof NoteItem && ((NoteItem)item).isVoiceNote()) {
                    iconType = "note_voice";
                }
                iconResId = FileIconHelper.getInstance().getSmallIconRes(iconType);
            }
            return iconResId;
        }

        public final void updateCheckBox(boolean showSelect, boolean isChecked) {
            // Sets the state with the non-animated check and uncheck on each bind; the animated
            // form is used only by toggleSelection. Rows without the checkbox view pass through
            // the null checks.
            if (showSelect) {
                if (checkBox != null) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (isChecked) {
                        checkBox.check();
                    } else {
                        checkBox.uncheck();
                    }
                }
            } else {
                if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
            }
        }

        public final void bindInfo(CommonItem item, TextView infoView) {
            String info = item.extraInfo;
            // The info line shows only when the item does not ask to hide it and extraInfo is
            // non-empty; otherwise it is GONE and the row closes up that line.
            if (item.shouldHideInfo()) {
                infoView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(info)) {
                    infoView.setText(info);
                    infoView.setVisibility(View.VISIBLE);
                } else {
                    infoView.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * bind data to view
     *
     * @param item    item info
     * @param convertView convert view
     * @param isViewCreate is this view created
     */
    public void bindView(final CommonItem item, final View convertView, boolean isViewCreate) {
        ViewHolder holder = null;
        // The holder built here is replaced by the tag read below. For a new view, the constructor
        // has just set itself as the tag; for a recycled view, the tag holds the holder made when
        // it was inflated. A recycled view must therefore come from this adapter's layout, or the
        // cast fails.
        if (isViewCreate) {
            holder = new ViewHolder(convertView);
        }

        holder = (ViewHolder)convertView.getTag();
        // Checkbox visibility follows the adapter's select mode, and its checked state follows the
        // selection by item key.
        holder.bind(item, isSelectMode(), isSelected(getItemKey(item)));
    }

    public void toggleSelection(View view) {
        // Flips a row's checkbox drawing, animating only when checking. Nothing in the adapter's
        // selection changes here, and a null view or one without a holder tag is ignored.
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder)view.getTag();
        if (holder == null) {
            return;
        }
        if (holder.checkBox.isChecked()) {
            holder.checkBox.uncheck();
        } else {
            holder.checkBox.checkAnimated();
        }
    }

}
