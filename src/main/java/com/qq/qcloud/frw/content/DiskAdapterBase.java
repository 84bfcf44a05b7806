/*
 * Holds the rows of one disk dir and draws each as an icon, a name, a folder's counts and, in edit
 * mode, a checkbox. setItems replaces the rows and drops selections whose ids left the dir.
 * Between pause and resume a change is stored rather than redrawn, and resume redraws once if
 * anything changed. Subclasses change only the icon, through getIcon.
 */
package com.qq.qcloud.frw.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.data.AdapterHolder;
import com.qq.qcloud.data.CloudDirItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.model.CloudFileItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of a disk dir: its files and folders, and, in edit mode, which of them are selected
 * (by row id, so a selection survives a reload of the dir).
 */
abstract class DiskAdapterBase extends BaseAdapter implements AdapterHolder {
    protected final Context context;
    protected final List<CloudFileItem> items = new ArrayList<CloudFileItem>();
    /**
     * Ids of the selected rows. Insertion order is kept, but getSelectedItems reports them in list
     * order.
     */
    private final Set<Long> selected = new LinkedHashSet<Long>();
    protected boolean editMode;
    private boolean paused;
    /**
     * Set when setItems ran while paused, so resume knows a redraw is owed.
     */
    private boolean changedWhilePaused;

    DiskAdapterBase(Context context) {
        this.context = context;
    }

    @Override
    public BaseAdapter getAdapter() {
        return this;
    }

    @Override
    public void setItems(List<CloudFileItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Rows gone from the dir are no longer selected.
        Set<Long> ids = new LinkedHashSet<Long>();
        for (CloudFileItem item : items) {
            ids.add(item.id);
        }
        // Example: with {3, 8} selected and new rows with ids 3 and 5, {3} is left. A null list
        // clears every selection.
        selected.retainAll(ids);
        if (paused) {
            changedWhilePaused = true;
        } else {
            notifyDataSetChanged();
        }
    }

    public final void clear() {
        // Nothing is redrawn here, so the list shows the old rows until the next
        // notifyDataSetChanged.
        items.clear();
        selected.clear();
    }

    /** While paused the rows are kept but not redrawn; resume redraws them if they changed. */
    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        if (changedWhilePaused) {
            changedWhilePaused = false;
            notifyDataSetChanged();
        }
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public final boolean isSelected(long id) {
        return selected.contains(id);
    }

    public final void toggleSelection(long id) {
        // remove returns false when the id was not selected, so one call flips it either way. No
        // redraw follows, so the checkbox changes only when the row is next drawn.
        if (!selected.remove(id)) {
            selected.add(id);
        }
    }

    public final int getSelectedCount() {
        return selected.size();
    }

    /** The selected files, in list order. */
    public final List<CloudFileItem> getSelectedItems() {
        List<CloudFileItem> result = new ArrayList<CloudFileItem>();
        // Example: with rows 7, 3 and 9, toggling 9 and then 7 gives [7, 9].
        for (CloudFileItem item : items) {
            if (selected.contains(item.id)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, not the file id that selection works with.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.disk_file_list_item, parent, false);
        }
        CloudFileItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.disk_file_icon);
        // The icon is set only when the item carries an inner item, since getIcon reads that item.
        if (item.item != null) {
            icon.setImageResource(getIcon(item));
        }
        ((TextView) view.findViewById(R.id.disk_file_name)).setText(item.name);
        TextView info = (TextView) view.findViewById(R.id.disk_file_info);
        if (item instanceof CloudDirItem) {
            CloudDirItem dir = (CloudDirItem) item;
            // Folders show their subfolder and file counts. Files get empty text, so a reused row
            // drops a folder's text.
            info.setText(context.getString(R.string.disk_footer_content, dir.dirCount, dir.fileCount));
        } else {
            info.setText("");
        }
        ImageView check = (ImageView) view.findViewById(R.id.disk_file_action);
        // Read-only items never get a checkbox, even in edit mode.
        if (editMode && !item.isReadOnly()) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(isSelected(item.id) ? R.drawable.ico_checkbox_s : R.drawable.ico_checkbox_uns);
        } else {
            check.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Small list icon; DiskGridAdapter overrides this with the big grid icon.
     */
    protected int getIcon(CloudFileItem item) {
        return FileIconHelper.getSmallIconForItem(item.item);
    }
}
