/*
 * Loads audio items of the audio category sorted by their rank_az column, using the name-ordered
 * paging of AbstractNoteDataSource. The constructor fixes categoryKey to the audio key and
 * registers it in tasks. loadRange reads one rank range from the category audio URI for the
 * current uin, while loadItems fetches given cloud keys through MetaItemQuery. getKey uses each
 * item's cloud key as its identity.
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

import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.NameComparator;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

/**
 * 将{@link ListItems.AudioItem} 按名称排序加载进程序的代码.
 */
public class CategoryAudioAZDataSource extends AbstractNoteDataSource<ListItems.AudioItem> {
    /**
     * loadRange reads by position in this order, from 0 for singer_name to 11 for the localized
     * file_id, so inserting or moving a column shifts every getter after it.
     */
    public static final String[] PROJECTION3 = {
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

    public CategoryAudioAZDataSource(Context context, long loaderid) {
        super(context, loaderid);
        categoryKey = Category.CategoryKey.AUDIO.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getKey(ListItems.AudioItem data) {
        return data.getCloudKey();
    }

    @Override
    public List<ListItems.AudioItem> loadItems(List<String> fileKeys) {
        return MetaItemQuery.queryAudioItems(fileKeys);
    }

    @Override
    public List<ListItems.AudioItem> loadRange(NameComparator start, NameComparator end) {
        List<ListItems.AudioItem> data = new LinkedList<ListItems.AudioItem>();

        String startName = start.getName();

        String whereClause;
        String[] selectionArgs;

        // Rows must belong to the current uin and category and have valid = 1, and their rank_az
        // must lie in a range that excludes the lower bound and includes the upper one.
        // getExtraSelection is appended last, so an override must start with its own AND.
        StringBuilder selection = new StringBuilder("work_basic_meta_big")
                .append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az")
                .append(" > ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az")
                .append(" <= ? AND ")
                .append("work_basic_meta_big").append(".").append("valid")
                .append(" = 1 ").append(getExtraSelection());

        whereClause = selection.toString();

        // Descending takes ranks above startName up to the fixed literal bound; ascending takes
        // ranks above the empty string up to and including startName. For example, ascending with
        // startName "m" selects rank_az values greater than "" and at most "m".
        if (!ascending) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), startName, "\u5750\u5750\u5750\u5750\u5750\u5750\u5750\u5750"};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), "", startName};
        }

        Cursor cursor = null;
        // Any Throwable from the query or a getter is logged and the rows read so far are
        // returned, so a failure gives a partial or empty list instead of an exception. The cursor
        // is closed in every case.
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryAudioUri, PROJECTION3, whereClause, selectionArgs, null);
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
                    item.itemType = 5;
                    // The localized flag is set only when the joined file_id is non-null, and then
                    // it is true for a non-empty id; a null leaves the item's default.
                    if (!cursor.isNull(11)) {
                        item.setLocalized(!TextUtils.isEmpty(cursor.getString(11)));
                    }
                    data.add(item);
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("CategoryAudioAZDataSource", t);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug("CategoryAudioAZDataSource", "loadData(" + start + ", " + end + "): " + data.size());
        return data;
    }

    @Override
    public String getTag() {
        return "CategoryAudioAZDataSource";
    }
}
