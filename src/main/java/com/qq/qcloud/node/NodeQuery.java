package com.qq.qcloud.node;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.core.VideoNode;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.PreferenceUtil;

/** Reads the stored cloud files for the older player. */
public class NodeQuery {

    /** The video with this row id and where playing it stopped last; null when none is stored. */
    public VideoNode findNode(long itemId) {
        ListItems.CommonItem item = MetaItemQuery.getItemById(itemId);
        if (item == null) {
            return null;
        }
        long duration = item instanceof ListItems.VideoItem ? ((ListItems.VideoItem) item).getDurationMs() : 0L;
        return new VideoNode(item.getFileId(), item.getName(), duration,
                PreferenceUtil.getPlayProgress(item.getFileId(), 0));
    }
}
