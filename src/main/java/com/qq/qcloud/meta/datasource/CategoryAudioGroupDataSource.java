/*
 * Loads audio files from the file-system content provider, aggregated per singer (groupType 0) or
 * per album (groupType 1), as list items for a paged data source. The constructor reads the saved
 * sort flag, which sets both the starting pager value and the query's sort direction. loadRange
 * runs one grouped query over the whole audio category, maps each row to an AudioItem and marks
 * the source exhausted, so a single call returns every group. Any other group type returns null
 * without querying.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.model.audio.Album;
import com.qq.qcloud.model.audio.Singer;
import com.qq.qcloud.provider.FileSystemContract;

import app.datachange.ChangeConstants;
import app.collect.CursorUtils;
import lombok.SneakyThrows;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class CategoryAudioGroupDataSource extends BaseDataSource<ListItems.AudioItem, Long> {
    /**
     * loadRange reads these columns by position, so the order here is part of the contract. SUM,
     * COUNT and MAX are computed per singer; the logo and _id columns are not aggregated, so each
     * takes its value from one row of the group.
     */
    public static final String[] SINGER_PROJECTION = new String[] {
            "singer_logo",
            "singer_name",
            "SUM(size) AS total_size ",
            "COUNT(*) AS total_count ",
            "MAX(modify_time) AS max_modify_time",
            "_id"};
    /**
     * Same layout as SINGER_PROJECTION for the first six positions, plus singer_name at position
     * 6, which loadRange copies into the album.
     */
    public static final String[] ALBUM_PROJECTION = new String[] {
            "album_logo",
            "album_name",
            "SUM(size) AS total_size ",
            "COUNT(*) AS total_count ",
            "MAX(modify_time) AS max_modify_time",
            "_id",
            "singer_name"
    };

    /**
     * Overwritten in the constructor from saved sort flag 3; it picks ASC or DESC on
     * max_modify_time in both queries.
     */
    public boolean ascending = false; // ascending or descending order.
    public int groupType;

    public CategoryAudioGroupDataSource(final Context context, long dataType, int groupType) {
        super(context, dataType);
        this.groupType = groupType;
        // The assignment inside the condition stores the flag and branches on it at once:
        // ascending starts the pager at NO_VERSION, descending at MAX_VERSION.
        if (ascending = SortSettings.getInstance().loadSortFlag(3)) {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION.longValue());
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION.longValue());
        }
    }

    @Override
    public String getTag() {
        return "CategoryAudioGroupDataSource";
    }

    @Override
    public List<ListItems.AudioItem> loadItems(List<String> ids) {
        return null;
    }

    @Override
    public String getKey(ListItems.AudioItem item) {
        return item.getCloudKey();
    }

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns MAX_VERSION when the saved order is ascending and NO_VERSION otherwise; all three
     * arguments are ignored.
     */
    public final Long getSortKey(Long from, boolean ascending, int target) {
        return this.ascending ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }

    @Override
    public Long computeOrder(Long from, int target) {
        return getSortKey(from, false, target);
    }

    @Override
    @SneakyThrows
    public List<ListItems.AudioItem> loadRange(Long from, Long to) {
        List<ListItems.AudioItem> audioItemList;

        if (groupType == 0) {
            // ContentResolver queries have no group-by argument, so the grouping is written into
            // the selection text. Its unbalanced parentheses only form valid SQL if the selection
            // is wrapped in one pair of parentheses when it is put into the WHERE clause.
            Cursor cursor = ContentQueryHelper.query(
                    VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()),
                    SINGER_PROJECTION,
                    "category_key=? AND 0=0) GROUP BY (singer_name",
                    new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())},
                    ascending ? "max_modify_time ASC" : "max_modify_time DESC");

            // Presized to the row count, which equals the number of singer groups.
            audioItemList = new ArrayList<ListItems.AudioItem>(cursor.getCount());
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ListItems.AudioItem audioItem = new ListItems.AudioItem();
                        audioItem.audioSinger = new Singer();
                        audioItem.audioSinger.logo = cursor.getString(0);
                        audioItem.audioSinger.name = cursor.getString(1);
                        // Rows with a null or empty singer_name form one group and are shown under
                        // the localized unknown-singer label.
                        if (TextUtils.isEmpty(audioItem.audioSinger.name)) {
                            audioItem.audioSinger.name = VelneliaApplication.getInstance().getString(R.string.unknown_singer);
                        }
                        audioItem.audioSinger.totalSize = cursor.getInt(2);
                        audioItem.audioSinger.totalCount = cursor.getInt(3);
                        audioItem.audioSinger.maxModifyTime = cursor.getLong(4);
                        audioItem.id = cursor.getLong(5);
                        audioItemList.add(audioItem);
                    } while (cursor.moveToNext());
                }
                // The whole category comes back in one query, so no further pages exist. The
                // finally block closes the cursor even if mapping a row throws.
                exhausted = true;
            } finally {
                CursorUtils.close(cursor);
            }
        } else if(groupType == 1) {
            // Same grouped-selection technique as the singer query, grouped on album_name instead.
            Cursor cursor = ContentQueryHelper.query(
                    VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()),
                    ALBUM_PROJECTION,
                    "category_key=? AND 0=0) GROUP BY (album_name",
                    new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())},
                    ascending ? "max_modify_time ASC" : "max_modify_time DESC");

            audioItemList = new ArrayList<ListItems.AudioItem>(cursor.getCount());
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ListItems.AudioItem audioItem = new ListItems.AudioItem();
                        audioItem.audioAlbum = new Album();
                        audioItem.audioAlbum.logo = cursor.getString(0);
                        audioItem.audioAlbum.name = cursor.getString(1);
                        // Null or empty album names form one group and get the localized
                        // unknown-album label.
                        if (TextUtils.isEmpty(audioItem.audioAlbum.name)) {
                            audioItem.audioAlbum.name = VelneliaApplication.getInstance().getString(R.string.unknown_album);
                        }
                        audioItem.audioAlbum.totalSize = cursor.getInt(2);
                        audioItem.audioAlbum.totalCount = cursor.getInt(3);
                        audioItem.audioAlbum.maxModifyTime = cursor.getLong(4);
                        audioItem.id = cursor.getLong(5);
                        // Position 6 exists only in ALBUM_PROJECTION; the singer branch never
                        // reads it.
                        audioItem.audioAlbum.singerName = cursor.getString(6);
                        audioItemList.add(audioItem);
                    } while (cursor.moveToNext());
                }
                exhausted = true;
            } finally {
                CursorUtils.close(cursor);
            }
        } else {
            // Unknown group types return null and leave exhausted unchanged.
            return null;
        }
        return audioItemList;
    }
}
