/*
 * Lists audio grouped by singer or by album, one item per group, with the group's summed size,
 * file count and latest create time, sorted by total size. The whole grouping comes back in one
 * query: computeOrder jumps straight to the opposite end of the range and loadRange marks the
 * source exhausted, so the first LoadTask is also the last. No data keys are added to tasks and
 * loadItems returns null, so inserts and updates add nothing; a fresh list comes from reload.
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

import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;
import app.datachange.ChangeConstants;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

public class CategoryAudioGroupDataSource2 extends BaseDataSource<ListItems.AudioItem, Long> {

    /**
     * TYPE_SINGER or TYPE_ALBUM; any other value makes loadRange return null, which LoadTask
     * treats as an empty page and marks exhausted if the pager advanced.
     */
    public int groupType;
    /**
     * Read by position in loadRange: 0 logo, 1 name, 2 total size, 3 file count, 4 latest create
     * time, 5 _id.
     */
    public static final String[] singerColumns = new String[]{
            "singer_logo",
            "singer_name",
            "SUM(size) AS total_size ",
            "COUNT(*) AS total_count ",
            "MAX(create_time) AS max_create_time",
            "_id"
    };

    /**
     * Same layout as singerColumns, plus the singer name at index 6.
     */
    public static final String[] albumColumns = new String[]{
            "album_logo",
            "album_name",
            "SUM(size) AS total_size ",
            "COUNT(*) AS total_count ",
            "MAX(create_time) AS max_create_time",
            "_id",
            "singer_name"
    };

    public static final int TYPE_SINGER = 0;
    public static final int TYPE_ALBUM = 1;
    public boolean ascending = false;

    public CategoryAudioGroupDataSource2(Context context, long loaderId, int type) {
        super(context, loaderId);
        this.groupType = type;
        // The stored flag sets both the pager's starting bound and the ORDER BY direction in
        // loadRange.
        ascending = SortSettings.getInstance().loadSortFlag(5);
        if (ascending) {
            // Ascending starts at NO_VERSION and the page ends at MAX_VERSION; descending is the
            // reverse.
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION);
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        }

    }

    @Override
    public String getTag() {
        return "CategoryAudioGroupCreateTimeDataSource";
    }

    @Override
    public List<ListItems.AudioItem> loadItems(List<String> keys) {
        // Returns null, so onInserted and onUpdated hand addItems nothing and it returns at once.
        return null;
    }

    @Override
    public String getKey(ListItems.AudioItem data) {
        return data.getKey();
    }

    public final Long pickOrder(Long o, boolean forward, int count) {
        // Ignores its arguments and returns the bound opposite the pager's start, so one page
        // spans the whole range; descending, for example, goes from MAX_VERSION to NO_VERSION.
        return ascending ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }


    @Override
    public Long computeOrder(Long order, int count) {
        return pickOrder(order, false, count);
    }

    @Override
    public List<ListItems.AudioItem> loadRange(Long start, Long end) {
        // start and end are not used: each branch reads the full grouping in one query.
        if (groupType == TYPE_SINGER){
            Cursor result = null;
            try {
                // The unbalanced parentheses let the selection carry a GROUP BY clause.
                result = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                        FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()), singerColumns,
                        "category_key=? AND 0=0) GROUP BY (singer_name",
                        new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())},
                        ascending ? "total_size ASC" : "total_size DESC");
                List<ListItems.AudioItem> items = new ArrayList<>(result.getCount());
                if (result.moveToFirst()) {
                    do {
                        ListItems.AudioItem item = new ListItems.AudioItem();
                        item.audioSinger = new Singer();
                        item.audioSinger.logo = result.getString(0);
                        item.audioSinger.name = result.getString(1);
                        // Rows with an empty singer name get a localized placeholder name.
                        if (TextUtils.isEmpty(item.audioSinger.name)) {
                            item.audioSinger.name = VelneliaApplication.getInstance().getString(R.string.unknown_singer);
                        }
                        item.audioSinger.totalSize = result.getInt(2);
                        item.audioSinger.totalCount = result.getInt(3);
                        item.audioSinger.maxCreateTime = result.getLong(4);
                        // _id is not aggregated, so the id comes from one row of the group.
                        item.id = result.getLong(5);
                        items.add(item);
                    } while (result.moveToNext());
                }
                // Set here so LoadTask stops after this page even when groups were found.
                exhausted = true;
                return items;
            } finally {
                // The cursor is closed on every path; exceptions are not caught here and pass to
                // the caller.
                CursorUtils.close(result);
            }
        }
        if (groupType == TYPE_ALBUM) {
            Cursor result = null;
            try {
                result = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                        FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()), albumColumns,
                        "category_key=? AND 0=0) GROUP BY (album_name",
                        new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())},
                        ascending ? "total_size ASC" : "total_size DESC");
                List<ListItems.AudioItem> items = new ArrayList<>(result.getCount());
                if (result.moveToFirst()) {
                    do {
                        ListItems.AudioItem item = new ListItems.AudioItem();
                        item.audioAlbum = new Album();
                        item.audioAlbum.logo = result.getString(0);
                        item.audioAlbum.name = result.getString(1);
                        if (TextUtils.isEmpty(item.audioAlbum.name)) {
                            item.audioAlbum.name = VelneliaApplication.getInstance().getString(R.string.unknown_album);
                        }
                        item.audioAlbum.totalSize = result.getInt(2);
                        item.audioAlbum.totalCount = result.getInt(3);
                        item.audioAlbum.maxCreateTime = result.getLong(4);
                        item.id = result.getLong(5);
                        // Albums also carry the singer name from index 6.
                        item.audioAlbum.singerName = result.getString(6);
                        items.add(item);
                    } while (result.moveToNext());
                }
                exhausted = true;
                return items;
            } finally {
                CursorUtils.close(result);
            }
        }
        // Reached only when groupType is neither known type.
        return null;
    }


}
