/*
 * Collects favorited items of every category into one list ordered through CreateTimeComparator,
 * with the direction taken from a saved sort flag. loadRange queries favorites whose create_time
 * falls in the pager's interval, and readItem turns each row into the item subclass that matches
 * its category. computeOrder ignores its inputs and returns the far end of the range, so a single
 * page spans everything. Changes are watched for both the favorite and the note category keys.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.collection.CreateTimeComparator;
import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;
import app.collect.CursorUtils;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class FavoriteDataSource2 extends BasicMetaDataSource<Long> {

    /**
     * Grid entry whose items use the source's comparator plus an id comparator, so grid groups
     * sort the same way as the main list; the double cast only satisfies the generic type.
     */
    public static class FavoriteHolder<T extends CommonItem> extends GridEntry<T> {

        public FavoriteHolder(GridKey params, DualSortedList.ReversibleCallback<T> adp) {
            super(params);
            items = new DualSortedList<>((Class<T>) (Class<?>) CommonItem.class, adp, new IdComparator<T>());
        }
    }

    /**
     * Sort flag 6 decides the direction. Ascending reverses the comparator and starts the pager at
     * NO_VERSION; descending keeps it and starts at MAX_VERSION. Either way the pager starts at
     * the opposite end from the value computeOrder returns.
     */
    public FavoriteDataSource2(Context context, long uin) {
        super(context, uin);
        adapter = new CreateTimeComparator<>();
        ascending = SortSettings.getInstance().loadSortFlag(6);
        adapter.setReversed(ascending);
        if (ascending) {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION);
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        }
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.FAVORITE.getKey())));
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.NOTE.getKey())));
        dataStore = new DualSortedList<>(CommonItem.class, adapter, new IdComparator<>());

    }

    @Override
    public String getTag() {
        return "FavoriteDataSource";
    }

    @Override
    public GridEntry<CommonItem> createEntry(GridKey params) {
        return new FavoriteHolder<>(params, adapter);
    }

    /**
     * Column 0 holds the category key and picks the subclass. Columns 8, 17 and 18 (size, path,
     * MIME type) are shared by the media and file branches, and columns 1 to 9 are filled for
     * every branch afterwards. Column 23 marks rows that become TencentDocumentItem; it is used
     * only in the DOC branch and in the fallback type mapping.
     */
    @Override
    public CommonItem readItem(Cursor cursor) {
        CommonItem item;
        long id = cursor.getLong(1);
        long category_key = cursor.getLong(0);
        boolean doc2 = cursor.getInt(23) == 1;
        if(category_key == Category.CategoryKey.NOTE.getKey()) {
            NoteItem note = new NoteItem();
            item = note;
            note.summary = cursor.getString(10);
            note.iconUrl = cursor.getString(11);
            note.contentType = cursor.getInt(12);
            note.contentSubType = cursor.getInt(13);
            note.dirty = cursor.getInt(14);
            note.hasAttach = cursor.getInt(15) == 1;
            note.groupId = cursor.getInt(16);
        } else if (category_key == Category.CategoryKey.DIR.getKey()) {
            // A directory is not expected among favorites; it is logged but still returned, with
            // only the common fields filled.
            DirItem dir = new DirItem();
            item = dir;
            LogUtils.logWarn(getTag(), "Wrong data :" + id);
        } else if (category_key == Category.CategoryKey.VIDEO.getKey()) {
            VideoItem video = new VideoItem();
            item = video;
            video.setDisplayName(cursor.getString(19));
            video.setPath(cursor.getString(17));
            video.setMimeType(cursor.getString(18));

            // MIME types are stored lowercased in every branch that reads them, so "Video/MP4"
            // becomes "video/mp4"; null or empty values are left as read.
            if (!TextUtils.isEmpty(video.getMimeType())) {
                video.setMimeType(video.getMimeType().toLowerCase());
            }

            video.setSize(cursor.getLong(8));
            video.setDuration(cursor.getLong(20));
        } else if (category_key == Category.CategoryKey.PHOTO.getKey()) {
            ImageItem image = new ImageItem();
            item = image;
            image.setSize(cursor.getLong(8));
            image.setPath(cursor.getString(17));
            image.setMimeType(cursor.getString(18));

            if (!TextUtils.isEmpty(image.getMimeType())) {
                image.setMimeType(image.getMimeType().toLowerCase());
            }
            if (!cursor.isNull(21)) {
                image.setDisplayName(cursor.getString(21));
            }
        } else if (category_key == Category.CategoryKey.DOC.getKey()) {
            DocumentItem doc;
            // Columns 24 to 27 are read only for this subclass; a plain document leaves them
            // unread.
            if (doc2) {
                TencentDocumentItem doc2Item = new TencentDocumentItem();
                doc = doc2Item;
                item = doc2Item;
                doc2Item.setDocUrl(cursor.getString(24));
                doc2Item.setDocType(cursor.getInt(25));
                doc2Item.setDisplayName(cursor.getString(26));
                doc2Item.setDocShared(cursor.getInt(27) != 0);
            } else {
                DocumentItem docItem = new DocumentItem();
                item = docItem;
                doc = docItem;
            }
            doc.setSize(cursor.getLong(8));
            doc.setPath(cursor.getString(17));
            doc.setMimeType(cursor.getString(18));
            if (!TextUtils.isEmpty(doc.getMimeType())) {
                doc.setMimeType(doc.getMimeType().toLowerCase());
            }
        } else {
            FileItem file = new FileItem();
            item = file;
            file.setSize(cursor.getLong(8));
            file.setPath(cursor.getString(17));
            file.setMimeType(cursor.getString(18));
            if (!TextUtils.isEmpty(file.getMimeType())) {
                file.setMimeType(file.getMimeType().toLowerCase());
            }
            // Only the fallback branch sets type, derived from the category key and the doc2 flag.
            item.type = CategoryTypeMap.typeOf(category_key, doc2);
        }
        item.id = cursor.getLong(1);
        item.setCloudKey(cursor.getString(2));
        item.setParentKey(cursor.getString(3));
        item.favorite = cursor.getShort(4) != 0;
        item.favoriteTime = cursor.getLong(5);
        item.setName(cursor.getString(6));

        // Items with a favorite time are ordered by it instead of the modify time.
        long favoriteTime = item.favoriteTime;
        if (favoriteTime > 0) {
            item.modifyTime = favoriteTime;
        } else {
            item.modifyTime = cursor.getLong(7);
        }
        item.version = cursor.getLong(9);
        if (item.sortOrder == -1) {
            item.setKey(item.generateKey());
        }
        // Preview availability is set only when column 22 is non-null, and it is true for a
        // non-empty value.
        if (!cursor.isNull(22)) {
            item.setHasPreview(!TextUtils.isEmpty(cursor.getString(22)));
        }
        item.sourceId = cursor.getLong(28);
        return item;
    }

    /**
     * Returns the same list instance unchanged, so filterItems yields the base class's result as
     * is.
     */
    public final List<CommonItem> wrapItems(List<CommonItem> items) {
        return items;
    }

    @Override
    public String getKey(CommonItem item) {
        return item.getKey();
    }

    /**
     * Ignores both arguments and returns the far bound: MAX_VERSION when ascending, NO_VERSION
     * otherwise. A single loadRange therefore spans from the pager's start to the opposite end.
     */
    @Override
    public Long computeOrder(Long oldest, int smallestRows) {
        return ascending ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }

    /**
     * Selects valid favorites (favorite = 1) of this account with create_time in a half-open
     * interval. Descending order uses [previous, next); ascending swaps the bounds to [next,
     * previous), so previous 200 and next 100 return create times 100 to 199.
     */
    @Override
    public List<CommonItem> loadRange(Long previous, Long next) {
        List<CommonItem> result = new LinkedList<>();
        StringBuilder sb = new StringBuilder("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("favorite").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("create_time").append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("create_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1");
        String[] selectionArgs;
        if (!ascending) {
            selectionArgs = new String[]{uin, String.valueOf(1), previous.toString(), next.toString()};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(1), next.toString(), previous.toString()};
        }
        Cursor cursor = null;
        try {
            // Rows use BaseMetaDataSource.columns, whose positions readItem depends on.
            cursor = ContentQueryHelper.query(this.context.getContentResolver(), PathUris.favoriteUri, BaseMetaDataSource.columns, sb.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommonItem item = readItem(cursor);
                    if (item != null) {
                        result.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("FavoriteDataSource", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        LogUtils.logDebug("FavoriteDataSource", "loadData(" + previous + ", " + next + "): " + result.size());
        return result;
    }

    @Override
    public List<CommonItem> filterItems(List<CommonItem> items) {
        return wrapItems(super.filterItems(items));
    }

}
