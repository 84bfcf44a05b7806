package com.qq.qcloud.loader;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.BasicMetaDataSource;
import com.qq.qcloud.meta.datasource.FavoriteTimeDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

/**
 * The files the user changed last, from the meta data's recent view: the rows the selection
 * picks (its one argument is the user's uin), in the given order.
 */
public class RecentDataSource extends MetaDataSource<ListItems.CommonItem, CloudFileItem, Long> {
    /** The most files the recent list shows. */
    private static final int MAX_COUNT = 100;

    private final String selection;
    private final String sortOrder;

    public RecentDataSource(String selection, String sortOrder) {
        this.selection = selection;
        this.sortOrder = sortOrder;
    }

    /** The user's valid files (no folders). */
    public static String defaultSelection() {
        return "work_basic_meta_big.uin = ? AND work_basic_meta_big.category_key > 0 AND work_basic_meta_big.valid = 1";
    }

    /** Newest change first, the first hundred. */
    public static String defaultSortOrder() {
        return "work_basic_meta_big.modify_time DESC limit " + MAX_COUNT;
    }

    @Override
    protected BaseDataSource<ListItems.CommonItem, ?> createSource(Context context, long uin) {
        return new RecentMetaSource(context, uin, selection, sortOrder);
    }

    @Override
    protected CloudFileItem convert(ListItems.CommonItem item) {
        return new CloudFileItem(item);
    }

    /** Reads the recent files in one page, with the favorites' row reading; follows every file category. */
    private static class RecentMetaSource extends FavoriteTimeDataSource {
        private final String selection;
        private final String sortOrder;

        RecentMetaSource(Context context, long uin, String selection, String sortOrder) {
            super(context, uin);
            this.selection = selection;
            this.sortOrder = sortOrder;
            Category.CategoryKey[] keys = {Category.CategoryKey.DOC, Category.CategoryKey.PHOTO,
                    Category.CategoryKey.VIDEO, Category.CategoryKey.AUDIO, Category.CategoryKey.OTHER};
            for (Category.CategoryKey key : keys) {
                tasks.add(new DataKey.CategoryKey(String.valueOf(key.getKey())));
            }
        }

        @Override
        public String getTag() {
            return "RecentDataSource";
        }

        @Override
        public List<ListItems.CommonItem> loadRange(Long start, Long end) {
            List<ListItems.CommonItem> res = new LinkedList<ListItems.CommonItem>();
            // The whole list is one page: the page after it (start == end) is empty.
            if (start.equals(end)) {
                return res;
            }
            Cursor c = null;
            try {
                c = ContentQueryHelper.query(context.getContentResolver(), PathUris.recentUri, BasicMetaDataSource.columns,
                        selection, new String[]{uin}, sortOrder);
                if (c != null) {
                    while (c.moveToNext()) {
                        ListItems.CommonItem item = readItem(c);
                        if (item != null) {
                            res.add(item);
                        }
                    }
                }
            } catch (Throwable th) {
                LogUtils.logWarnError(getTag(), th);
            } finally {
                CursorUtils.close(c);
            }
            return res;
        }
    }
}
