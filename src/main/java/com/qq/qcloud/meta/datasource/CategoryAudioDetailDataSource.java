/*
 * Lists every audio item that matches one singer or one album, newest modify_time first, in a
 * single query that ignores the range bounds it receives. The filter is fixed at construction.
 * loadRange builds the singer or album selection, reads every row into AudioItems and then marks
 * the source exhausted. Paging state is an atomic long holder seeded with MAX_VERSION, and
 * computeOrder returns 0 for any input. loadItems re-reads specific items by cloud key through
 * MetaItemQuery, and getKey identifies items by the same cloud key.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import app.collect.CursorUtils;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAudioDetailDataSource extends BaseDataSource<AudioItem, Long> {
    private static final String TAG = "CategoryAudioDetailDataSource";

    // 1 filters by singer, 2 by album
    public int filterType;
    /**
     * Singer or album name to match. An empty value, or one equal to the localized unknown label
     * for the chosen filter, selects rows where that column is NULL.
     */
    public String filterValue;

    public CategoryAudioDetailDataSource(Context context, long uin, int type, String value) {
        super(context, uin);
        this.filterType = type;
        this.filterValue = value;
        pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.AUDIO.getKey())));
    }

    @Override
    public List<AudioItem> loadRange(Long rightId, Long leftId) {
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;
        List<AudioItem> audioItems = null;
        try {
            // An empty value, or the unknown-singer label, maps to singer_name IS NULL, so the
            // label that stands for a missing singer finds rows with no singer. Any filterType
            // other than 1 or 2 leaves both selection and selectionArgs null.
            if (filterType == 1) {
                if (TextUtils.isEmpty(filterValue) || TextUtils.equals(filterValue, VelneliaApplication.getInstance().getString(R.string.unknown_singer))) {
                    selection = "category_key=? AND singer_name IS NULL ";
                    selectionArgs = new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())};
                } else {
                    selection = "category_key=? AND singer_name =? ";
                    selectionArgs = new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey()), filterValue};
                }
            } else if (filterType == 2) {
                // Same rule for albums: the unknown-album label or an empty value selects
                // album_name IS NULL; any other value must match album_name exactly.
                if (TextUtils.isEmpty(filterValue) || TextUtils.equals(filterValue, VelneliaApplication.getInstance().getString(R.string.unknown_album))) {
                    selection = "category_key=? AND album_name IS NULL ";
                    selectionArgs = new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey())};
                } else {
                    selection = "category_key=? AND album_name =? ";
                    selectionArgs = new String[]{String.valueOf(Category.CategoryKey.AUDIO.getKey()), filterValue};
                }
            }
            // The URI uses the application's current uin rather than the constructor's uin, and
            // rows come back sorted by modify_time, newest first.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()), projection, selection, selectionArgs,
                    "modify_time DESC");
            // With no matching rows, audioItems stays null and null is returned instead of an
            // empty list.
            if(cursor.moveToFirst()) {
                audioItems = new ArrayList<>(cursor.getCount());
                do {
                    AudioItem audioItem = new AudioItem();
                    // Indices follow projection order; there is no localized or create_time column
                    // here, so those fields keep their defaults.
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
                    audioItems.add(audioItem);
                } while (cursor.moveToNext());
            }
            // Set only after a successful read of every row; if an exception is thrown it is
            // skipped, while the finally block still closes the cursor.
            exhausted = true;
        } finally {
            CursorUtils.close(cursor);
        }
        return audioItems;
    }

    @Override
    public List<AudioItem> loadItems(List<String> khas) {
        return MetaItemQuery.queryAudioItems(khas);
    }

    @Override
    public String getKey(AudioItem item) {
        return item.getCloudKey();
    }

    @Override
    public Long computeOrder(Long key, int order) {
        // Returns 0 for every key and order, because loadRange never uses its bounds.
        return 0L;
    }

    @Override
    public String getTag() {
        return TAG;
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
    };
}
