/*
 * Loads the video rows of one account from the category video content URI for a window of
 * create_time values, optionally narrowed to a duration band. buildDurationSelection turns
 * durationFilter into an SQL fragment. loadRange appends that fragment to its window query, and
 * loadItems passes it to MetaItemQuery, so both paths apply the same band. readVideoItem maps each
 * cursor row to a VideoItem by the column positions fixed in projection. categoryKey, uin, context
 * and isDesc come from the base class; the constructor sets the video category and registers its
 * DataKey.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

import java.util.LinkedList;
import java.util.List;

public class CategoryVideoCreateTimeDataSource extends CreateTimeMetaDataSource<VideoItem> {
    private static final String TAG = "CategoryVideoCreateTimeDataSource";

    /**
     * -1 matches no case in buildDurationSelection, so by default no duration condition is added;
     * only 0, 60000 and 600000 select a band.
     */
    public int durationFilter = -1;

    public CategoryVideoCreateTimeDataSource(Context context, long uin, int durationFilter) {
        super(context, uin);
        categoryKey = Category.CategoryKey.VIDEO.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
        this.durationFilter = durationFilter;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getKey(VideoItem item) {
        return item.getCloudKey();
    }

    @Override
    public List<VideoItem> loadItems(List<String> khas) {
        // Passing the same condition here keeps items re-read by cloud key inside the chosen
        // duration band.
        return MetaItemQuery.queryVideoItems(khas, buildDurationSelection());
    }

    // Extra duration condition for the selected filter; unknown filters add none.
    public String buildDurationSelection() {
        // The builder starts with " AND (" so the result can be appended directly after a complete
        // WHERE clause; each case closes the parenthesis. For example, durationFilter 60000 yields
        // " AND (work_basic_meta_big.duration >= 60000 AND work_basic_meta_big.duration <= 600000
        // )".
        StringBuilder selection = new StringBuilder(" AND (");
        switch (durationFilter) {
            // The bands share their endpoints: a duration of exactly 60000 matches both filter 0
            // and filter 60000, and a duration of exactly 600000 matches both 60000 and 600000.
            case 0:
                selection.append("work_basic_meta_big").append(".").append("duration").append(" <= ").append(String.valueOf(60000)).append(" )");
                break;
            case 60000:
                selection.append("work_basic_meta_big").append(".").append("duration").append(" >= ").append(String.valueOf(60000)).append(" AND ")
                        .append("work_basic_meta_big").append(".").append("duration").append(" <= ").append(String.valueOf(600000)).append(" )");
                break;
            case 600000:
                selection.append("work_basic_meta_big").append(".").append("duration").append(" >= ").append(String.valueOf(600000)).append(" )");
                break;
            default:
                // Returning the empty string instead of the half-built builder leaves the caller's
                // WHERE clause unchanged and complete.
                return "";
        }
        return selection.toString();
    }

    @Override
    public List<VideoItem> loadRange(Long rightTime, Long leftTime) {
        List<VideoItem> list = new LinkedList<>();
        // The duration fragment follows valid = 1, so it narrows the create_time window instead of
        // replacing it. The window keeps an inclusive lower bound and an exclusive upper bound.
        String contentSelection = "work_basic_meta_big.uin = ? AND "
                + "work_basic_meta_big.category_key = ? AND "
                + "work_basic_meta_big.create_time >= ? AND "
                + "work_basic_meta_big.create_time < ? AND "
                + "work_basic_meta_big.valid = 1 " + buildDurationSelection();
        String[] selectionArgs;
        // With isDesc true, rightTime 5000 and leftTime 3000 select create_time 3000 up to 4999;
        // ascending expects the two values swapped.
        if (isDesc) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), leftTime.toString(), rightTime.toString()};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), rightTime.toString(), leftTime.toString()};
        }
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryVideoUri, projection,
                    contentSelection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // readVideoItem depends on the column order of projection, so changing one
                    // requires changing the other.
                    list.add(readVideoItem(cursor));
                }
            }
        } catch (Throwable e) {
            // Any failure is logged, and the rows read before it are still returned instead of an
            // exception being thrown.
            LogUtils.logWarnError(TAG, e);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug(TAG, "loadData(" + rightTime + ", " + leftTime + "): " + list.size());
        return list;
    }

    public final VideoItem readVideoItem(Cursor cursor) {
        VideoItem videoItem = new VideoItem();
        // Indices 0 to 19 follow projection: 16 and 17 read taken_latitude and taken_longitude, 18
        // the joined LOCALIZED_TABLE.file_id and 19 create_time.
        videoItem.id = (cursor.getLong(0));
        videoItem.setCloudKey(cursor.getString(1));
        videoItem.setParentKey(cursor.getString(2));
        videoItem.setName(cursor.getString(3));
        videoItem.modifyTime = (cursor.getLong(4));
        videoItem.favorite = cursor.getShort(5) != 0;
        videoItem.favoriteTime = (cursor.getLong(6));
        videoItem.setSize(cursor.getLong(7));
        videoItem.version = (cursor.getLong(8));
        videoItem.setDuration(cursor.getInt(9));
        videoItem.setCoverThumb(cursor.getString(10));
        videoItem.playOnline = cursor.getInt(11) != 0;
        videoItem.playProgress = cursor.getLong(12);
        videoItem.setSha(cursor.getString(13));
        videoItem.setMd5(cursor.getString(14));
        videoItem.takenTime = cursor.getLong(15);
        videoItem.latitude = cursor.getDouble(16);
        videoItem.longitude = cursor.getDouble(17);
        videoItem.setDisplayName(videoItem.getName());
        // A null file_id leaves the default localized state; a non-null value marks the item
        // localized only when the value is non-empty.
        if (!cursor.isNull(18)) {
            videoItem.setLocalized((!TextUtils.isEmpty(cursor.getString(18))));
        }
        videoItem.createTime = cursor.getLong(19);
        return videoItem;
    }

    public static final String[] projection = new String[]{
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_basic_meta_big.duration",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.play_online",
            "work_basic_meta_big.play_progress",
            "work_basic_meta_big.sha",
            "work_basic_meta_big.md5",
            "work_basic_meta_big.taken_time",
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
            "LOCALIZED_TABLE.file_id",
            "work_basic_meta_big.create_time"
    };
}
