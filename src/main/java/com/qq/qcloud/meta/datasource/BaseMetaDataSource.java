/*
 * Turns rows of the meta table into list items for one directory's listing. The constructor ties
 * the source to a parent directory key, and excludeCategory/addCategoryKey collect category keys
 * that buildCategoryFilter turns into a SQL fragment for subclasses to append to their selection.
 * loadItems queries rows by key with the shared columns projection and passes each row to
 * readItem. readItem picks an item subclass from the category key, fills the type-specific fields
 * and then the fields every item shares. readItem reads columns by position, so its indexes must
 * follow the order of the columns array.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.channel.model.inbox.InboxDirInfo;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.PathUris;
import app.datachange.DataKey;
import app.collect.CursorUtils;

/**
 * 所有从meta表返回结果的data source
 */
public abstract class BaseMetaDataSource<Order> extends GridDataSource<ListItems.CommonItem, Order> {
    /**
     * Category keys whose rows are left out of the listing, in insertion order; addCategoryKey
     * keeps them free of duplicates.
     */
    public final List<Long> categoryKeys;
    /**
     * Directory key that subclasses pass as the parent_key selection argument in their range
     * queries.
     */
    public String parentKey;
    /**
     * Projection shared by loadItems and subclass queries; readItem reads by index, so inserting
     * or reordering an entry shifts every index after it. cover_thumb is listed at both 25 and 27:
     * video items read 25 and image items read 27. file_id comes from the joined LOCALIZED_TABLE.
     */
    public static final String[] columns = {
            "work_basic_meta_big.category_key",
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.create_time",
            "work_basic_meta_big.taken_time",
            "work_basic_meta_big.size", //index 10
            "work_basic_meta_big.version",
            "work_basic_meta_big.upload_nickname_az",
            "work_basic_meta_big.from_source",
            "work_basic_meta_big.upload_uin",
            "work_basic_meta_big.upload_nickname", //index 15
            "work_basic_meta_big.dir_count",
            "work_basic_meta_big.file_count", // index 17
            "work_basic_meta_big.is_hide",
            "work_basic_meta_big.dir_flag",
            "work_basic_meta_big.is_user_close_inbox",
            "work_basic_meta_big.expired_time",
            "work_basic_meta_big.upload_user_cnt",
            "work_basic_meta_big.inbox_key",
            "work_basic_meta_big.auth_level",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.duration",
            "work_basic_meta_big.cover_thumb",
            "LOCALIZED_TABLE.file_id",
            "work_basic_meta_big.tencent_doc_is",
            "work_basic_meta_big.tencent_doc_id",
            "work_basic_meta_big.tencent_doc_type",
            "work_basic_meta_big.tencent_doc_title",
            "work_basic_meta_big.tencent_doc_is_creator",
            "work_basic_meta_big.sha"
    };

    /**
     * Sort direction; subclasses load it from sort settings and use it to reverse their comparator
     * and pick the pager's starting state.
     */
    public boolean descending = false;

    public BaseMetaDataSource(Context context, long loaderId, String parentDirKey) {
        super(context, loaderId);
        this.parentKey = parentDirKey;
        this.categoryKeys = new ArrayList<Long>();
        // Adds a parent-key data key for this directory to the inherited tasks list.
        tasks.add(new DataKey.ParentIdKey(parentDirKey));
    }

    /** Items of the category are left out of the list. */
    public void excludeCategory(long key) {
        addCategoryKey(key);
    }

    public void addCategoryKey(long key) {
        // The contains check is a linear scan, so a key added twice still appears once in the
        // filter.
        if (!categoryKeys.contains(key))
            categoryKeys.add(key);
    }

    /**
     * Returns a fragment starting with " AND " so it can follow an existing condition, or an empty
     * string when nothing is excluded. Example: keys [3] give " AND
     * work_basic_meta_big.category_key != 3"; keys [3, 5] give " AND
     * work_basic_meta_big.category_key NOT IN (3,5) ". The keys are longs and are written straight
     * into the SQL text.
     */
    public String buildCategoryFilter() {
        if (categoryKeys.size() == 0)
            return "";
        if (categoryKeys.size() == 1) {
            return " AND work_basic_meta_big.category_key != " + categoryKeys.get(0).toString();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" AND ")
                .append("work_basic_meta_big")
                .append(".")
                .append("category_key")
                .append(" NOT IN (");
        // This loop is reached only with two or more keys, so the last pass always writes the
        // closing parenthesis and commas go only between keys.
        for (int i = 0; i < categoryKeys.size(); i++) {
            builder.append(categoryKeys.get(i).toString());
            if (i < categoryKeys.size() - 1) {
                builder.append(",");
            } else {
                builder.append(") ");
            }
        }
        return builder.toString();
    }

    /**
     * loadItems queries this URI, and DiskTimeSortDataSource.loadRange also calls it, so a
     * subclass override changes both queries.
     */
    public Uri getContentUri() {
        return PathUris.dirNameUri;
    }

    /**
     * Rows for which readItem returns null are skipped. Any Throwable is logged and the items read
     * before it are returned, so callers get a partial or empty list instead of an exception. The
     * cursor is closed on every path.
     */
    @Override
    public List<ListItems.CommonItem> loadItems(List<String> keys) {
        Cursor cursor = null;
        List<ListItems.CommonItem> itemList = new ArrayList<ListItems.CommonItem>();
        try {
            cursor = MetaItemQuery.queryByKeys(columns, getContentUri(), keys, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    if (null != item) {
                        itemList.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError(getTag(), e);
        } finally {
            CursorUtils.close(cursor);
        }
        return itemList;
    }

    /**
     * Picks the item subclass from category_key (column 0) and fills that type's columns.
     * Non-directory items then get uploader info and sha, and every item gets the shared fields.
     * Example: a row whose key equals PHOTO yields an ImageItem with size from column 10 and taken
     * time from 9; its cover thumb comes from 27 only when that column is not null.
     */
    public ListItems.CommonItem readItem(Cursor cursor) {
        cursor.getLong(1);
        long categoryKey = cursor.getLong(0);
        boolean isTencentDoc = false;
        // Only the value 1 in tencent_doc_is (column 29) marks a Tencent document; it changes both
        // the DOC branch and the category type.
        if (cursor.getInt(29) == 1) {
            isTencentDoc = true;
        }

        ListItems.CommonItem item = null;
        if (categoryKey == Category.CategoryKey.DIR.getKey()) {
            ListItems.DirItem dirItem = new ListItems.DirItem();
            dirItem.dirCount = cursor.getInt(16);
            dirItem.fileCount = cursor.getInt(17);
            dirItem.hidden = (cursor.getInt(18) & 0x02) == 0x02;
            dirItem.dirFlag = cursor.getInt(19);
            dirItem.expiredTime = cursor.getLong(21);
            dirItem.uploadUserCount = cursor.getInt(22);
            dirItem.inboxKey = cursor.getString(23); // inbox_key
            dirItem.userCloseInbox = InboxDirInfo.intToBool(cursor.getInt(20)); // is_user_close_inbox
            // The hidden flag kept on the item is this one, taken from bit 0x02 of dir_flag
            // (column 19), because it is assigned after the is_hide value.
            dirItem.hidden = (cursor.getInt(19) & 0x02) == 0x02;
            dirItem.authLevel = cursor.getInt(24);
            item = dirItem;
        } else if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem videoItem = new ListItems.VideoItem();
            videoItem.setCoverThumb(cursor.getString(25));
            videoItem.setSize(cursor.getLong(10));
            videoItem.setDuration(cursor.getLong(26)); // duration
            videoItem.takenTime = cursor.getLong(9); // taken_time
            item = videoItem;
        } else if (categoryKey == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem imageItem = new ListItems.ImageItem();
            imageItem.setSize(cursor.getLong(10));
            imageItem.takenTime = cursor.getLong(9); // taken_time
            // A null cover_thumb leaves the item's own default in place.
            if (!cursor.isNull(27)) {
                imageItem.setCoverThumb(cursor.getString(27)); // cover_thumb
            }
            item = imageItem;
        } else if (categoryKey == Category.CategoryKey.AUDIO.getKey()) {
            ListItems.AudioItem audioItem = new ListItems.AudioItem();
            audioItem.setSize(cursor.getLong(10));
            item = audioItem;
        } else if (categoryKey == Category.CategoryKey.DOC.getKey()) {
            ListItems.DocumentItem docItem;
            // A Tencent document gets its doc id, type, title and creator flag (any nonzero value
            // means creator) from columns 30 to 33. Both branches share the size assignment below.
            if (isTencentDoc) {
                ListItems.TencentDocumentItem tencentDocumentItem = new ListItems.TencentDocumentItem();
                tencentDocumentItem.setTencentDocId(cursor.getString(30));
                tencentDocumentItem.setTencentDocType(cursor.getInt(31));
                tencentDocumentItem.setTencentDocTitle(cursor.getString(32));
                tencentDocumentItem.setTencentDocCreator(cursor.getInt(33) != 0);
                docItem = tencentDocumentItem;
                item = docItem;
            } else {
                docItem = new ListItems.DocumentItem();
                item = docItem;
            }

            docItem.setSize(cursor.getLong(10));
        } else if (categoryKey == Category.CategoryKey.NOTE.getKey()) {
            // Note items get no size from the row.
            item = new ListItems.NoteItem();
        } else {
            // Any category key not matched above, including unknown ones, becomes a plain
            // FileItem.
            ListItems.FileItem fileItem = new ListItems.FileItem();
            fileItem.setSize(cursor.getLong(10));
            item = fileItem;
        }
        // The cast assumes every non-directory item built above is a FileItem. extInfo is created
        // when absent so the uploader fields can be written.
        if (null != item && !item.isDir()) {
            ListItems.FileItem file = (ListItems.FileItem) (item);
            if (file.extInfo == null) file.extInfo = new FileExtInfo();
            file.extInfo.mFromSource = cursor.getInt(13); // from_source
            file.extInfo.uploadUin = cursor.getLong(14); // upload_uin
            file.extInfo.uploadNickName = cursor.getString(15); // upload_nickname
            file.setSha(cursor.getString(34)); // sha
        }
        // The Tencent flag is passed in so a Tencent document can map to a different category type
        // than a plain document.
        item.categoryType = CategoryTypeMap.typeOf(categoryKey, isTencentDoc);
        item.id = cursor.getLong(1);
        item.setCloudKey(cursor.getString(2));
        item.setParentKey(cursor.getString(3));
        item.favorite = (cursor.getShort(4) != 0);
        item.favoriteTime = cursor.getLong(5);
        item.setName(cursor.getString(6));
        item.modifyTime = cursor.getLong(7);
        item.createTime = cursor.getLong(8);
        item.version = cursor.getLong(11);
        item.setUploadNicknameAz(cursor.getString(12));
        // The type is derived from the name only while fileType is still -1, so a value already
        // set on the item is kept.
        if (item.fileType == -1) {
            item.initFileType(item.getName());
        }
        // The icon is chosen after fileType and categoryType are set, so it must stay after those
        // steps.
        item.iconRes = FileIconHelper.getSmallIconForItem(item);
        // A null file_id leaves the localized flag at its default; a non-null value marks the item
        // localized unless it is empty.
        if (!cursor.isNull(28)) {
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(28)));
        }

        return item;
    }
}
