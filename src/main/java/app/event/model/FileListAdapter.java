/*
 * Backs a file-picker list. setDirectory or setDirectoryKeepingChecked takes a raw listing,
 * removes duplicates, sorts it, stores it in items and records each regular file's path in
 * selectedPaths as the set of checkable entries. getView recycles rows through FileItemHolder, and
 * bindItem fills each row. Checked state lives in checkedPaths as absolute paths, kept apart from
 * the listing so checks can survive a directory change when asked. Select-all and the counts come
 * from comparing checkedPaths with selectedPaths, and rows under the virtual root "/V_ROOT" take
 * labels and icons from StorageManager.
 */
package app.event.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.AnimateCheckBox;

import corona.graffito.visual.Scale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件一览适配器
 */
public class FileListAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public final StorageManager fileHelper;
    public final List<FileInfo> items = new ArrayList<>();
    /**
     * Paths of the regular files in the current listing, that is, everything that can be checked.
     * Directories are left out, so select-all never checks a folder. The set is rebuilt on every
     * setDirectory call.
     */
    public final Set<String> selectedPaths = new HashSet<>();
    /**
     * Holds checked paths in the order they were checked. Because it is a List rather than a Set,
     * setChecked and setAllChecked test contains before adding so that no path appears twice.
     */
    public final List<String> checkedPaths = new ArrayList<>();
    /**
     * Stays empty until the first setDirectory call. bindItem compares it with "/V_ROOT" to switch
     * to storage-root labels and icons.
     */
    public String currentDir = "";

    public final Comparator<FileInfo> comparator;

    public FileListAdapter(Context context) {
        // Directories sort before files. Within each group, the newer modifiedDate comes first,
        // and ties are broken by name in ascending order. Example: file A modified at 2000 and
        // file B at 1000 give diff 1000 > 0, so A sorts before B. Only the sign of the long
        // difference is used, so large gaps are never narrowed to int.
        this.comparator = new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                if (a.isDirectory() && !b.isDirectory()) return -1;
                if (!a.isDirectory() && b.isDirectory()) return 1;
                long diff = a.modifiedDate - b.modifiedDate;
                if (diff > 0) return -1;
                if (diff < 0) return 1;
                return a.name.compareTo(b.name);
            }
        };
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fileHelper = new StorageManager(context);
    }

    /** 绑定条目 */
    public final void bindItem(FileItemHolder holder, FileInfo item) {
        String displayName;

        // At the virtual root each entry is a storage volume, so the shown name comes from
        // StorageManager by path instead of the folder's own name.
        if (currentDir.equals("/V_ROOT")) {
            displayName = fileHelper.getPathLabel(context, item.absolutePath);
        } else {
            displayName = item.name;
        }
        holder.nameText.setText(displayName);

        // Directories get no checkbox and no date/size line, which matches selectedPaths holding
        // files only.
        if (item.isDirectory()) {
            holder.pathText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.thumbnail.setScaleAs(Scale.FIT_CENTER);
            holder.thumbnail.setVisibility(View.VISIBLE);

            if (currentDir.equals("/V_ROOT")) {
                holder.thumbnail.setImageResource(fileHelper.getFileUploadIcon(item.absolutePath));
            } else {
                holder.thumbnail.setImageResource(FileIconHelper.getInstance().getSmallIconRes("folders"));
            }
            //显示目录对应的应用
            String appLabel = AppLabels.labels.get(item.name);
            // The app label shows only when the folder's path equals the SD card root plus its
            // name. A folder with the same name deeper in the tree fails that comparison and hides
            // countText. Rows are recycled, so every branch sets countText's visibility
            // explicitly.
            if(!TextUtils.isEmpty(appLabel)){
                String tmp = StorageUtils.getSdCardRoot() + item.name;
                if(TextUtils.equals(item.absolutePath, tmp)){
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText(appLabel);
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
            }else{
                holder.countText.setVisibility(View.GONE);
            }

        } else {

            // countText is cleared because a recycled row may still show a folder's app label.
            holder.countText.setVisibility(View.GONE);
            holder.countText.setText("");

            holder.pathText.setVisibility(View.VISIBLE);//显示修改时间和文件大小
            String modifyTime = DateUtils.formatRelativeDate(item.modifiedDate);
            String fileSize = SizeFormatter.formatBytesShort(item.size);
            holder.pathText.setText(context.getString(R.string.file_modify_and_size, modifyTime, fileSize));
            String extension = FileUtils2.getExtension(item.name);

            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set from checkedPaths on every bind rather than kept in the view, so
            // a recycled row never carries another file's check.
            if (isChecked(item)) {
                holder.checkBox.check();
            } else {
                holder.checkBox.uncheck();
            }

            //显示图标logo
            if (FileIconHelper.getInstance().isPhoto(extension) || FileIconHelper.getInstance().isVideo(extension)) {
                holder.thumbnail.setScaleAs(Scale.FIT_CENTER);
                // HEIC files only get the static placeholder. Other photos and videos load a
                // thumbnail through setAtLeast(256), with the same drawable as placeholder and
                // fallback.
                if ("heic".equalsIgnoreCase(extension)) {
                    holder.thumbnail.setImageResource(R.drawable.common_default_photo_150);
                } else {
                    holder.thumbnail.setAtLeast(256).setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150).setImagePath(item.absolutePath);
                }
            } else {
                holder.thumbnail.setScaleAs(Scale.FIT_CENTER);
                holder.thumbnail.setImageResource(FileIconHelper.getInstance().getSmallIconRes(extension));
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public FileInfo getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it is not stable across a new setDirectory call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemHolder holder;
        View view;

        // A row is inflated only when there is no view to recycle. Its child views are cached in a
        // holder stored as the row's tag, so later binds skip findViewById. The shared layout's
        // pull-down part is hidden and its info block shown.
        if (convertView == null) {
            holder = new FileItemHolder();
            view = inflater.inflate(R.layout.listview_item_dir, parent, false);
            holder.thumbnail = (ImageBox) view.findViewById(R.id.dir_img);
            holder.nameText = (TextView) view.findViewById(R.id.dir_name);
            holder.pathText = (TextView) view.findViewById(R.id.dir_path);
            holder.checkBox = (AnimateCheckBox) view.findViewById(R.id.file_select_status);
            holder.countText = (TextView) view.findViewById(R.id.count);
            view.findViewById(R.id.layout_pull_down_for_more).setVisibility(View.GONE);
            view.findViewById(R.id.ll_dir_info).setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FileItemHolder) convertView.getTag();
        }
        bindItem(holder, getItem(position));
        return view;
    }

    /**
     * Clears the listing and the checkable set but leaves checkedPaths alone, which is what lets
     * setDirectoryKeepingChecked carry checks across directories.
     */
    public void clearItems() {
        items.clear();
        selectedPaths.clear();
    }

    /**
     * 排序文件列表
     */
    public final List<FileInfo> sortFiles(List<FileInfo> list) {
        // A null or empty list is returned as is, without copying.
        if (list == null || list.isEmpty()) {
            return list;
        }
        // Going through a HashSet drops entries that FileInfo treats as equal and discards the
        // input order; the comparator then restores a fixed order. The caller's list object is not
        // modified.
        Set<FileInfo> set = new HashSet<>(list);
        list = new ArrayList<>(set);
        Collections.sort(list, comparator);
        return list;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }


    /**
     * Returns a copy, so callers cannot change the adapter's checked list through it.
     */
    public List<String> getCheckedPaths() {
        return new ArrayList<>(checkedPaths);
    }


    public int getCheckedCount() {
        return checkedPaths.size();
    }


    /**
     * Returns false for a listing with no files, even though containsAll on an empty set would be
     * true. Checks on files from other directories do not affect the result.
     */
    public boolean isAllChecked() {
        return !selectedPaths.isEmpty() && checkedPaths.containsAll(selectedPaths);
    }

    public boolean isChecked(FileInfo item) {
        return checkedPaths.contains(item.absolutePath);
    }

    public void clearChecked() {
        checkedPaths.clear();
    }


    public void setDirectory(String currentDir, List<FileInfo> list) {
        setDirectoryKeepingChecked(currentDir, list, false);
    }


    /**
     * The order matters here. The input is sorted first, clearItems then empties items and
     * selectedPaths, and selectedPaths is refilled from files only. With isKeep false, checks
     * outside the new listing are dropped; with isKeep true they stay, so getCheckedCount can
     * exceed getSelectedCount. Example: checked {/a/x, /b/y} and new files {/b/y, /b/z} leave
     * {/b/y} when isKeep is false, and both paths when it is true.
     */
    public void setDirectoryKeepingChecked(String currentDir, List<FileInfo> list, boolean isKeep) {
        this.currentDir = currentDir;
        List<FileInfo> sortedList = sortFiles(list);
        clearItems();
        items.addAll(sortedList);
        for (FileInfo item : items) {
            if (item.isFile()) {
                selectedPaths.add(item.absolutePath);
            }
        }
        if (!isKeep) {
            checkedPaths.retainAll(selectedPaths);
        }
    }

    /**
     * Adding is idempotent, and removing an absent path does nothing. No notifyDataSetChanged is
     * issued here, so callers refresh the list themselves.
     */
    public void setChecked(FileInfo item, boolean checked, View v) {
        if (checked) {
            if (!checkedPaths.contains(item.absolutePath)) {
                checkedPaths.add(item.absolutePath);
            }
        } else {
            checkedPaths.remove(item.absolutePath);
        }
    }

    /**
     * Touches only files of the current listing. Checking appends the missing ones in
     * selectedPaths' iteration order; unchecking removes them and keeps checks from other
     * directories.
     */
    public void setAllChecked(boolean checked) {
        if (checked) {
            for (String path : selectedPaths) {
                if (!checkedPaths.contains(path)) {
                    checkedPaths.add(path);
                }
            }
        } else {
            checkedPaths.removeAll(selectedPaths);
        }
    }

    public static class FileItemHolder {
        public ImageBox thumbnail;
        public TextView nameText;
        public TextView pathText;
        public AnimateCheckBox checkBox;
        public TextView countText;
    }
}
