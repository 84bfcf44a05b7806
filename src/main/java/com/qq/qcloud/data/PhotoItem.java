package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/**
 * One photo of the photo library's time line: the cloud item of a picture and the time it was
 * taken (the time the list is sorted and grouped by).
 */
public class PhotoItem extends CloudFileItem {
    public long takenTime;

    public PhotoItem(ListItems.CommonItem item) {
        super(item);
        takenTime = item.modifyTime;
    }
}
