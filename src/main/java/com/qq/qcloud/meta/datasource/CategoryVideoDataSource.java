/*
 * Lists the videos of one account in rank_az order, optionally narrowed to a duration band, from
 * the category video content URI. loadRange receives NameComparator bounds but uses only the name
 * of rightKey, paired with a fixed bound chosen by the ascending flag. getExtraSelection overrides
 * the base hook; its fragment is appended to the range query and passed to MetaItemQuery for
 * re-reads by cloud key. readVideoItem builds VideoItems from the column positions fixed in
 * projection. Unlike the create-time variant, it reads no create_time, sha, md5 or location
 * columns.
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
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;

import java.util.LinkedList;
import java.util.List;

public class CategoryVideoDataSource extends AbstractNoteDataSource<VideoItem> {
    private static final String TAG = "CategoryVideoDataSource";

    /**
     * -1 falls to the default case of getExtraSelection, so no duration condition applies unless
     * the constructor passes 0, 60000 or 600000.
     */
    public int durationFilter = -1;

    public CategoryVideoDataSource(Context context, long uin, int durationFilter) {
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
        // The duration fragment is passed here too, so items re-read by cloud key stay inside the
        // chosen band.
        return MetaItemQuery.queryVideoItems(khas, getExtraSelection());
    }

    // Extra duration condition for the selected filter; unknown filters add none.
    @Override
    public String getExtraSelection() {
        // The fragment opens with " AND (" so it can follow a complete WHERE clause, and each case
        // closes it. For example, durationFilter 0 yields " AND (work_basic_meta_big.duration <=
        // 60000 )".
        StringBuilder selection = new StringBuilder(" AND (");
        switch (durationFilter) {
            // Neighbouring bands include their shared endpoints, so a duration of exactly 60000
            // matches both filter 0 and filter 60000.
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
                // The empty string leaves the range query and the MetaItemQuery lookup unfiltered
                // by duration.
                return "";
        }
        return selection.toString();
    }

    @Override
    public List<VideoItem> loadRange(NameComparator rightKey, NameComparator leftKey) {
        List<VideoItem> list = new LinkedList<>();
        // Only the name of rightKey is read; leftKey appears only in the debug log.
        String right = rightKey.getName();
        // rank_az is compared as text, with an exclusive lower bound and an inclusive upper bound,
        // so a row whose rank_az equals the upper bound is included.
        String contentSelection = "work_basic_meta_big.uin = ? AND "
                + "work_basic_meta_big.category_key = ? AND "
                + "work_basic_meta_big.rank_az > ? AND "
                + "work_basic_meta_big.rank_az <= ? AND "
                + "work_basic_meta_big.valid = 1 " + getExtraSelection();
        String[] selectionArgs;
        // Ascending uses the empty string as the exclusive lower bound, so every non-empty
        // rank_az up to right is included. Descending pairs right with a fixed repeated-character
        // string as the upper bound; rows ranking above that string are excluded. computeOrder
        // passes that string as right when ascending and "" when descending, so either way the
        // one range covers the whole list.
        if (ascending) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), "", right};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), right, "坐坐坐坐坐坐坐坐"};
        }
        Cursor cursor = null;
        try {
            // No sort order is requested here, so row order is left to the provider.
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryVideoUri, projection,
                    contentSelection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readVideoItem(cursor));
                }
            }
        } catch (Throwable e) {
            // Any failure is logged, and the rows read before it are returned instead of an
            // exception being thrown.
            LogUtils.logWarnError(TAG, e);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug(TAG, "loadData(" + rightKey + ", " + leftKey + "): " + list.size());
        return list;
    }

    public final VideoItem readVideoItem(Cursor cursor) {
        VideoItem videoItem = new VideoItem();
        // Indices 0 to 13 follow projection, ending with the joined LOCALIZED_TABLE.file_id at 13;
        // reordering projection requires changing these reads.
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
        videoItem.setDisplayName(videoItem.getName());
        // A null file_id keeps the default localized state; a non-null value marks the item
        // localized only when the value is non-empty.
        if (!cursor.isNull(13)) {
            videoItem.setLocalized((!TextUtils.isEmpty(cursor.getString(13))));
        }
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
            "LOCALIZED_TABLE.file_id",
    };

}
