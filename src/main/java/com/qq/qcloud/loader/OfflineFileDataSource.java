package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.OfflineFileItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

/** The QQ offline files: what the meta data holds in the offline folder (by its row id), newest first. */
public class OfflineFileDataSource extends MetaDataSource<ListItems.CommonItem, OfflineFileItem, Long> {
    private final long parentId;

    public OfflineFileDataSource(long parentId) {
        this.parentId = parentId;
    }

    @Override
    protected BaseDataSource<ListItems.CommonItem, ?> createSource(Context context, long uin) {
        ListItems.CommonItem parent = MetaItemQuery.getItemById(parentId);
        // No folder: a key no row has, so the list is empty.
        String parentKey = parent == null || parent.getCloudKey() == null ? "" : parent.getCloudKey();
        return new DiskTimeSortDataSource(context, uin, parentKey, false);
    }

    @Override
    protected OfflineFileItem convert(ListItems.CommonItem item) {
        CloudFileItem read = new CloudFileItem(item);
        OfflineFileItem file = new OfflineFileItem();
        file.id = read.id;
        file.name = read.name;
        file.cloudKey = read.cloudKey;
        file.fileType = read.fileType;
        file.fileName = read.fileName;
        file.fileId = read.fileId;
        file.type = read.type;
        file.key = read.key;
        file.category = read.category;
        file.virtual = read.virtual;
        file.item = item;
        return file;
    }
}
