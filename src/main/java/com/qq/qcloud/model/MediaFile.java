package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/** A cloud file with its size, as the older screens hold it. */
public class MediaFile extends CloudFileItem {

    private long fileSize;

    public MediaFile(ListItems.FileItem item) {
        super(item);
        fileSize = item.getSize();
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFormattedSize() {
        return com.qq.qcloud.utils.SizeFormatter.formatSize(fileSize);
    }
}
