package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItem;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryVideoTimeDataSource;

/** The video library (of any length), newest first, from the video category of the meta data. */
public class VideoDataSource extends MetaDataSource<ListItems.VideoItem, ListItem, Long> {
    /** CategoryVideoTimeDataSource's duration bucket for no filter by length. */
    private static final int ANY_LENGTH = -1;

    @Override
    protected BaseDataSource<ListItems.VideoItem, ?> createSource(Context context, long uin) {
        return new CategoryVideoTimeDataSource(context, uin, ANY_LENGTH);
    }

    @Override
    protected ListItem convert(ListItems.VideoItem item) {
        return new ListItem(item);
    }
}
