package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/**
 * A folder of the disk list: a cloud item of type 7 that also tells how many dirs and files it
 * holds, and whether it is the album's time line (a virtual folder the user cannot select).
 */
public class CloudDirItem extends CloudFileItem {
    public boolean timeLine;
    public int dirCount;
    public int fileCount;

    public CloudDirItem() {
        type = 7;
        fileType = 7;
    }

    public CloudDirItem(ListItems.CommonItem item) {
        super(item);
        if (item instanceof ListItems.DirItem) {
            dirCount = ((ListItems.DirItem) item).dirCount;
            fileCount = ((ListItems.DirItem) item).fileCount;
        }
    }
}
