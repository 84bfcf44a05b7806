/*
 * Feeds the account's photo groups from meta.datasource.PhotoGroupDataSource through
 * MetaDataSource, wrapping each group row in a PhotoGroupItem.
 */
package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.PhotoGroupItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;

/**
 * The user's photo groups, read from the meta data's groups (meta.datasource.PhotoGroupDataSource).
 */
public class PhotoGroupDataSource extends MetaDataSource<ListItems.GalleryItem, PhotoGroupItem, Long> {
    private final Context context;

    public PhotoGroupDataSource(long userId, Context context) {
        this.context = context;
    }

    @Override
    protected BaseDataSource<ListItems.GalleryItem, ?> createSource(Context appContext, long uin) {
        // The constructor's context is used when given; if it is null, the context passed in by
        // open is used.
        return new com.qq.qcloud.meta.datasource.PhotoGroupDataSource(
                context != null ? context : appContext, uin);
    }

    @Override
    protected PhotoGroupItem convert(ListItems.GalleryItem item) {
        return new PhotoGroupItem(item);
    }
}
