package com.qq.qcloud.model;

import com.qq.qcloud.adapter.ListItems;

/** A cloud video as the older screens hold it: its length and where playback stands, in ms. */
public class VideoItem extends FileItem {

    private final long duration;
    public int playPosition;

    public VideoItem(ListItems.VideoItem item) {
        super(item);
        duration = item.getDuration();
    }

    public long getDuration() {
        return duration;
    }
}
