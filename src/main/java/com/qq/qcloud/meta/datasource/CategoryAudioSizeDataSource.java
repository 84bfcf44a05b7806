/*
 * Loads the current user's audio files page by page by size, using the paging of
 * CategorySizeDataSource: each page is a half-open size range, and change callbacks resolve keys
 * through MetaItemQuery. Each matching row becomes an AudioItem of type 5, the audio code in
 * CategoryTypeMap.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.SizeComparator;
import app.provider.ContentQueryHelper;

public class CategoryAudioSizeDataSource extends CategorySizeDataSource<ListItems.AudioItem> {
    private static final String TAG = "CategoryAudioSizeDataSource";
    public static final String[] columns = new String[] {
        "work_basic_meta_big.singer_name",
        "work_basic_meta_big.duration",
        "work_basic_meta_big.favorite",
        "work_basic_meta_big.favorite_time",
        "work_basic_meta_big.size",
        "work_basic_meta_big._id",
        "work_basic_meta_big.cloud_key",
        "work_basic_meta_big.name",
        "work_basic_meta_big.modify_time",
        "work_basic_meta_big.version",
        "work_basic_meta_big.parent_key",
        "LOCALIZED_TABLE.file_id"
    };

    public CategoryAudioSizeDataSource(Context context, long loaderId) {
        super(context, loaderId);
        categoryKey = Category.CategoryKey.AUDIO.getKey();
        // Adds the audio category key so that attach subscribes this source to its changes.
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getKey(ListItems.AudioItem data) {
        return data.getKey();
    }

    @Override
    public List<ListItems.AudioItem> loadRange(SizeComparator from, SizeComparator to) {
        List<ListItems.AudioItem> audios = new LinkedList<>();
        Cursor cursor = null;

        StringBuilder selection = new StringBuilder();
        // The bounds are half-open (at least the lower, below the upper), so a row whose size
        // equals a shared boundary is loaded by only one of two adjacent pages.
        selection.append("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("size")
                .append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("size")
                .append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid")
                .append(" = 1 ");
        // Argument order decides which bound is lower: descending binds from as the lower and to
        // as the upper, and ascending swaps them. For example, descending with from size 500 and
        // to size 1000 loads rows with 500 <= size < 1000.
        String[] args = !ascending ? new String[]{uin, String.valueOf(categoryKey), String.valueOf(from.getSize()), String.valueOf(to.getSize())} :
                new String[]{uin, String.valueOf(categoryKey), String.valueOf(to.getSize()), String.valueOf(from.getSize())};

        try {
            // No sort order is passed, so rows come in the provider's order; any display order
            // comes from the comparator in BaseDataSource when one is set.
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryAudioUri, columns, selection.toString(), args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.AudioItem item = new ListItems.AudioItem();
                    // Columns are read by position, in the order of the columns array.
                    item.singerName = cursor.getString(0);
                    item.duration = cursor.getLong(1);
                    item.favorite = cursor.getShort(2) != 0;
                    item.favoriteTime = cursor.getLong(3);
                    item.setSize(cursor.getLong(4));
                    item.id = cursor.getLong(5);
                    item.setCloudKey(cursor.getString(6));
                    item.setName(cursor.getString(7));
                    item.modifyTime = cursor.getLong(8);
                    item.setDisplayName(item.getName());
                    item.version = cursor.getLong(9);
                    item.setParentKey(cursor.getString(10));
                    item.type = 5;
                    // Localized is set only when file_id is present: true for a non-empty value,
                    // false for an empty one; otherwise the item keeps its default.
                    if (!cursor.isNull(11)) {
                        item.setLocalized(!TextUtils.isEmpty(cursor.getString(11)));
                    }
                    audios.add(item);
                }
            }
        } catch (Throwable ignored) {
            // Any failure is logged, and the rows read before it are still returned.
            LogUtils.logWarnError(TAG, ignored);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug(TAG, "loadData(" + from + ", " + to + "): " + audios.size());
        return audios;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public List<ListItems.AudioItem> loadItems(List<String> keys) {
        // Change callbacks resolve changed keys through the shared audio-item query.
        return MetaItemQuery.queryAudioItems(keys);
    }
}
