package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;

/** One audio of the library list, read from the current app's list item. */
public class AudioItem extends CloudFileItem {
    public AudioItem(ListItems.AudioItem item) {
        super(item);
    }
}
