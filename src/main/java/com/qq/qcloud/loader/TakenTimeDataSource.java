package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.PhotoItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryPhotoTimeDataSource;

/**
 * The user's photos by the time they were taken, read from the photo category of the meta data.
 */
public class TakenTimeDataSource extends MetaDataSource<ListItems.ImageItem, PhotoItem, Long> {
    private final int listType;
    private final Context context;

    public TakenTimeDataSource(int listType, long userId, Context context) {
        this.listType = listType;
        this.context = context;
    }

    @Override
    protected BaseDataSource<ListItems.ImageItem, ?> createSource(Context appContext, long uin) {
        // Every picture type (no gif/png/jpg filter) for the taken-time list.
        return new CategoryPhotoTimeDataSource(context != null ? context : appContext, uin,
                CategoryPhotoTimeDataSource.OrderBy.UPLOAD_TIME, listType);
    }

    @Override
    protected PhotoItem convert(ListItems.ImageItem item) {
        return new PhotoItem(item);
    }
}
