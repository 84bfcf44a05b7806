package com.qq.qcloud.cloudfile;

import com.qq.qcloud.adapter.ListItems;

/**
 * One cloud file as CloudFileManager finds it, over the current app's list item.
 */
public class CloudFileInfo {

    private final ListItems.CommonItem item;

    public CloudFileInfo(ListItems.CommonItem item) {
        this.item = item;
    }

    public FileStatus getStatus() {
        return new FileStatus(item.getLocalPath() != null);
    }
}
