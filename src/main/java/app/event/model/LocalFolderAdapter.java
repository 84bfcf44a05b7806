/*
 * Backs a list for picking a local folder: updateData merges a directory listing into allFiles and
 * counts its plain files, applyFilter copies either the directories or every entry into
 * visibleFiles, and getView draws visibleFiles rows plus an optional trailing footer. currentPath,
 * foldersOnly and hiddenFileCount are shared state read by the filter, the footer logic and the
 * row binding. setFoldersOnly changes the mode, but visibleFiles only follows after the next
 * applyFilter call. When currentPath is "/V_ROOT", rows take their icon and name from
 * StorageManager and no footer is added.
 */
package app.event.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.FileUtils2;

import corona.graffito.visual.Scale;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件夹选择列表的适配器。<br/>
 * 分文件夹选择模式和文件选择模式
 */
public class LocalFolderAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    /**
     * Rows actually shown; applyFilter rebuilds it from allFiles, and getItem indexes into it.
     */
    public List<FileInfo> visibleFiles = new ArrayList<FileInfo>();
    /**
     * Every entry passed to updateData since the last clear(); new entries are appended, never
     * replaced.
     */
    public List<FileInfo> allFiles = new ArrayList<FileInfo>();
    public String currentPath = "";

    public boolean foldersOnly = true;
    /**
     * Number of plain files in the last list given to updateData, reset on each call; the footer
     * reports it as the hidden count.
     */
    public int hiddenFileCount = 0;
    public final StorageManager rootHelper;
    public View.OnClickListener footerClickListener;

    public LocalFolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootHelper = new StorageManager(context);
    }

    /**
     * Two types keep the footer (type 1, last position) and folder rows in separate recycling
     * pools, so a footer view is never handed back as convertView for a row whose tag is cast to
     * FolderViewHolder.
     */
    @Override public int getViewTypeCount() {
        return 2;
    }

    @Override public int getItemViewType(int position) {
        return isFooterPosition(position) ? 1 : 0;
    }

    public final boolean isFooterPosition(int position) {
        return shouldShowFooter() && position + 1 == getCount();
    }

    /**
     * An empty visibleFiles gives 0 rows even when hiddenFileCount is non-zero, so the footer
     * never appears alone. Example: 3 visible folders with the footer shown gives 4, and position
     * 3 is the footer.
     */
    @Override public int getCount() {
        if (getVisibleSize() == 0) {
            return 0;
        } else if (shouldShowFooter()) {
            return getVisibleSize() + 1;
        } else {
            return getVisibleSize();
        }
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // The footer is inflated fresh on each call and ignores convertView.
        if (isFooterPosition(position)) {
            return createFooter();
        }
        FolderViewHolder holder;
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_local_folder, null);
            holder.icon = (ImageBox) convertView.findViewById(R.id.select_folder_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.select_folder_item_name);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        bindViewHolder(position, holder);
        return convertView;
    }

    public void updateData(String path, List<FileInfo> newList) {
        // A different path resets the mode to folders only; the same path keeps the current mode.
        if (!path.equals(currentPath)) {
            foldersOnly = true;
        }
        currentPath = path;
        // Zeroed before the null check, so a null list leaves visibleFiles untouched while the
        // footer reports no hidden files.
        hiddenFileCount = 0;
        if (newList == null)
            return;
        // Appends, so entries from earlier calls stay until clear() is called.
        allFiles.addAll(newList);
        for (FileInfo fileInfo : newList) {
            if (fileInfo.isFile()) {
                hiddenFileCount++;
            }
        }
        applyFilter();
    }

    public final void bindViewHolder(int position, FolderViewHolder holder) {
        FileInfo item = getItem(position);
        String ext = FileUtils2.getExtension(item.name);
        if (item.isDirectory()) {
            holder.icon.setScaleAs(Scale.FIT_CENTER);
            // A recycled holder may have shown a photo; the path is reset here and in the last
            // branch before a plain resource is set.
            holder.icon.setImagePath(null);
            // At "/V_ROOT" each directory gets a storage icon looked up by its absolutePath
            // instead of the generic folder icon.
            if (currentPath.equals("/V_ROOT")) {
                holder.icon.setImageResource(rootHelper.getStorageIcon(item.absolutePath));
            } else {
                holder.icon.setImageResource(FileIconHelper.getInstance().getSmallIconRes("folders"));
            }
        } else if (FileIconHelper.getInstance().isPhoto(ext)) {
            holder.icon.setScaleAs(Scale.FIT_CENTER);
            // Photos load from the file path, using the same drawable as placeholder and as
            // fallback.
            holder.icon.setAtLeast(256).setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150).setImagePath(item.absolutePath);
        } else {
            holder.icon.setScaleAs(Scale.FIT_CENTER);
            holder.icon.setImagePath(null);
            holder.icon.setImageResource(FileIconHelper.getInstance().getSmallIconRes(ext));
        }

        String name = currentPath.equals("/V_ROOT") ? rootHelper.getStorageName(context, item.absolutePath) : item.name;
        holder.name.setText(name);
    }

    public void clear() {
        allFiles.clear();
        visibleFiles.clear();
    }

    public int getVisibleSize() {
        return visibleFiles.size();
    }

    @Override public FileInfo getItem(int position) {
        return visibleFiles.get(position);
    }

    /**
     * Example: allFiles with two folders and one file gives two rows when foldersOnly is true and
     * three otherwise.
     */
    public void applyFilter() {
        visibleFiles.clear();
        if (foldersOnly) {
            for (FileInfo info : allFiles) {
                if (info.isDirectory()) {
                    visibleFiles.add(info);
                }
            }
        } else {
            visibleFiles.addAll(allFiles);
        }
    }

    /**
     * Only stores the flag; visibleFiles is not rebuilt until applyFilter runs.
     */
    public void setFoldersOnly(boolean disableFile) {
        this.foldersOnly = disableFile;
    }

    public final View createFooter() {
        View footer = inflater.inflate(R.layout.listview_picker_local_folder_footer, null);
        View fileEmpty = footer.findViewById(R.id.show_file);
        View folderEmpty = footer.findViewById(R.id.show_dir);
        TextView emptyTips = (TextView) footer.findViewById(R.id.click_ok_tips);
        // With no hidden files the footer shows the visible folder count; otherwise it shows the
        // hidden file count and an underlined link.
        if (hiddenFileCount == 0) {
            fileEmpty.setVisibility(View.GONE);
            folderEmpty.setVisibility(View.VISIBLE);
            TextView sum = (TextView) footer.findViewById(R.id.dir_sum);
            sum.setText(context.getString(R.string.picker_local_dir_count_text, getVisibleSize()));
        } else {
            fileEmpty.setVisibility(View.VISIBLE);
            folderEmpty.setVisibility(View.GONE);
            TextView sum = (TextView) footer.findViewById(R.id.file_sum);
            sum.setText(context.getString(R.string.picker_local_folder_hide_file_count, hiddenFileCount));
            TextView hintBtn = (TextView) footer.findViewById(R.id.show_files);
            SpannableString spanStr = new SpannableString(hintBtn.getText());
            spanStr.setSpan(new UnderlineSpan(), 0, hintBtn.getText().length(), 0);
            hintBtn.setText(spanStr);
            // footerClickListener is read at click time, so a listener set after the footer was
            // built still applies, and a null one makes the tap do nothing.
            hintBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (footerClickListener != null) {
                        footerClickListener.onClick(v);
                    }
                }
            });
        }
        emptyTips.setText(context.getString(R.string.picker_local_dir_empty));
        // Marks the footer clickable so taps on it are handled by the footer view rather than
        // being passed on as a list item click.
        footer.setClickable(true);
        return footer;
    }

    public void setFooterClickListener(View.OnClickListener onClickListener) {
        footerClickListener = onClickListener;
    }

    /**
     * No footer at "/V_ROOT" or when files are already listed; otherwise it appears if there is
     * anything to report. Example: folders only, 0 folders and 2 files gives true here, yet
     * getCount still returns 0.
     */
    public boolean shouldShowFooter() {
        if (currentPath.equals("/V_ROOT")) {
            return false;
        } else if (!foldersOnly) {
            return false;
        } else {
            return getVisibleSize() != 0 || hiddenFileCount != 0;
        }
    }

    public static class FolderViewHolder {
        public ImageBox icon;
        public TextView name;
    }

}
