/*
 * Shows audio entries from MediaStoreHelper as checkable rows and keeps the choice as a list of
 * media ids in selectedIds, separate from the items. setItems replaces the rows without touching
 * the selection, and getView redraws each row's check state from selectedIds. toggleSelection,
 * selectAll and clearSelection change the selection, and getSelectedPaths maps it back to the
 * path2 values of the items currently held. Items are cast to MediaStoreHelper.AudioEntity, so an
 * item of another MediaItem type fails with ClassCastException.
 */
package app.event.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.AnimateCheckBox;
import app.icon.AppIconResolver;
import app.picker.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐文件选择列表的适配器，记录已选中条目的 id
 */
public class MusicPickerAdapter extends BaseAdapter {

    public List<MediaStoreHelper.MediaItem> items = new ArrayList<MediaStoreHelper.MediaItem>();
    public Context context = null;
    /**
     * Media ids, kept free of duplicates by selectAll and toggleSelection; contains and remove
     * scan the whole list.
     */
    public List<Integer> selectedIds = new ArrayList<Integer>();

    public MusicPickerAdapter(Context context) {
        this.context = context;
    }

    public void selectAll() {
        if (items.isEmpty()) {
            return;
        }
        for (MediaStoreHelper.MediaItem item : items) {
            Integer id = ((MediaStoreHelper.AudioEntity) item).id;
            // Only missing ids are added, so ids already chosen are not stored twice.
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        }
    }

    /**
     * The selection is kept, so ids of items no longer listed stay in selectedIds and still count
     * in getSelectedCount.
     */
    public void setItems(List<MediaStoreHelper.MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public MediaStoreHelper.AudioEntity getItem(int position) {
        return (MediaStoreHelper.AudioEntity) items.get(position);
    }

    @Override public long getItemId(int position) {
        // Returns the media id rather than the position.
        return getItem(position).id;
    }

    @Override public View getView(int position, View view, ViewGroup parent) {
        MusicViewHolder holder;
        if (view == null) {
            view = createItemView(position, parent);
        }
        // Views only come from createItemView, so the tag is always a MusicViewHolder.
        holder = (MusicViewHolder) view.getTag();

        MediaStoreHelper.AudioEntity item = getItem(position);
        holder.name.setText(item.displayName);
        String sizeTime = SizeFormatter.formatBytes(item.size) + " " + DateUtils.formatMinute(item.dateAdded);
        holder.sizeText.setText(sizeTime);
        // Both check states are set explicitly because a recycled view may still show the previous
        // row's state.
        if (selectedIds.contains(item.id)) {
            holder.checkBox.check();
        } else {
            holder.checkBox.uncheck();
        }

        holder.icon.setImageResource(FileIconHelper.getInstance().getSmallIconRes(FileUtils2.getExtension(item.displayName)));
        // Artist text is cleared when it is empty or contains "unknown", so a recycled row does
        // not keep an earlier artist.
        if (!TextUtils.isEmpty(item.artist) && !item.artist.contains("unknown")) {
            holder.singerText.setText(item.artist);
        } else {
            holder.singerText.setText("");
        }
        holder.sourceIcon.setImageResource(AppIconResolver.getIconResId(item.path2));
        return view;
    }

    public void clear() {
        items.clear();
        selectedIds.clear();
    }

    public final View createItemView(int position, ViewGroup parent) {
        // Inflated without attaching to parent; the caller places the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item_select_music, null, false);
        MusicViewHolder holder = new MusicViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.file_icon);
        holder.checkBox = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
        holder.name = (TextView) view.findViewById(R.id.file_name);
        holder.sizeText = (TextView) view.findViewById(R.id.file_content);
        holder.singerText = (TextView) view.findViewById(R.id.singer);
        holder.singerText.setVisibility(View.VISIBLE);
        holder.sourceIcon = (ImageView) view.findViewById(R.id.source);
        holder.sourceIcon.setVisibility(View.VISIBLE);
        view.setTag(holder);
        return view;
    }

    public boolean toggleSelection(int position) {
        MediaStoreHelper.MediaItem item = getItem(position);
        if (item == null) {
            return false;
        }
        Integer id = item.id;
        if (selectedIds.contains(id)) {
            // id is an Integer object, so remove(Object) deletes that value; passing an int would
            // be taken as an index.
            selectedIds.remove(id);
            return false;
        } else {
            selectedIds.add(id);
            return true;
        }
    }

    public void clearSelection() {
        selectedIds.clear();
    }

    public void setChecked(boolean checked, View view) {
        // Expects a view built by createItemView; only the check box changes, while selectedIds is
        // left as it is.
        MusicViewHolder holder = (MusicViewHolder) view.getTag();
        if (checked) {
            holder.checkBox.uncheck();
        } else {
            holder.checkBox.checkAnimated();
        }
    }

    public List<String> getSelectedPaths() {
        List<String> result = new ArrayList<String>();
        if (items.isEmpty()) {
            return result;
        }
        // Paths come out in items order; selected ids with no matching item are left out.
        for (MediaStoreHelper.MediaItem mediaItem : items) {
            MediaStoreHelper.AudioEntity item = (MediaStoreHelper.AudioEntity) mediaItem;
            if (selectedIds.contains(item.id)) {
                result.add(item.path2);
            }
        }
        return result;
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public static class MusicViewHolder {
        public AnimateCheckBox checkBox;
        public ImageView icon;
        public TextView name;
        public TextView sizeText;
        public TextView singerText;
        public ImageView sourceIcon;
    }
}
