package com.qq.qcloud.meta.datasource;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.FileItem;
import com.qq.qcloud.model.VideoItem;

/** Reads one stored cloud file for the older screens, a video as a {@link VideoItem}. */
public final class FileDataSource {

    private FileDataSource() {
    }

    /** The file with this row id, or null when none is stored. Reads the database. */
    public static FileItem getById(long id) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(id);
        if (item == null) {
            return null;
        }
        return item instanceof ListItems.VideoItem ? new VideoItem((ListItems.VideoItem) item) : new FileItem(item);
    }
}
