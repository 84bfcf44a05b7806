package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/**
 * One group (album) of the photo library: its key and name, how many photos it holds, and whether
 * it is a group the system keeps (the default group), which the user cannot select.
 */
public class PhotoGroupItem extends CloudFileItem {
    public boolean isSystemGroup;
    public int count;
    /** The group's cover photo, null when it has none. */
    public ListItems.CommonItem cover;

    public PhotoGroupItem() {
    }

    public PhotoGroupItem(ListItems.GalleryItem group) {
        super(group);
        id = group.groupKey;
        isSystemGroup = group.defaultGroup;
        count = group.count;
        cover = group.coverItem;
    }
}
