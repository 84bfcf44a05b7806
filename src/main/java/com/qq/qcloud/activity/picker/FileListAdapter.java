/*
 * Binds LocalFileItem rows to the listview_item_dir layout. Folder rows show no check box. File
 * rows show date, size and a check box from the selection. setData records the directory being
 * shown. When it is the virtual root, folder rows take their label and icon from StorageManager by
 * path instead of their name and the folder icon. Selection is a path set kept apart from items;
 * setData and clearData leave it alone, and no method here calls notifyDataSetChanged, so callers
 * refresh the list.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.local.LocalFileItem;
import com.qq.qcloud.local.LocalFileType;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.AnimateCheckBox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.event.model.StorageManager;

/**
 * Rows of PickerFileActivity: folders open, files can be checked. The selection is kept by path,
 * so it survives a reload of the same list.
 */
public class FileListAdapter extends BaseAdapter {
    /**
     * Same marker path as DirLoader's virtual root; matched against currentDir, not against item
     * paths.
     */
    private static final String ROOT_DIR = "/V_ROOT";

    private final Context context;
    private final LayoutInflater inflater;
    private final StorageManager storageManager;
    private final List<LocalFileItem> items = new ArrayList<LocalFileItem>();
    /**
     * Insertion order is kept, so getSelectedPaths returns paths in the order they were checked;
     * checking a path twice stores it once.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<String>();
    /**
     * Never null: setData turns a null dir into "", which matches no marker.
     */
    private String currentDir = "";

    public FileListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.storageManager = new StorageManager(context);
    }

    public void setData(String dir, List<LocalFileItem> files) {
        currentDir = dir == null ? "" : dir;
        items.clear();
        if (files != null) {
            items.addAll(files);
        }
    }

    /**
     * Only the rows are dropped; checked paths stay.
     */
    public void clearData() {
        items.clear();
    }

    /**
     * Returns null out of range, while getView reads items directly and expects a valid position.
     */
    public LocalFileItem getFileItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public boolean isSelected(LocalFileItem item) {
        return selectedPaths.contains(item.path);
    }

    public void setSelected(LocalFileItem item, boolean selected) {
        if (selected) {
            selectedPaths.add(item.path);
        } else {
            selectedPaths.remove(item.path);
        }
    }

    public void clearSelection() {
        selectedPaths.clear();
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public List<String> getSelectedPaths() {
        // A copy, so the caller can change it without touching the selection.
        return new ArrayList<String>(selectedPaths);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LocalFileItem getItem(int position) {
        return getFileItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // One-time setup of an inflated row; reused rows already have these visibilities.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_item_dir, parent, false);
            view.findViewById(R.id.layout_pull_down_for_more).setVisibility(View.GONE);
            view.findViewById(R.id.ll_dir_info).setVisibility(View.VISIBLE);
        }
        ImageBox icon = (ImageBox) view.findViewById(R.id.dir_img);
        TextView nameText = (TextView) view.findViewById(R.id.dir_name);
        TextView infoText = (TextView) view.findViewById(R.id.dir_path);
        AnimateCheckBox checkBox = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
        // Hidden on every bind, whatever the recycled view showed.
        view.findViewById(R.id.count).setVisibility(View.GONE);

        LocalFileItem item = items.get(position);
        if (LocalFileType.DIR.equals(item.type)) {
            // In the virtual root, a storage root row shows the StorageManager label for its path
            // rather than the last path segment.
            nameText.setText(ROOT_DIR.equals(currentDir) ? storageManager.getPathLabel(context, item.path) : item.name);
            infoText.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            icon.setImageResource(ROOT_DIR.equals(currentDir) ? storageManager.getFileUploadIcon(item.path)
                    : FileIconHelper.getInstance().getSmallIconRes("folders"));
        } else {
            nameText.setText(item.name);
            infoText.setVisibility(View.VISIBLE);
            // Fills file_modify_and_size with the relative modified date and the short byte size,
            // in that order.
            infoText.setText(context.getString(R.string.file_modify_and_size,
                    DateUtils.formatRelativeDate(item.modifiedTime), SizeFormatter.formatBytesShort(item.size)));
            checkBox.setVisibility(View.VISIBLE);
            // Set on every bind, because a recycled row keeps the check state of the row it showed
            // before.
            if (isSelected(item)) {
                checkBox.check();
            } else {
                checkBox.uncheck();
            }
            // The icon is chosen by the file name's extension.
            icon.setImageResource(FileIconHelper.getInstance().getSmallIconRes(FileUtils2.getExtension(item.name)));
        }
        return view;
    }
}
