/*
 * Loads the current user's audio files page by page by modify time, built on
 * CategoryTimeDataSource's paging: each page is a half-open time window, rows are mapped to
 * AudioItems of type 5, and change callbacks resolve keys through MetaItemQuery.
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
import app.provider.ContentQueryHelper;

public class CategoryAudioTimeDataSource extends CategoryTimeDataSource<ListItems.AudioItem> {
    private static final String TAG = "CategoryAudioTimeDataSource";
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
            "LOCALIZED_TABLE.file_id"};

    public CategoryAudioTimeDataSource(Context context, long loaderId) {
        super(context, loaderId);
        categoryKey = Category.CategoryKey.AUDIO.getKey();
        // Registers the audio category key so that attach subscribes this source to its changes.
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getKey(ListItems.AudioItem data) {
        return data.getKey();
    }

    @Override
    public List<ListItems.AudioItem> loadRange(Long end, Long begin) {
        List<ListItems.AudioItem> audios = new LinkedList<>();
        Cursor cursor = null;

        StringBuilder selection = new StringBuilder();
        // The window is half-open on modify_time, so a row on the edge between two pages is loaded
        // only once.
        selection.append("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time")
                .append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time")
                .append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid")
                .append(" = 1 ");
        // Descending binds end as the lower bound and begin as the upper, and ascending swaps
        // them. For example, descending with end 1000 and begin 2000 loads rows with 1000 <=
        // modify_time < 2000.
        String[] args = !ascending ? new String[]{uin, String.valueOf(categoryKey), end.toString(), begin.toString()} :
                new String[]{uin, String.valueOf(categoryKey), begin.toString(), end.toString()};

        try {
            // No ORDER BY is sent, so the display order is left to the in-memory list.
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryAudioUri, columns, selection.toString(), args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.AudioItem item = new ListItems.AudioItem();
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
                    // 5 matches the audio entry in CategoryTypeMap.
                    item.type = 5;
                    // file_id is checked only when it is not null; an empty value marks the item
                    // as not localized.
                    if (!cursor.isNull(11)) {
                        item.setLocalized(!TextUtils.isEmpty(cursor.getString(11)));
                    }
                    audios.add(item);
                }
            }
        } catch (Throwable ignored) {
            // Errors are logged and the partial list is returned, so a failed page looks like a
            // shorter one and, if nothing was read, like the end of the data.
            LogUtils.logWarnError(TAG, ignored);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug(TAG, "loadData(" + end + ", " + begin + "): " + audios.size());
        return audios;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public List<ListItems.AudioItem> loadItems(List<String> keys) {
        return MetaItemQuery.queryAudioItems(keys);
    }
}
