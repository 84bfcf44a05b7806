package app.result;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;

import java.util.ArrayList;
import java.util.List;

import filelist.ListItemConverter;

/**
 * The folders and files of one feed as the server lists them, folders first.
 */
public class FeedItemsResult {
    public List<DirItem> dirList;
    public List<FileBean> fileList;

    /**
     * Both lists as list items, folders before files, each in the server's order.
     */
    public List<ListItems.CommonItem> getItems() {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        if (dirList != null) {
            items.addAll(ListItemConverter.convertDirItems(dirList));
        }
        if (fileList != null) {
            items.addAll(ListItemConverter.convertFileBeans(fileList));
        }
        return items;
    }
}
