/*
 * Shows rows from a file cursor as list items and tracks which files are selected. newView
 * inflates a row and stores a ViewHolder as its tag. bindView reads the row into a FileItem and
 * lets the holder fill in the icon or thumbnail, the name, the time and size line, the media badge
 * and the check box. Selection lives in two parallel collections, a list of FileItem and a set of
 * file id keys. setItemSelected, resetSelection, refreshItems, setSelectionMode and
 * toggleSelection keep them in step, and most of them then refresh the list through
 * notifyDataSetChanged.
 */
package app.offline;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件列表的adapter
 */
public class FileListAdapter extends CursorAdapter {

    /**
     * Receives the items picked from a row's pull-down area; the adapter always passes a
     * one-element list.
     */
    public interface SelectionListener {
        void onSelected(List<FileItem> items);
    }

    /**
     * Built on first use and then shared by every call, so all marked texts reuse the same span
     * object.
     */
    private static ImageSpan ICON_SPAN;
    /**
     * Prefixes the text with "* " and puts the icon span over the first character, so the asterisk
     * is drawn as the downloaded icon followed by a space; "abc" becomes the icon, a space, then
     * "abc".
     */
    private static CharSequence toMarkedText(String s) {
        if (ICON_SPAN == null) {
            ICON_SPAN = new ImageSpan(
                    VelneliaApplication.getInstance(),
                    R.drawable.ico_downloaded_22x22,
                    ImageSpan.ALIGN_BASELINE);
        }
        SpannableString result = new SpannableString("* " + s);
        result.setSpan(ICON_SPAN, 0, 1, 0);
        return result;
    }

    private final LayoutInflater inflater;

    /**
     * Starts with no cursor and no automatic requery, so rows appear only after a cursor is
     * supplied through the CursorAdapter methods.
     */
    public FileListAdapter(Context context) {
        super(context, null, false);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * One file row as read from the cursor; iconRes is filled in only when the row is bound.
     */
    public static class FileItem {
        String fileId;
        String filePath;
        long fileSize;
        int cmdType;
        int iconRes;
        int categoryType;

        /**
         * Two items are equal when their file ids are equal, or both null, so list removal and
         * lookups match by file id alone and ignore path, size and types.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof FileItem)) {
                return false;
            }

            FileItem fileItem = (FileItem) o;

            if (fileId != null ? !fileId.equals(fileItem.fileId) : fileItem.fileId != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes only the file id to stay consistent with equals; a null id hashes to 0.
            return fileId != null ? fileId.hashCode() : 0;
        }
    }

    /**
     * Caches the row's child views so binding doesn't search the layout each time.
     */
    private class ViewHolder {
        ImageBox fileImage;
        TextView fileName;
        AnimateCheckBox selectStatus;
        TextView modifyTime;
        View itemBackground;
        View pullDownLayout;
        View mediaInfoView;
        TextView durationView;

        public ViewHolder(View v) {
            fileImage = (ImageBox) v.findViewById(R.id.file_img);
            fileName = (TextView) v.findViewById(R.id.file_name);
            itemBackground = v.findViewById(R.id.listview_item_background);
            pullDownLayout = v.findViewById(R.id.layout_pull_down_for_more);
            selectStatus = (AnimateCheckBox) v.findViewById(R.id.file_select_status);
            modifyTime = (TextView) v.findViewById(R.id.file_modify_time);
            mediaInfoView = v.findViewById(R.id.media_info);
            durationView = (TextView) v.findViewById(R.id.media_duration);
            // Stores the holder as the view's tag, where bindView and toggleSelection read it
            // back.
            v.setTag(this);
        }

        // category type 2 is a photo, 4 is a video
        void bind(Cursor cursor, boolean isSelectionMode, boolean isSelected) {
            // The cursor must already sit on the row being bound, because the same position is
            // read again for category, time and duration.
            final FileItem fileItem = cursorToItem(cursor);
            String fileName = FileUtils2.getDisplayName(fileItem.filePath);
            int categoryType = cursor.getInt(cursor.getColumnIndex("category_type"));
            long updateTime = cursor.getLong(cursor.getColumnIndex("file_time"));
            final long duration = cursor.getLong(cursor.getColumnIndex("video_duration"));

            this.fileName.setText(fileName);
            // icon
            int iconResId = iconFor(categoryType, fileName);
            fileItem.iconRes = iconResId;
            // The type icon serves as both placeholder and fallback, so the row still shows an
            // icon while a thumbnail loads or if it fails to load.
            fileImage.setPlaceholderRes(iconResId)
                    .setFallbackRes(iconResId);
            // Photos load a thumbnail from the file path, videos load one through a video item
            // keyed by file id, and every other type shows the static icon.
            if (categoryType == 2) {
                fileImage.setImagePath(fileItem.filePath);
            } else if (categoryType == 4) {
                ListItems.CommonItem videoItem = new ListItems.VideoItem();
                videoItem.setFileId(fileItem.fileId);
                fileImage.setImageItem(videoItem);
            } else {
                fileImage.setImageResourceId(iconResId, fileImage.getContext());
            }

            String timeString = formatTime(updateTime);
            String sizeString  = SizeFormatter.formatBytesShort(fileItem.fileSize);
            String timeAndSize = VelneliaApplication.getInstance().getString(R.string.file_modify_and_size, timeString, sizeString);
            // The time and size text is shown with the downloaded icon in front of it.
            modifyTime.setText(toMarkedText(timeAndSize));

            // video length | gif annotation | nothing
            if (categoryType == 4) {
                // In selection mode the badge is made invisible rather than gone, so it keeps its
                // space and the row layout doesn't shift.
                mediaInfoView.setVisibility(isSelectionMode ? View.INVISIBLE : View.VISIBLE);
                // A duration of zero or less shows the unknown-duration text. Otherwise the value
                // is divided by 1000 and rounded up before formatting, so 61500 becomes 62.
                String durationString = duration <= 0 ? durationView.getContext().getString(R.string.unknown_video_duration)
                        : DateUtils.formatDuration((long) Math.ceil(duration/1e3));
                durationView.setText(durationString);
            } else if (categoryType == 2
                    && FileUtils2.isGifName(fileName)) {
                // Photos whose names pass the GIF check show the GIF label in the same badge.
                mediaInfoView.setVisibility(isSelectionMode ? View.INVISIBLE : View.VISIBLE);
                durationView.setText(R.string.gif_fileext);
            } else {
                // Every other row hides the badge, which also clears a badge left behind when this
                // recycled row showed another file.
                mediaInfoView.setVisibility(View.INVISIBLE);
            }

            if (isSelectionMode) {
                pullDownLayout.setVisibility(View.GONE);
            } else {
                pullDownLayout.setVisibility(View.VISIBLE);
            }
            // A new listener is set at each bind because the row may be recycled for another file;
            // it sends the fileItem bound here to the listener.
            pullDownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionListener != null) {
                        final List<FileItem> temp = new ArrayList<>();
                        temp.add(fileItem);
                        selectionListener.onSelected(temp);
                    }
                }
            });
            // The background and check box are set again on every bind, so a recycled row doesn't
            // keep the state of the file it showed before.
            updateSelectState(isSelectionMode, isSelected);
        }

        /**
         * Photos and videos get fixed default icons; other files get an icon that FileIconHelper
         * chooses from the file name's extension.
         */
        private int iconFor(int categoryType, String filename) {
            int ret;
            if (categoryType == 2) {
                ret = R.drawable.icon_default_photo_small;
            }
            else if (categoryType == 4) {
                ret = R.drawable.icon_default_video_small;
            } else {
                final String ext = FileUtils2.getExtension(filename);
                ret = FileIconHelper.getInstance().getSmallIconRes(ext);
            }
            return ret;
        }

        private String formatTime(long timeSinceEpochMillis) {
            return DateUtils.formatRelativeDate(timeSinceEpochMillis);
        }

        /**
         * In selection mode, selected rows get a checked box and a gray background, and unselected
         * rows get white. Outside selection mode the background is white and the check box is
         * gone.
         */
        private void updateSelectState(boolean isSelectionMode, boolean isSelected) {
            if (isSelectionMode) {
                selectStatus.setVisibility(View.VISIBLE);
                if (isSelected) {
                    selectStatus.check();
                    itemBackground.setBackgroundResource(R.color.listview_tool_middle_gray);
                } else {
                    selectStatus.uncheck();
                    itemBackground.setBackgroundResource(R.color.white);
                }
            } else {
                itemBackground.setBackgroundResource(R.color.white);
                selectStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A null cursor leaves the row as it was. Otherwise the row is read once just for its file
        // id, to look up the selection, and then bound.
        if (cursor == null) {
            return;
        }
        ((ViewHolder) view.getTag()).bind(cursor, isSelectionMode(), isSelected(getFileId(readItem(cursor))));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against the parent so its layout parameters apply, but not attached, since the
        // list attaches the returned view itself.
        View view = inflater.inflate(R.layout.listview_item_file, parent, false);
        // The holder attaches itself to the view as its tag, so the reference need not be kept
        // here.
        new ViewHolder(view);
        return view;
    }

    private FileItem cursorToItem(Cursor cursor) {
        return readItem(cursor);
    }

    /**
     * Selected items.
     */
    private List<FileItem> items = new ArrayList<>();

    public List<FileItem> getItems() {
        // Returns a copy, so callers can change it without touching the adapter's selection.
        return new LinkedList<>(items);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions rather than a column value, so an id is stable only while the
        // cursor rows stay in place.
        return position;
    }

    /**
     * HashSet of selected file keys.
     */
    private HashSet<String> selectedKeys = new HashSet<>();

    /**
     * True if selection mode is active, false if not.
     */
    private boolean selectionMode = false;
    private boolean selectAllowed = false;
    private boolean suppressClick = false;
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Reset selection.
     */
    public void resetSelection() {
        // Measured before clearing, so the list refreshes only if something was actually selected.
        boolean changed = getSelectedCount() > 0;
        selectedKeys.clear();
        items.clear();
        notifyIfChanged(changed);
    }

    /**
     * Select or deselect an item.
     * @param item The item to select / deselect
     * @param selected Whether to select or deselect the item
     * @return Whether selection state changed
     */
    public boolean setItemSelected(FileItem item, boolean selected) {
        // Keeps items and selectedKeys in step. Selecting a file already selected, deselecting one
        // not selected, or passing null returns false and changes nothing. The list isn't
        // refreshed here; callers do that.
        if (item != null) {
            String key = getFileId(item);
            if (selected) {
                boolean reversed = isSelected(key);
                if (!reversed) {
                    items.add(item);
                    selectedKeys.add(key);
                    return true;
                }
            } else {
                boolean same = isSelected(key);
                if (same) {
                    selectedKeys.remove(key);
                    // Removal goes through FileItem.equals, so a listed item with the same file id
                    // is removed even when it is a different object.
                    items.remove(item);
                    return true;
                }
            }
        }
        return false;
    }

    public void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }

    public void setSelectAllowed(boolean selectAllowed) {
        this.selectAllowed = selectAllowed;
    }

    public void setSuppressClick(boolean suppressClick) {
        this.suppressClick = suppressClick;
    }

    /** True while the list scrolls or flings. */
    private boolean scrolling = false;

    /**
     * The list tells the adapter when it scrolls; once it comes to rest the rows are bound again,
     * so the rows bound while it moved show their current state.
     */
    public void setScrolling(boolean scrolling) {
        // True only on the change from scrolling to still, so starting a scroll or repeating the
        // same state doesn't rebind the rows.
        boolean stopped = this.scrolling && !scrolling;
        this.scrolling = scrolling;
        notifyIfChanged(stopped);
    }

    // 提供外部刷新
    public void refreshItems() {
        // Acts only in selection mode, where it selects every row in the cursor. The change flag
        // is taken first by comparing the row count with the selected count, so with 5 rows and 5
        // already selected nothing is redrawn.
        if (selectionMode) {
            boolean changed = getCount() != getSelectedCount();
            selectedKeys.clear();
            items.clear();
            Cursor cursor = getCursor();
            // readItems walks the whole cursor from its first row.
            items.addAll(readItems(cursor));
            setSuppressClick(false);
            for(FileItem item : items) {
                if(item != null) {
                    selectedKeys.add(getFileId(item));
                }
            }
            notifyIfChanged(changed);
        }
    }

    /**
     * Set selection mode.
     * @param selectionMode True to enter selection mode, false to exit
     */
    public void setSelectionMode(boolean selectionMode) {
        // Leaving selection mode drops the selection, while entering it keeps whatever was
        // selected; the list is refreshed in both cases.
        if (selectionMode == false) {
            selectedKeys.clear();
            items.clear();
        }
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * Get the number of selected items.
     * @return The number of selected items
     */
    public int getSelectedCount() {
        // Counts the items list, which setItemSelected keeps the same size as selectedKeys.
        return items.size();
    }

    public boolean isSelected(String fileId) {
        return selectedKeys.contains(fileId);
    }

    private String getFileId(FileItem cmdId) {
        return cmdId.fileId;
    }

    /**
     * Flips the check box in the shown row at once, animating only when checking. It then flips
     * the selection of the item at position and refreshes the list. With a null view only the
     * selection changes. Returns false only when no item can be read for that position.
     */
    public boolean toggleSelection(int position, View view) {
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                setSuppressClick(false);
                if (holder.selectStatus.isChecked()) {
                    holder.selectStatus.uncheck();
                } else {
                    holder.selectStatus.checkAnimated();
                }
            }
        }

        // getItem moves the cursor to position; readItem returns null when no cursor comes back.
        final FileItem item = readItem((Cursor) getItem(position));
        if (item != null) {
            boolean isSelected = isSelected(getFileId(item));
            setItemSelected(item, !isSelected);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }


    public FileItem getItemAt(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return readItem(cursor);
    }

    private ScaleAnimation scaleInAnimation =
            (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.diskfragment_selected);
    private ScaleAnimation scaleOutAnimation =
            (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.diskfragment_thumb_small);

    /**
     * Call notifyDataSetChanged if changed is true.
     * @param changed Whether to call notifyDataSetChanged
     */
    private void notifyIfChanged(boolean changed) {
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rows for which readItem gives null are skipped, and a null or empty cursor gives an empty
     * list.
     */
    private List<FileItem> readItems(Cursor cursor) {
        final List<FileItem> ret = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FileItem item = readItem(cursor);
                if (item != null)
                    ret.add(item);
            } while (cursor.moveToNext());
        }
        return ret;
    }

    private SelectionListener selectionListener;

    /**
     * Reads the file columns of the cursor's current row and returns null only for a null cursor;
     * iconRes is left unset.
     */
    private FileItem readItem(Cursor cursor) {
        FileItem item = null;
        if (cursor != null) {
            item = new FileItem();
            item.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
            item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            item.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            item.cmdType = cursor.getInt(cursor.getColumnIndex("cmd_type"));
            item.categoryType = cursor.getInt(cursor.getColumnIndex("category_type"));
        }
        return item;
    }
}
