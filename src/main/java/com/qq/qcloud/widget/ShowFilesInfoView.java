/*
 * Shows a file or a group of items as a name line, a size or summary line and a large icon, for
 * several kinds of input. The constructors inflate the layout into this view and keep its three
 * child views. Each setter then fills the name, sets or hides the size line and picks an icon.
 * Setters that use a type-icon resource then call resetIconPadding; setItems loads the icon
 * through iconView.loadItems, and thumbnail paths skip the padding. A hidden size line stays
 * hidden through later setText calls; only the showItemSpecial branch of setItems makes it visible
 * again.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.openin.OpenInUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowFilesInfoView extends RelativeLayout {
    public TextView fileNameView;
    public TextView fileSizeView;
    public ImageBox iconView;
    /**
     * Read only by setItems, so it must be set before that call to take effect.
     */
    public boolean showItemSpecial = false;

    public ShowFilesInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShowFilesInfoView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Clears any background from the icon and pads it by 5 dp on each side, converted to pixels
     * for the current screen.
     */
    public final void resetIconPadding() {
        iconView.setBackgroundDrawable(null);
        int iconResPadding = UIHelper2.dpToPx(getContext(), 5.0F);
        iconView.setPadding(iconResPadding, iconResPadding, iconResPadding, iconResPadding);
    }

    /**
     * Picks one of four strings by which counts are zero. For example, dir=2 and file=0 gives the
     * folders-only string with 2. The combined string takes the file count before the folder
     * count.
     */
    public final String getDirInfoText(int dir, int file) {
        String info;
        if (dir == 0 && file == 0) {
            info = getContext().getString(R.string.view_dir_info_empty);
        } else if (dir == 0) {
            info = getContext().getString(R.string.view_dir_count_only_file, file);
        } else if (file == 0) {
            info = getContext().getString(R.string.view_dir_count_only_folder, dir);
        } else {
            info = getContext().getString(R.string.view_dir_info, file, dir);
        }

        return info;
    }

    public final void initViews(Context context) {
        // With attachToRoot set to true, the returned view is this layout, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_files_information, this, true);
        fileNameView = (TextView) view
                .findViewById(R.id.file_name);
        fileSizeView = (TextView) view
                .findViewById(R.id.file_size);
        iconView = (ImageBox) view
                .findViewById(R.id.file_icon);
    }

    public boolean hasMultipleItems(List<ListItems.CommonItem> items) {
        // An empty list counts as a single item here, so callers must still guard against empty
        // input.
        return items.size() > 1;
    }

    public void setItem(ListItems.CommonItem item) {
        List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>(1);
        list.add(item);
        setItems(list);
    }

    /** Shows the older screens' cloud items, read again from the meta table by their row ids. */
    public void setFiles(List<com.qq.qcloud.model.CloudFileItem> files) {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>(files.size());
        for (com.qq.qcloud.model.CloudFileItem file : files) {
            // Items with no row for their id are skipped; if none are found, the view is left
            // unchanged.
            ListItems.CommonItem item = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemById(file.id);
            if (item != null) {
                items.add(item);
            }
        }
        if (!items.isEmpty()) {
            setItems(items);
        }
    }

    public void setItems(List<ListItems.CommonItem> items) {
        // The list must not be empty, because the first item drives the name, the size and the
        // special labels.
        ListItems.CommonItem item = items.get(0);
        final boolean hasMultipleItems = hasMultipleItems(items);

        // 设置名字
        if (hasMultipleItems) {
            fileNameView.setText(getContext().getString(R.string.file_name_more_file, item.getName(), items.size()));
        } else {
            String filePath = item.getName();
            fileNameView.setText(filePath);

            String extension = FileUtils2.getFileKey(filePath);
            iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(extension));
        }

        // A DirItem first shows folder and file counts even when several items are given; several
        // items led by a file hide the size line.
        if (!hasMultipleItems && item instanceof ListItems.FileItem) {
            fileSizeView.setText(((ListItems.FileItem) item).getSizeText());
        } else if (item instanceof ListItems.DirItem) {
            ListItems.DirItem dirItem = (ListItems.DirItem) item;
            fileSizeView.setText(getDirInfoText(dirItem.dirCount, dirItem.fileCount));
        } else {
            fileSizeView.setVisibility(View.GONE);
        }

        if (showItemSpecial) {
            // Types 6 and 3 replace the name with a type label and move the item name (or the
            // "more items" form) into the size line, which is forced visible.
            if (item.type == 6 ||
                    item.type == 3) {
                if (item.type == 6) {
                    fileNameView.setText(R.string.open_in_type_name_note);
                } else if (item.type == 3) {
                    fileNameView.setText(R.string.open_in_type_name_article);
                }
                fileSizeView.setText(hasMultipleItems ? getContext().getString(R.string.file_name_more_item,
                        item.getName()) : item.getName());
                fileSizeView.setVisibility((View.VISIBLE));
            }
        }
        // 设置icon
        iconView.loadItems(items, ImageSpec.LARGE);
        resetIconPadding();
    }

    public void setFilePaths(List<String> filePaths) {
        // Null or empty input leaves the view untouched.
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }
        File file = new File(filePaths.get(0));

        // set name
        if (filePaths.size() > 1) {
            fileNameView.setText(getContext().getString(R.string.file_name_more_file,
                    file.getName(), filePaths.size()));
        } else {
            fileNameView.setText(file.getName());
        }

        // set size
        if (filePaths.size() == 1) {
            // For a path that does not exist, File.length returns 0, so the size shows as zero.
            fileSizeView.setText(SizeFormatter.formatBytes(file.length()));
        } else {
            fileSizeView.setVisibility(View.GONE);
        }

        // set icon
        if (filePaths.size() == 1) {
            String ext = FileUtils2.getExtension(file.getName(), -1);
            if (FileIconHelper.getInstance().isPhoto(ext) || FileIconHelper.getInstance().isVideo(ext)) {
                // icon中存在图片或视频，需要加载缩略图
                // 加载缩略图
                iconView.setImageFile(file);
            } else {
                // icon中不存在图片或视频，只需要加载icon
                iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(ext));
                resetIconPadding();
            }
        } else {
            iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes("mix_files"));
            resetIconPadding();
        }

    }

    /** The views are made by the constructors; an older screen calls this before showing a file. */
    public void init() {
        // The constructors already set fileNameView, so this guard stops the layout being inflated
        // twice into this view.
        if (fileNameView == null) {
            initViews(getContext());
        }
    }

    /** Shows a shared note file by its name and type icon. */
    public void setFile(com.qq.qcloud.data.ImageFile file) {
        fileNameView.setText(file.fileName);
        fileSizeView.setVisibility(View.GONE);
        iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(FileUtils2.getExtension(file.fileName, -1)));
        resetIconPadding();
    }

    /** Shows one file of the older screens by its name and type icon. */
    public void setFileItem(com.qq.qcloud.model.CloudFileItem file) {
        fileNameView.setText(file.name);
        // The size line is hidden here and is not made visible again by later setters that only
        // set its text.
        fileSizeView.setVisibility(View.GONE);
        iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(FileUtils2.getFileKey(file.name)));
        resetIconPadding();
    }

    /** Shows a shared file by its name, size and type icon. */
    public void setFileInfo(com.qq.qcloud.activity.OpenInFileInfo info) {
        fileNameView.setText(info.name);
        // Sets the text but not the visibility, so the size stays hidden if an earlier call hid
        // it.
        fileSizeView.setText(SizeFormatter.formatBytes(info.getSize()));
        iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(FileUtils2.getExtension(info.name, -1)));
        resetIconPadding();
    }

    public void setShareInfo(OpenInUtils.ShareListResult result) {
        // Returns only when both lists are null. The count branch below treats a null list as
        // empty.
        if (result.getFiles() == null && result.getDirs() == null) {
            return;
        }
        // Counts files and folders together; the single-item branches below use this total to tell
        // one item from many.
        int allCount = 0;
        if (result.getFiles() != null) {
            allCount += result.getFiles().size();
        }
        if (result.getDirs() != null) {
            allCount += result.getDirs().size();
        }

        //Common
        if (allCount > 1) {
            fileNameView.setText(getContext().getString(R.string.file_name_more_item, result.getName()));
        } else {
            fileNameView.setText(result.getName());
        }
        // Exactly one item with a non-null file list. If the file list is empty and the folder
        // list holds the one entry, the state-2 label can still show; otherwise the size text is
        // left unchanged.
        if (allCount == 1 && result.getFiles() != null) {
            // one file
            if (result.getState() == 2) {
                fileSizeView.setText(R.string.lib_note);
            } else {
                if (result.getFiles().size() > 0) {
                    fileSizeView.setText(SizeFormatter.formatBytes(
                            result.getFiles().get(0).file_size.get()));
                }
            }
        } else {
            // mutil file or dir
            String countStr = "";
            if (result.getCount() > 0) {
                countStr = getContext().getString(R.string.view_dir_download_count, result.getCount());
            }
            // For example, 2 folders, 3 files and a count of 5 give the both-kinds summary with 3
            // and 2, two spaces, then the count string.
            fileSizeView.setText(getDirInfoText(result.getDirs() == null ? 0 : result.getDirs().size(),
                    result.getFiles() == null ? 0 : result.getFiles().size()) + "  " + countStr);
        }
        //Icon
        boolean hasFolder = allCount == 1 && result.getFiles() != null;
        if (hasFolder && result.getFiles().size() > 0) {
            //1个文件
            final String fileName = result.getFiles().get(0).file_name.get();
            final String ext = FileUtils2.getExtension(fileName, -1);
            if (FileIconHelper.getInstance().isPhoto(ext)) {
                //是图片，加载缩略图
                ListItems.FileItem item = new ListItems.FileItem();
                item.setName(result.getFiles().get(0).file_name.get());
                item.setSize(result.getFiles().get(0).file_size.get());
                item.setFileId(result.getFiles().get(0).file_id.get());
                item.setShareUrl(result.getShareUrl());

                // A photo keeps only the placeholder, fallback and share key set here, and the
                // padding is not reset.
                iconView.setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(R.drawable.common_default_photo_150)
                        .setImageShareKey(result.getOwnerName());
            } else {
                if (result.getState() == 2) {
                    iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes("note"));
                } else {
                    iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes(ext));
                }
                resetIconPadding();
            }
        } else if (allCount == 1) {
            //1个文件夹
            iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes("folders"));
            resetIconPadding();
        } else {
            // Reached for several items, and also for zero items when either list is non-null.
            iconView.setImageResource(FileIconHelper.getInstance().getBigIconRes("mix_files"));
            resetIconPadding();
        }
    }

    /**
     * Only affects the next setItems call.
     */
    public void setShowItemSepcial(boolean showItemSpecial) {
        this.showItemSpecial = showItemSpecial;
    }
}
