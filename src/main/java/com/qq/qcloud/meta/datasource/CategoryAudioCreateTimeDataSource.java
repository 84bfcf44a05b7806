/*
 * Loads the audio rows of one account from the category audio content URI for a window of
 * create_time values, and turns each cursor row into an AudioItem. The constructor fixes
 * categoryKey to the audio category and registers a matching category DataKey in tasks. The base
 * class supplies uin, context and isDesc, and it calls loadRange with the window bounds. loadItems
 * re-reads specific items by cloud key through MetaItemQuery. The order of projection sets the
 * cursor indices read in loadRange, so the two must change together.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

import java.util.LinkedList;
import java.util.List;

public class CategoryAudioCreateTimeDataSource extends CreateTimeMetaDataSource<AudioItem> {
    private static final String TAG = "CategoryAudioCreateTimeDataSource";

    public CategoryAudioCreateTimeDataSource(Context context, long uin) {
        super(context, uin);
        // categoryKey must be set before the DataKey is built, because the next line takes the key
        // string from it and every query reuses it as a selection argument.
        categoryKey = Category.CategoryKey.AUDIO.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getKey(AudioItem item) {
        return item.getCloudKey();
    }

    @Override
    public List<AudioItem> loadItems(List<String> khas) {
        return MetaItemQuery.queryAudioItems(khas);
    }

    @Override
    public List<AudioItem> loadRange(Long rightTime, Long leftTime) {
        List<AudioItem> list = new LinkedList<>();
        // The lower bound is inclusive and the upper bound exclusive, so two adjacent windows that
        // share a boundary time never both return the row at that time.
        String contentSelection = "work_basic_meta_big.uin = ? AND "
                + "work_basic_meta_big.category_key = ? AND "
                + "work_basic_meta_big.create_time >= ? AND "
                + "work_basic_meta_big.create_time < ? AND "
                + "work_basic_meta_big.valid = 1 ";
        String[] selectionArgs;
        // The order of the bounds depends on direction. Descending passes leftTime as the lower
        // bound and rightTime as the upper one; ascending swaps them. For example, descending with
        // rightTime 2000 and leftTime 1000 selects create_time 1000 up to 1999, and ascending with
        // rightTime 1000 and leftTime 2000 selects the same window.
        if (isDesc) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), leftTime.toString(), rightTime.toString()};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), rightTime.toString(), leftTime.toString()};
        }
        Cursor cursor = null;
        try {
            // No sort order is requested, so rows arrive in the order the provider returns them.
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryAudioUri, projection,
                    contentSelection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AudioItem audioItem = new AudioItem();
                    // Each index matches the position of its column in projection; index 11 is the
                    // joined LOCALIZED_TABLE.file_id and index 12 is create_time.
                    audioItem.singerName = cursor.getString(0);
                    audioItem.duration = cursor.getLong(1);
                    audioItem.favorite = cursor.getShort(2) != 0;
                    audioItem.favoriteTime = cursor.getLong(3);
                    audioItem.setSize(cursor.getLong(4));
                    audioItem.id = (cursor.getLong(5));
                    audioItem.setCloudKey(cursor.getString(6));
                    audioItem.setName(cursor.getString(7));
                    audioItem.modifyTime = (cursor.getLong(8));
                    audioItem.setDisplayName(audioItem.getName());
                    audioItem.version = (cursor.getLong(9));
                    audioItem.setParentKey(cursor.getString(10));
                    audioItem.itemType = 5;
                    // A null file_id means no localized row was joined, and the item keeps its
                    // default localized state. A non-null value marks the item localized only when
                    // the value is non-empty.
                    if (!cursor.isNull(11)) {
                        audioItem.setLocalized((!TextUtils.isEmpty(cursor.getString(11))));
                    }
                    audioItem.createTime = cursor.getLong(12);
                    list.add(audioItem);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a bad column read, is logged and the rows read before it are
            // still returned, so the caller gets a possibly short list instead of an exception.
            LogUtils.logWarnError(TAG, e);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug(TAG, "loadData(" + rightTime + ", " + leftTime + "): " + list.size());
        return list;
    }

    public static final String[] projection = new String[]{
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
            "LOCALIZED_TABLE.file_id",
            "work_basic_meta_big.create_time"
    };
}
