/*
 * Serves the user's favourited items that are valid and have favorite = 1, ordered by file size,
 * from the favourites URI with the shared BasicMetaDataSource.columns projection. The constructor
 * reads saved sort flag 5 into ascending. It configures a FileSizeComparator as adapter, seeds
 * pager with a range state, adds the FAVORITE and NOTE category keys to tasks, and builds a
 * DualSortedList store from the adapter and an IdComparator. loadRange queries one size window and
 * hands each row to readItem, which picks an item subclass from the row's category. createEntry
 * builds grid sections that sort with the same adapter instance.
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
import app.collection.FileSizeComparator;
import app.collection.IdComparator;
import app.config.PathUris;
import app.collect.CursorUtils;
import com.qq.qcloud.meta.datasource.GridDataSource.GridEntry;
import com.qq.qcloud.meta.datasource.GridDataSource.GridKey;
import app.provider.ContentQueryHelper;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.datachange.SizeComparator;
import app.settings.SortSettings;

import java.util.LinkedList;
import java.util.List;

public class FavoriteSizeDataSource extends BasicMetaDataSource<SizeComparator> {

    /**
     * ascending drives adapter.setReversed, the seed of pager and the bound order in loadRange.
     * When it is true, pager starts at noVersionRangeState; otherwise it starts at
     * maxVersionRangeState.
     */
    public FavoriteSizeDataSource(Context c, long uin) {
        super(c, uin);
        adapter = new FileSizeComparator();
        ascending = SortSettings.getInstance().loadSortFlag(5);
        adapter.setReversed(ascending);
        if (ascending) {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.noVersionRangeState);
        } else {
            pager = new ChangeConstants.VersionHolder(ChangeConstants.maxVersionRangeState);
        }
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.FAVORITE.getKey())));
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.NOTE.getKey())));
        // The store sorts with adapter and takes an IdComparator as its second comparator.
        // createEntry hands the same adapter to each section.
        dataStore = new DualSortedList<>(ListItems.CommonItem.class, adapter,
                new IdComparator<ListItems.CommonItem>());
    }

    /**
     * Returns its argument unchanged; filterItems routes the base class result through it.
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
     * Ignores both arguments and returns a constant: maxVersionRangeState when ascending,
     * noVersionRangeState otherwise. That is the opposite end from the state the constructor seeds
     * pager with.
     */
    @Override
    public SizeComparator computeOrder(SizeComparator item, int position) {
        return ascending ? ChangeConstants.maxVersionRangeState : ChangeConstants.noVersionRangeState;
    }

    /**
     * Chooses the item subclass by the category key in column 0: NOTE, DIR, VIDEO, PHOTO, DOC, or
     * a plain FileItem for any other key. Subclass fields are filled first. The common fields from
     * columns 1–7, 9 and 22 are then set on whichever object was built. Every branch assigns
     * fileItem, so the result is never null.
     */
    @Override
    public ListItems.CommonItem readItem(Cursor cursor) {
        ListItems.CommonItem fileItem;
        // id is used only in the DIR warning; column 1 is read again later for fileItem.id.
        long id = cursor.getLong(1);
        long categoryKey = cursor.getLong(0);
        // Column 23 equal to 1 marks a document row. It selects the doc subclass with logo,
        // source, icon and editable fields (columns 24–27), and is also passed to CategoryTypeMap
        // in the fallback branch.
        boolean isDoc = cursor.getInt(23) == 1;
        // Note rows read columns 10–16 for the related id, title, three counts and two share
        // fields. They set no size, sha or md5.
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
            // A directory row is logged as a warning with its id but still returned, as a DirItem
            // carrying only the common fields.
            fileItem = new ListItems.DirItem();
            LogUtils.logWarn(getTag(), "Wrong data :" + id);
        } else if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
            fileItem = new ListItems.VideoItem();
            ((ListItems.VideoItem) fileItem).setThumbnail(cursor.getString(19));
            ((ListItems.VideoItem) fileItem).setSha(cursor.getString(17));
            ((ListItems.VideoItem) fileItem).setMd5(cursor.getString(18));
            // A non-empty md5 is lowercased, so "AB12" becomes "ab12". A null or empty value is
            // kept as read.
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
            // The thumbnail is taken from column 21 only when it is non-null; videos read theirs
            // from column 19 without a null check.
            if (!cursor.isNull(21)) {
                ((ListItems.ImageItem) fileItem).setThumbnail(cursor.getString(21));
            }
        } else if (categoryKey == Category.CategoryKey.DOC.getKey()) {
            // Both branches then pass through the DocumentItem casts below, which require the
            // first subclass to be a DocumentItem at runtime.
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
            // Only this fallback branch sets categoryType, derived from the raw category key and
            // the document flag.
            fileItem.categoryType = CategoryTypeMap.typeOf(categoryKey, isDoc);
        }
        fileItem.id = cursor.getLong(1);
        fileItem.setCloudKey(cursor.getString(2));
        fileItem.setParentKey(cursor.getString(3));
        fileItem.favorite = cursor.getShort(4) != 0;
        //有收藏时间时优先使用收藏时间
        fileItem.favoriteTime = cursor.getLong(5);
        fileItem.setName(cursor.getString(6));
        // Example: favoriteTime 500 gives time 500 whatever column 7 holds. favoriteTime 0 falls
        // back to the column 7 value.
        if (fileItem.favoriteTime > 0) {
            fileItem.time = fileItem.favoriteTime;
        } else {
            fileItem.time = cursor.getLong(7);
        }
        fileItem.version = cursor.getLong(9);
        // Detection runs only while fileType is still -1, so a type that is already set is kept.
        if (fileItem.fileType == -1) {
            fileItem.setFileType(fileItem.detectFileType());
        }
        // A null localized column leaves the default, and an empty string sets false.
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
     * Selects valid favourited rows of this uin whose size lies in [lower, upper). favorite is
     * bound as the string "1", and there is no extension filter. When ascending the bounds swap:
     * start size 800 and end size 0 bind size >= 0 AND size < 800.
     */
    @Override
    public List<ListItems.CommonItem> loadRange(SizeComparator start, SizeComparator end) {
        List<ListItems.CommonItem> res = new LinkedList<>();
        final Uri favoriteUri = PathUris.favoriteUri;
        StringBuilder queryWhere = new StringBuilder();
        queryWhere.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("favorite").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("size").append(" >= ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("size").append(" < ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("valid").append(" = 1");

        String [] selectArgs;

        if (!ascending) {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(1),
                    String.valueOf(start.getSize()),
                    String.valueOf(end.getSize())
            };
        } else {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(1),
                    String.valueOf(end.getSize()),
                    String.valueOf(start.getSize())
            };
        }
        // Throwables from the query or readItem are logged and swallowed, and the rows read so far
        // are returned. The cursor goes to CursorUtils.close in finally on both paths.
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
        return res;
    }

    /**
     * A grid section whose items live in a DualSortedList sorted by the given callback, with
     * IdComparator as its second comparator. The unchecked cast lets the CommonItem class token
     * serve any T.
     */
    public static class SectionLoader<T extends ListItems.CommonItem> extends GridEntry<T> {

        public SectionLoader(GridKey key, DualSortedList.ReversibleCallback callback) {
            super(key);
            items = new DualSortedList<T>((Class<T>) ListItems.CommonItem.class, callback,
                    new IdComparator<T>());
        }
    }
    /**
     * Passing the source's own adapter makes sections order by size in the same direction as the
     * main store, including whatever setReversed was given.
     */
    @Override
    public GridEntry<ListItems.CommonItem> createEntry(GridKey key) {
        return new SectionLoader<ListItems.CommonItem>(key, adapter);
    }
}
