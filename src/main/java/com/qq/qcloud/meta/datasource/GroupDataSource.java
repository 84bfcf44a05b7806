package com.qq.qcloud.meta.datasource;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;

/** The account's photo groups, as the meta data's groups (PhotoGroupDataSource) hold them. */
public class GroupDataSource extends GalleryDataSource<ListItems.GalleryItem, Long> {

    public GroupDataSource(Context context, long uin) {
        super(context, uin);
    }

    @Override
    protected BaseDataSource<ListItems.GalleryItem, Long> createSource(Context context, long uin) {
        return new PhotoGroupDataSource(context, uin);
    }
}
