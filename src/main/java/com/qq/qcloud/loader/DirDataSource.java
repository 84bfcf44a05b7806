package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.data.CloudDirItem;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.DiskNameSortDataSource;
import com.qq.qcloud.meta.datasource.DiskTimeSortDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.model.CloudFileItem;

/**
 * What a folder of the disk (by its row id in the meta table) holds, as the meta data has it:
 * by name (LoaderConfig.DEFAULT) or newest first (LoaderConfig.SORTED). Folders come as
 * CloudDirItem.
 */
class DirDataSource<R> extends MetaDataSource<ListItems.CommonItem, CloudFileItem, R> {
    private final long dirId;
    private final int config;
    /** The request the source loads for; its filtered kinds are left out. */
    private final LoadRequest<R> request;

    DirDataSource(long dirId, int config, LoadRequest<R> request) {
        this.dirId = dirId;
        this.config = config;
        this.request = request;
    }

    @Override
    protected BaseDataSource<ListItems.CommonItem, ?> createSource(Context context, long uin) {
        ListItems.CommonItem dir = MetaItemQuery.getItemById(dirId);
        // No such folder: a key no row has, so the list is empty.
        String dirKey = dir == null || dir.getCloudKey() == null ? "" : dir.getCloudKey();
        if (config == LoaderConfig.SORTED) {
            return new DiskTimeSortDataSource(context, uin, dirKey, false);
        }
        return new DiskNameSortDataSource(context, uin, dirKey);
    }

    @Override
    protected CloudFileItem convert(ListItems.CommonItem item) {
        CloudFileItem file = CommonItemProvider.toCloudFileItem(item);
        return request.isFilteredOut(file) ? null : file;
    }
}
