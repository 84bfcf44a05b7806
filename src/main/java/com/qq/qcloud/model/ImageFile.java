package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/** A cloud picture as the older screens hold it, with the address of its thumbnail. */
public class ImageFile extends MediaFile {
    public String thumbnailUrl;

    public ImageFile(ListItems.FileItem item) {
        super(item);
    }
}
