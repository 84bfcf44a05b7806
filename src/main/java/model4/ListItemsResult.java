/*
 * Holds the directory and file entries of a listing and converts both into the adapter's common
 * item type through ListItemConverter.
 */
package model4;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.utils.CollectionUtils;

import filelist.ListItemConverter;

import java.util.ArrayList;
import java.util.List;

public class ListItemsResult {

    public List<DirItem> dirs;
    public List<FileBean> files;


    /**
     * Directories come first, then files; a null or empty list adds nothing, so with both empty
     * the result is an empty list, never null.
     */
    public List<ListItems.CommonItem> toCommonItems() {
        List<ListItems.CommonItem> commonItemList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dirs)) {
            List<ListItems.CommonItem> commonItems = ListItemConverter.convertDirItems(dirs);
            commonItemList.addAll(commonItems);
        }

        if (CollectionUtils.isNotEmpty(files)) {
            List<ListItems.CommonItem> commonItems = ListItemConverter.convertFileBeans(files);
            commonItemList.addAll(commonItems);
        }

        return commonItemList;
    }
}
