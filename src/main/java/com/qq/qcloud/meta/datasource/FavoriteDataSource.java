/*
 * Shows the account's favorites from every category as one list ordered by name, loaded in a
 * single query. readItem builds the item class named by each row's category column, then fills the
 * fields shared by all items. The constructor reads sort flag 4 once. That value sets the pager's
 * starting state and chooses the rank bounds in loadRange. computeOrder returns a fixed end state,
 * so a single loadRange call covers the whole set.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.collection.DualSortedList;
import app.collection.IdComparator;

import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.ChangeConstants;
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;
import app.collect.CursorUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Favorites, notes included; the sort direction comes from sort flag 4 and is shared by the store
 * and every group through one adapter.
 */
public class FavoriteDataSource extends BasicMetaDataSource<NameComparator> {

    public FavoriteDataSource(Context context, long cloudKey) {
        super(context, cloudKey);

        adapter = new app.collection.NameComparator<ListItems.CommonItem>();
        // The same flag also chooses the pager start state below and which rank bounds loadRange
        // uses.
        ascending = SortSettings.getInstance().loadSortFlag(4);
        // The same adapter instance is passed to every FavoriteGroup, so reversing it affects all
        // groups.
        adapter.setReversed(ascending);

        if (ascending) {
            pager = new ChangeConstants.StringHolder(ChangeConstants.emptyStringStateTwo);
        } else {
            pager = new ChangeConstants.StringHolder(ChangeConstants.secondPlaceholderState);
        }

        // Changes under both the FAVORITE and NOTE category keys are watched.
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.FAVORITE.getKey())));
        tasks.add(new DataKey.CategoryKey(String.valueOf(Category.CategoryKey.NOTE.getKey())));

        // Set data comparator
        dataStore = new DualSortedList<>(
                ListItems.CommonItem.class,
                adapter, new IdComparator<ListItems.CommonItem>()
        );
    }

    @Override
    public String getTag() {
        return "FavoriteDataSource";
    }

    @Override
    public GridDataSource.GridEntry<ListItems.CommonItem> createEntry(GridDataSource.GridKey key) {
        // Groups receive the shared adapter itself, so their item order follows the same reversal
        // as the data store.
        return new FavoriteGroup<>(key, adapter);
    }

    @Override
    public ListItems.CommonItem readItem(Cursor c) {
        long cloudkey = c.getLong(1);
        long category = c.getLong(0);
        boolean isTd = c.getInt(23) == 1;
        ListItems.CommonItem item;
        if (category == Category.CategoryKey.NOTE.getKey()) {
            ListItems.NoteItem noteItem = new ListItems.NoteItem();
            noteItem.summary = (c.getString(10));
            noteItem.iconUrl = (c.getString(11));
            noteItem.contentType = c.getInt(12);
            noteItem.contentSubType = c.getInt(13);
            noteItem.dirty = c.getInt(14);
            noteItem.hasAttach = (c.getInt(15) == 1);
            noteItem.groupId = c.getInt(16);
            item = noteItem;
        } else if (category == Category.CategoryKey.DIR.getKey()) {
            // A DIR row is logged but still returned as a bare DirItem carrying only the shared
            // fields.
            ListItems.DirItem dir = new ListItems.DirItem();
            item = dir;
            LogUtils.logWarn(getTag(), "Wrong data :" + cloudkey);
        } else if (category == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem video = new ListItems.VideoItem();
            item = video;
            video.setThumbUrl(c.getString(19));
            video.setMd5(c.getString(17));
            video.setSha(c.getString(18));
            // In every file branch a present SHA is lowercased; null or empty values are left
            // unchanged.
            if (!TextUtils.isEmpty(video.getSha())) {
                video.setSha(video.getSha().toLowerCase());
            }
            video.setSize(c.getLong(8));
            video.setDuration(c.getLong(20));
        } else if (category == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem picture = new ListItems.ImageItem();
            item = picture;
            picture.setSize(c.getLong(8));
            picture.setMd5(c.getString(17));
            picture.setSha(c.getString(18));
            if (!TextUtils.isEmpty(picture.getSha())) {
                picture.setSha(picture.getSha().toLowerCase());
            }
            // A null thumbnail column leaves the thumb URL unset.
            if (!c.isNull(21)) {
                picture.setThumbUrl(c.getString(21));
            }
        } else if (category == Category.CategoryKey.DOC.getKey()) {
            ListItems.DocumentItem file;
            if (isTd) {
                ListItems.TencentDocumentItem tencentDocument = new ListItems.TencentDocumentItem();
                file = tencentDocument;
                item = file;
                tencentDocument.setDocId(c.getString(24));
                tencentDocument.setDocType(c.getInt(25));
                tencentDocument.setDocUrl(c.getString(26));
                tencentDocument.setEditable(c.getInt(27) != 0);
            } else {
                file = new ListItems.DocumentItem();
                item = file;
            }
            file.setSize(c.getLong(8));
            file.setMd5(c.getString(17));
            file.setSha(c.getString(18));
            if (!TextUtils.isEmpty(file.getSha())) {
                file.setSha(file.getSha().toLowerCase());
            }
        } else {
            ListItems.FileItem secret = new ListItems.FileItem();
            item = secret;
            secret.setSize(c.getLong(8));
            secret.setMd5(c.getString(17));
            secret.setSha(c.getString(18));
            if (!TextUtils.isEmpty(secret.getSha())) {
                secret.setSha(secret.getSha().toLowerCase());
            }
            // categoryType is set only in this fallback branch, from the raw category and the
            // document flag.
            item.categoryType = CategoryTypeMap.typeOf(category, isTd);
        }

        item.id = cloudkey;
        item.setCloudKey(c.getString(2));
        item.setParentKey(c.getString(3));
        item.favorite = (c.getShort(4) != 0);
        item.favoriteTime = c.getLong(5);
        item.setName(c.getString(6));
        // A positive favoriteTime replaces modifyTime, so favorites carry the time they were
        // favorited. With favoriteTime 0, column 7 is used instead.
        if (item.favoriteTime > 0) {
            item.modifyTime = item.favoriteTime;
        } else {
            item.modifyTime =c.getLong(7);
        }
        item.createTime = c.getLong(9);
        // A fileType of -1 means the type has not been taken from the name yet.
        if (item.fileType == -1) {
            item.setFileType(item.detectFileType());
        }

        // marked becomes true only for a non-null, non-empty column 22; a null column leaves the
        // default.
        if (!c.isNull(22)) {
            item.marked = !TextUtils.isEmpty(c.getString(22));
        }

        return item;
    }

    @Override
    public List<ListItems.CommonItem> filterItems(List<ListItems.CommonItem> items) {
        // Base filtering runs first, and filterItems2 then returns that result unchanged.
        return filterItems2(super.filterItems(items));
    }

    public final List<ListItems.CommonItem> filterItems2(List<ListItems.CommonItem> items) {
        return items;
    }

    @Override
    public String getKey(ListItems.CommonItem item) {
        return item.getCloudKey();
    }

    @Override
    public NameComparator computeOrder(NameComparator key, int count) {
        // key and count are ignored; the fixed end state makes a single page hold every favorite.
        return ascending ? ChangeConstants.trueStringState : ChangeConstants.emptyStringState;
    }

    @Override
    public List<ListItems.CommonItem> loadRange(NameComparator begin, NameComparator end) {
        List<ListItems.CommonItem> all = new LinkedList<ListItems.CommonItem>();
        String lower = begin.getName();
        String whereClause = "work_basic_meta_big" + "." + "uin" + " = ? AND "
                + "work_basic_meta_big" + "." + "favorite" + " = ? AND "
                + "work_basic_meta_big" + "." + "rank_az" + " > ? AND "
                + "work_basic_meta_big" + "." + "rank_az" + " <= ? AND "
                + "work_basic_meta_big" + "." + "valid" + " = 1 ";

        String[] whereArgs;
        // rank_az must be greater than the first bound and at most the second. Without the flag
        // the range runs from begin's name up to a fixed high string; with it, from "" up to
        // begin's name. end is only logged.
        if (!ascending) {
            whereArgs = new String[]{uin, String.valueOf(1), lower, "坐坐坐坐坐坐坐坐"};
        } else {
            whereArgs = new String[]{uin, String.valueOf(1), "", lower};
        }
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.favoriteUri,
                    BasicMetaDataSource.columns,
                    whereClause,
                    whereArgs,
                    null);
            // Null results from readItem are skipped. If an error occurs it is logged, and the
            // items read before it are still returned.
            if (c != null) {
                while (c.moveToNext()) {
                    ListItems.CommonItem cm = readItem(c);
                    if (cm != null) all.add(cm);
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("FavoriteDataSource", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        LogUtils.logDebug("FavoriteDataSource", "loadData(" + begin + ", " + end + "): " + all.size());
        return all;
    }

    /**
     * Items are ordered by the callback passed in, which is the source's shared adapter, with ties
     * broken by id.
     */
    public static class FavoriteGroup<T extends ListItems.CommonItem> extends GridDataSource.GridEntry<T> {
        public FavoriteGroup(GridDataSource.GridKey key, DualSortedList.ReversibleCallback<T> callback) {
            super(key);
            items = new DualSortedList<>(
                    ListItems.CommonItem.class,
                    callback, new IdComparator<T>());
        }
    }
}
