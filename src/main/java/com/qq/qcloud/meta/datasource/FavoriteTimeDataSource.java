/*
 * Serves the user's favourited items that are valid and have favorite = 1, ordered by time, from
 * the favourites URI with the shared BasicMetaDataSource.columns projection. The constructor reads
 * saved sort flag 3 into ascending. It sets up a ModifyTimeComparator adapter, seeds pager with
 * NO_VERSION or MAX_VERSION, adds the FAVORITE and NOTE category keys to tasks, and builds a
 * DualSortedList store. loadRange queries one favorite_time window and converts rows with
 * readItem, which picks a subclass by category and sets time to the favourite time when one
 * exists. An empty result for a non-empty window also notifies listeners before returning.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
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

import app.collection.DualSortedList;
import app.collection.IdComparator;
import app.collection.ModifyTimeComparator;
import app.config.PathUris;
import app.collect.CursorUtils;
import com.qq.qcloud.meta.datasource.GridDataSource.GridEntry;
import com.qq.qcloud.meta.datasource.GridDataSource.GridKey;
import app.provider.ContentQueryHelper;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.settings.SortSettings;

import java.util.LinkedList;
import java.util.List;

public class FavoriteTimeDataSource extends BasicMetaDataSource<Long> {

    /**
     * ascending sets adapter.setReversed, the pager seed and the bound order in loadRange. When it
     * is true, pager starts at NO_VERSION; otherwise it starts at MAX_VERSION.
     */
    public FavoriteTimeDataSource(Context c, long uin) {
        super(c, uin);
        adapter = new ModifyTimeComparator();
        ascending = SortSettings.getInstance().loadSortFlag(3);
        adapter.setReversed(ascending);
        if (ascending) {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.NO_VERSION);
        } else {
            pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        }
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.FAVORITE.getKey())));
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.NOTE.getKey())));
        // The store sorts with adapter and takes an IdComparator as its second comparator.
        // Sections from createEntry reuse this same adapter instance.
        dataStore = new DualSortedList<>(ListItems.CommonItem.class, adapter,
                new IdComparator<ListItems.CommonItem>());
    }

    /**
     * Returns its argument unchanged; filterItems passes the base class result through it.
     */
    public final List<ListItems.CommonItem> wrapItems(List<ListItems.CommonItem> items) {
        return items;
    }

    @Override
    public String getTag() {
        return "FavoriteDataSource";
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getKey();
    }

    /**
     * Ignores its arguments and returns MAX_VERSION when ascending, NO_VERSION otherwise. That is
     * the opposite end from the constructor's pager seed.
     */
    @Override
    public Long computeOrder(Long item, int position) {
        return ascending ? ChangeConstants.MAX_VERSION : ChangeConstants.NO_VERSION;
    }

    /**
     * Selects the subclass from the category key in column 0: NOTE, DIR, VIDEO, PHOTO, DOC, or a
     * FileItem for any other key. Subclass fields are filled first, then the shared fields from
     * columns 1–7, 9 and 22. Every branch assigns fileItem, so null is never returned.
     */
    @Override
    public ListItems.CommonItem readItem(Cursor cursor) {
        ListItems.CommonItem fileItem;
        // Read only for the DIR warning; fileItem.id is filled from the same column further down.
        long id = cursor.getLong(1);
        long categoryKey = cursor.getLong(0);
        // Column 23 equal to 1 selects the doc subclass for DOC rows, which reads columns 24–27.
        // The flag also feeds CategoryTypeMap in the fallback branch.
        boolean isDoc = cursor.getInt(23) == 1;
        // Note rows read columns 10–16 for the related id, title, three counts and two share
        // fields, and get no size or hashes.
        if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
            fileItem = new ListItems.NoteItem();
            ((ListItems.NoteItem) fileItem).relateId = cursor.getString(10);
            ((ListItems.NoteItem) fileItem).noteTitle = cursor.getString(11);
            ((ListItems.NoteItem) fileItem).fileCount = cursor.getInt(12);
            ((ListItems.NoteItem) fileItem).imageCount = cursor.getInt(13);
            ((ListItems.NoteItem) fileItem).noteCount = cursor.getInt(14);
            ((ListItems.NoteItem) fileItem).shared = cursor.getInt(15) == 1;
            ((ListItems.NoteItem) fileItem).shootShared = cursor.getInt(16);
        } else if (categoryKey == Category.CategoryKey.DIR.getKey()) {
            // A directory row is logged as a warning with its id, yet still returned as a DirItem
            // with only common fields.
            fileItem = new ListItems.DirItem();
            LogUtils.logWarn(getTag(), "Wrong data :" + id);
        } else if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
            fileItem = new ListItems.VideoItem();
            ((ListItems.VideoItem) fileItem).setThumbnail(cursor.getString(19));
            ((ListItems.VideoItem) fileItem).setSha(cursor.getString(17));
            ((ListItems.VideoItem) fileItem).setMd5(cursor.getString(18));
            // A non-empty md5 is lowercased, so "AB12" becomes "ab12". Null or empty stays as
            // read.
            if (!TextUtils.isEmpty(((ListItems.VideoItem) fileItem).getMd5())) {
                ((ListItems.VideoItem) fileItem).setMd5(((ListItems.VideoItem) fileItem).getMd5().toLowerCase());
            }
            ((ListItems.VideoItem) fileItem).setSize(cursor.getLong(8));
            ((ListItems.VideoItem) fileItem).setShootTime(cursor.getLong(20));
        } else if (categoryKey == Category.CategoryKey.PHOTO.getKey()) {
            fileItem = new ListItems.ImageItem();
            ((ListItems.ImageItem) fileItem).setSize(cursor.getLong(8));
            ((ListItems.ImageItem) fileItem).setSha(cursor.getString(17));
            ((ListItems.ImageItem) fileItem).setMd5(cursor.getString(18));
            if (!TextUtils.isEmpty(((ListItems.ImageItem) fileItem).getMd5())) {
                ((ListItems.ImageItem) fileItem).setMd5(((ListItems.ImageItem) fileItem).getMd5().toLowerCase());
            }
            // The thumbnail is set only from a non-null column 21; the video branch reads column
            // 19 without that check.
            if (!cursor.isNull(21)) {
                ((ListItems.ImageItem) fileItem).setThumbnail(cursor.getString(21));
            }
        } else if (categoryKey == Category.CategoryKey.DOC.getKey()) {
            // Both branches then go through the DocumentItem casts below, which require the first
            // subclass to be a DocumentItem.
            if (isDoc) {
                fileItem = new ListItems.TencentDocumentItem();
                ((ListItems.TencentDocumentItem) fileItem).setLogoUrl(cursor.getString(24));
                ((ListItems.TencentDocumentItem) fileItem).setDocSource(cursor.getInt(25));
                ((ListItems.TencentDocumentItem) fileItem).setDocSourceIcon(cursor.getString(26));
                ((ListItems.TencentDocumentItem) fileItem).setEditable(cursor.getInt(27) != 0);
            } else {
                fileItem = new ListItems.DocumentItem();
            }
            ((ListItems.DocumentItem) fileItem).setSize(cursor.getLong(8));
            ((ListItems.DocumentItem) fileItem).setSha(cursor.getString(17));
            ((ListItems.DocumentItem) fileItem).setMd5(cursor.getString(18));
            if (!TextUtils.isEmpty(((ListItems.DocumentItem) fileItem).getMd5())) {
                ((ListItems.DocumentItem) fileItem).setMd5(((ListItems.DocumentItem) fileItem).getMd5().toLowerCase());
            }
        } else {
            fileItem = new ListItems.FileItem();
            ((ListItems.FileItem) fileItem).setSize(cursor.getLong(8));
            ((ListItems.FileItem) fileItem).setSha(cursor.getString(17));
            ((ListItems.FileItem) fileItem).setMd5(cursor.getString(18));
            if (!TextUtils.isEmpty(((ListItems.FileItem) fileItem).getMd5())) {
                ((ListItems.FileItem) fileItem).setMd5(((ListItems.FileItem) fileItem).getMd5().toLowerCase());
            }
            // Only the fallback branch sets categoryType, from the category key and the document
            // flag.
            fileItem.categoryType = CategoryTypeMap.typeOf(categoryKey, isDoc);
        }
        fileItem.id = cursor.getLong(1);
        fileItem.setCloudKey(cursor.getString(2));
        fileItem.setParentKey(cursor.getString(3));
        fileItem.favorite = cursor.getShort(4) != 0;
        //有收藏时间时优先使用收藏时间
        fileItem.favoriteTime = cursor.getLong(5);
        fileItem.setName(cursor.getString(6));
        // Example: favoriteTime 500 gives time 500. favoriteTime 0 uses column 7 instead.
        if (fileItem.favoriteTime > 0) {
            fileItem.time = fileItem.favoriteTime;
        } else {
            fileItem.time = cursor.getLong(7);
        }
        fileItem.version = cursor.getLong(9);
        // Detection runs only while fileType is still -1, keeping any type already set.
        if (fileItem.fileType == -1) {
            fileItem.setFileType(fileItem.detectFileType());
        }
        // A null localized column keeps the default, and an empty string sets false.
        if (!cursor.isNull(22)) {
            fileItem.setLocalized(!TextUtils.isEmpty(cursor.getString(22)));
        }
        return fileItem;
    }

    @Override
    public List<ListItems.CommonItem> filterItems(List<ListItems.CommonItem> source) {
        return wrapItems(super.filterItems(source));
    }

    /**
     * Selects valid favourited rows of this uin with favorite_time in [lower, upper), and favorite
     * is bound as "1". When ascending the bounds swap: start 200 and end 100 bind favorite_time >=
     * 100 AND favorite_time < 200. Rows whose favorite_time is 0 only match a window that includes
     * 0.
     */
    @Override
    public List<ListItems.CommonItem> loadRange(Long start, Long end) {
        List<ListItems.CommonItem> res = new LinkedList<>();
        final Uri favoriteUri = PathUris.favoriteUri;
        StringBuilder queryWhere = new StringBuilder();
        queryWhere.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("favorite").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("favorite_time").append(" >= ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("favorite_time").append(" < ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("valid").append(" = 1");

        String [] selectArgs;

        if (!ascending) {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(1),
                    start.toString(),
                    end.toString()
            };
        } else {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(1),
                    end.toString(),
                    start.toString()
            };
        }
        // Throwables are logged and swallowed, so a failed query also ends with an empty or
        // partial result. The cursor is closed in finally on both paths.
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(), favoriteUri, BasicMetaDataSource.columns,
                    queryWhere.toString(), selectArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    ListItems.CommonItem item = readItem(c);
                    if (item != null)
                        res.add(item);
                }
            }
        } catch (Throwable th) {
            LogUtils.logWarnError("FavoriteDataSource", th);
        } finally {
            CursorUtils.close(c);
        }
        LogUtils.logDebug("FavoriteDataSource", "loadData(" + start + ", " + end + "): " + res.size());
        // Long.equals compares values, so a window whose bounds differ but that yields no rows
        // triggers notifyListener(true, res, null) before returning. This covers a query that
        // threw as well. A zero-width window skips the notification.
        if (res.size() == 0 && !start.equals(end)) {
            notifyListener(true, res, null);
        }
        return res;
    }

    /**
     * Grid section holding a DualSortedList sorted by the given callback plus an IdComparator. The
     * unchecked cast lets the CommonItem class token serve any T.
     */
    public static class SectionLoader<T extends ListItems.CommonItem> extends GridEntry<T> {

        public SectionLoader(GridKey key, DualSortedList.ReversibleCallback callback) {
            super(key);
            items = new DualSortedList<T>((Class<T>) ListItems.CommonItem.class, callback,
                    new IdComparator<T>());
        }
    }
    /**
     * Uses the source's adapter, so sections order by time in the same direction as the main
     * store.
     */
    @Override
    public GridEntry<ListItems.CommonItem> createEntry(GridKey key) {
        return new SectionLoader<ListItems.CommonItem>(key, adapter);
    }
}
