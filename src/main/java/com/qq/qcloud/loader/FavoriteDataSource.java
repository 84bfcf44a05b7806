/*
 * Feeds the favorites to MetaDataSource. A FavoriteTimeDataSource for the account supplies the
 * rows, and each row is wrapped as a CloudFileItem.
 */
package com.qq.qcloud.loader;

import android.content.Context;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.FavoriteTimeDataSource;
import com.qq.qcloud.model.CloudFileItem;

/** The user's favorites (files and notes), in the meta data's favorite order. */
public class FavoriteDataSource extends MetaDataSource<ListItems.CommonItem, CloudFileItem, Long> {
    @Override
    protected BaseDataSource<ListItems.CommonItem, ?> createSource(Context context, long uin) {
        return new FavoriteTimeDataSource(context, uin);
    }

    @Override
    protected CloudFileItem convert(ListItems.CommonItem item) {
        // Folders come as a plain CloudFileItem here, not as the CloudDirItem that
        // CommonItemProvider.toCloudFileItem would give.
        return new CloudFileItem(item);
    }
}
