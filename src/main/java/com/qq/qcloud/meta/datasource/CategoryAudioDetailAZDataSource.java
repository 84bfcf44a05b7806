/*
 * Lists every audio item that matches one singer or one album, ordered by album_rank_az ascending,
 * in a single query that ignores the range bounds it receives. filterType and filterValue are
 * fixed at construction. loadRange builds the matching selection, reads all rows into AudioItems,
 * then sets exhausted, because one call already returns the full list. Paging state is a string
 * holder seeded with a placeholder state, and computeOrder returns null. loadItems re-reads
 * specific items by cloud key through MetaItemQuery.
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
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryAudioDetailAZDataSource extends BaseDataSource<AudioItem, NameComparator> {
    private static final String TAG = "CategoryAudioDetailAZDataSource";

    // 1 filters by singer, 2 by album
    public int filterType;
    /**
     * Singer or album name to match. An empty value, or one equal to the localized unknown-singer
     * or unknown-album label, selects rows where that column is NULL.
     */
    public String filterValue;

    public CategoryAudioDetailAZDataSource(Context context, long uin, int type, String value) {
        super(context, uin);
        this.filterType = type;
        this.filterValue = value;
        pager = new ChangeConstants.StringHolder(ChangeConstants.secondPlaceholderState);
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.AUDIO.getKey())));
    }

    @Override
    public List<AudioItem> loadRange(NameComparator rightId, NameComparator leftId) {
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = null;
        List<AudioItem> audioItems = null;
        try {
            // An empty value, or the unknown-singer label, maps to singer_name IS NULL. The label
            // that stands for a missing singer therefore finds rows with no singer, not rows
            // literally named with the label. Any filterType other than 1 or 2 leaves both
            // selection and selectionArgs null.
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
            // The URI is built from the application's current uin, not from the uin given to the
            // constructor, and the result is sorted by album_rank_az ascending.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.getItemUri(VelneliaApplication.getInstance().getUin()), projection, selection, selectionArgs,
                    "album_rank_az ASC");
            // When no row matches, audioItems stays null, so callers receive null rather than an
            // empty list.
            if(cursor.moveToFirst()) {
                audioItems = new ArrayList<>(cursor.getCount());
                do {
                    AudioItem audioItem = new AudioItem();
                    // Indices follow projection order. This projection has no localized or
                    // create_time column, so those fields of the item keep their defaults.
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
            // Set only after the query and every read succeed. An exception skips this line, but
            // the finally block still closes the cursor.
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
    public NameComparator computeOrder(NameComparator key, int order) {
        // Returns null for every key and order; loadRange never reads its bounds.
        return null;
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
