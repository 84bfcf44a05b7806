/*
 * Turns rows of the secret-space metadata table into list items. createItem copies a row into a
 * native bean and builds the item from bean slots whose indexes follow
 * ProjectionColumns.projection. createItemFromCursor reads the same projection straight from the
 * cursor, and createItemFromSearchCursor reads a search cursor that has its own column layout. The
 * query methods look up one key through the content resolver, keep only the newest row by
 * modify_time, and close the cursor in a finally block. They return null for an empty key, and log
 * and return null when the query returns null or no row matches.
 */
package com.qq.qcloud.provider.secret;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.AudioItem;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.adapter.ListItems.VideoItem;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import com.velnelia.jni.CBeanJNI;

import jni.BeanProvider;
import app.secret.SecretListPresenter;
import app.provider.ContentQueryHelper;

public class SecretItemHelper {

    /**
     * The column order is the contract for both item builders: bean slot i, or cursor column i, is
     * projection[i]. Reordering or inserting entries therefore shifts every hard-coded index
     * below.
     */
    public interface ProjectionColumns {
        public final static String[] projection = {
                "basic_meta._id",
                "basic_meta.category_key",
                "basic_meta.cloud_key",
                "basic_meta.parent_key",
                "basic_meta.favorite",
                "basic_meta.favorite_time",
                "basic_meta.name",
                "basic_meta.modify_time",
                "basic_meta.size",
                "basic_meta.version",
                "basic_meta.dir_count",
                "basic_meta.file_count",
                "basic_meta.md5",
                "basic_meta.sha",
                "basic_meta.duration",
                "basic_meta.cover_thumb",
                "LOCALIZED_TABLE.file_id",
                "basic_meta.tencent_doc_is",
                "basic_meta.tencent_doc_id",
                "basic_meta.tencent_doc_type",
                "basic_meta.tencent_doc_title",
                "basic_meta.tencent_doc_is_creator"
        };

    }

    /**
     * The row's columns fill the bean's slots of the same index (ProjectionColumns.projection's
     * order), and the item's fields are read from the bean.
     */
    public static ListItems.CommonItem createItem(Cursor cursor, BeanProvider provider) {

        // Column 0 is the row's _id; it selects the bean and is not copied into it, which is why
        // the copy loop starts at 1.
        long itemLocalId = cursor.getLong(0);

        CBeanJNI bean = provider.getBean(itemLocalId);
        // Only string and integer columns are written; NULL, float and blob columns leave their
        // slot unwritten.
        for (int i = 1; i < cursor.getColumnCount(); i++) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                bean.setString(i, cursor.getString(i));
            } else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                bean.setLong(i, cursor.getLong(i));
            }
        }

        long typeId = bean.getLong(1, 0);

        // Slot 17 (tencent_doc_is) equal to 1 marks a Tencent document, and typeOf takes this flag
        // into account when choosing the type code.
        boolean isTencentDoc = bean.getLong(17, 0) == 1;
        int type = CategoryTypeMap.typeOf(typeId, isTencentDoc);

        // the *Index fields hold column indexes of the bean
        ListItems.CommonItem item;
        // The case labels are type codes returned by CategoryTypeMap.typeOf; any code not listed
        // falls through to a plain FileItem.
        switch (type) {
            case 7: {
                // This branch reads its counts from slots 10 and 11 (dir_count, file_count) and
                // sets no size.
                ListItems.DirItem dirItem = new ListItems.DirItem(bean);
                item = dirItem;
                dirItem.dirCount = (int) bean.getLong(10, 0);
                dirItem.fileCount = (int) bean.getLong(11, 0);
                break;
            }
            case 1: {
                // Type 1 builds a DocumentItem but holds it as a FileItem, so the same md5/sha
                // slot and size setup applies as in the other file branches.
                ListItems.FileItem fileItem = new ListItems.DocumentItem(bean);
                item = fileItem;
                fileItem.md5Key = 12;
                fileItem.shaKey = 13;
                fileItem.setSize(bean.getLong(8, 0));
                break;
            }
            case 4: {
                ListItems.VideoItem videoItem = new ListItems.VideoItem(bean);
                item = videoItem;
                videoItem.md5Key = 12;
                videoItem.shaKey = 13;
                videoItem.setThumbUrl(bean.getString(15));
                videoItem.setSize(bean.getLong(8, 0));
                videoItem.setVideoLength(bean.getLong(14, 0));
                break;
            }
            case 2: {
                // 图片
                ListItems.ImageItem imageItem = new ListItems.ImageItem(bean);
                item = imageItem;
                imageItem.md5Key = 12;
                imageItem.shaKey = 13;
                imageItem.setThumbUrl(bean.getString(15));
                imageItem.setSize(bean.getLong(8, 0));
                break;
            }
            case 5: {
                // 音频
                ListItems.FileItem fileItem = new ListItems.AudioItem(bean);
                item = fileItem;
                fileItem.md5Key = 12;
                fileItem.shaKey = 13;
                fileItem.setSize(bean.getLong(8, 0));
                break;
            }
            case 9: {
                // Besides the usual file fields, this branch reads slots 18 to 21 into the Tencent
                // document fields; slot 21 counts as true for any non-zero value.
                ListItems.TencentDocumentItem docItem = new ListItems.TencentDocumentItem(bean);
                item = docItem;
                docItem.md5Key = 12;
                docItem.shaKey = 13;
                docItem.setSize(bean.getLong(8, 0));
                docItem.setTencentDocIconUrl(bean.getString(18));
                docItem.setTencentDocId(bean.getString(19));
                docItem.setTencentDocType((int) bean.getLong(20, 0));
                docItem.setTencentDocCreator(bean.getLong(21, 0) != 0);
                break;
            }
            default: {
                ListItems.FileItem fileItem = new ListItems.FileItem(bean);
                item = fileItem;
                fileItem.md5Key = 12;
                fileItem.shaKey = 13;
                fileItem.setSize(bean.getLong(8, 0));
                break;
            }

        }

        // These fields are common to every item. Cloud key, parent key and name are stored as bean
        // slot indexes 2, 3 and 6, not as values.
        item.id = bean.getLong(0, 0);
        item.cloudKeyId = 2;
        item.parentKeyId = 3;
        item.nameKey = 6;

        // Any positive favorite value counts as a favorite; 0 or a negative value does not.
        item.favorite = bean.getLong(4, 0) > 0;
        item.favoriteTime = bean.getLong(5, 0);

        // Timeline and modify time both take slot 7, modify_time.
        item.timeLine = item.modifyTime = bean.getLong(7, 0);
        item.version = bean.getLong(9, 0);

        item.type = type;
        item.enable = true;

        // An extId of -1 means no icon was chosen, so the icon for the item name
        // fills it in.
        if (item.extId == -1) {
            item.updateExtId(item.getName());
        }
        // The icon is chosen only after type, the name index and extId have all been filled in.
        item.iconRes = FileIconHelper.getSmallIconForItem(item);

        // The item is marked as saved when slot 16 (LOCALIZED_TABLE.file_id) holds a non-empty
        // string; an empty or missing value sets the flag to false.
        item.setSaveKV(!TextUtils.isEmpty(bean.getString(16)));


        return item;
    }


    /**
     * Returns a path entry built from the newest row for the key, or null when the key is empty or
     * no row is found.
     */
    public static SecretListPresenter.PathEntry queryBriefItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();
        String[] projection = {
                "cloud_key",
                "parent_key",
                "name",
                "version",
        };
        // The LIMIT is appended to the sort order, so only the most recently modified row for the
        // key comes back.
        Cursor cursor = ContentQueryHelper.query(cr, SecretUriContract.MetaContract.keyUri(key), projection,
                null, null, "modify_time DESC  LIMIT 1");

        if (cursor == null) {
            LogUtils.logWarn("SecretItemProvider", "query item return null. key = " + key);
            return null;
        }

        try {
            SecretListPresenter.PathEntry entry = new SecretListPresenter.PathEntry();

            // The entry's four fields are filled from the four projected columns in their listed
            // order.
            if (cursor.moveToNext()) {
                entry.name = cursor.getString(0);
                entry.id = cursor.getString(1);
                entry.title = cursor.getString(2);
                entry.key = cursor.getString(3);
                return entry;
            } else {
                LogUtils.logWarn("SecretItemProvider", "there is no item which key = " + key);
                return null;
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Checks the callback's sync state first: when the key equals the directory recorded there,
     * that directory's parent key is returned without a query.
     */
    public static String queryParentKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        SecretProviderHelper.SyncMeta syncMeta = VelneliaApplication.getInstance().getSecretCallback();
        if (syncMeta != null && TextUtils.equals(key, syncMeta.dirKey)) {
            return syncMeta.parentDirKey;
        }

        ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();
        String[] projection = {
                "parent_key",
        };
        // This is the same newest-row lookup as queryBriefItem, but it reads only parent_key.
        Cursor cursor = ContentQueryHelper.query(cr, SecretUriContract.MetaContract.keyUri(key), projection,
                null, null, "modify_time DESC  LIMIT 1");

        if (cursor == null) {
            LogUtils.logWarn("SecretItemProvider", "query item return null. key = " + key);
            return null;
        }

        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            } else {
                LogUtils.logWarn("SecretItemProvider", "there is no item which key = " + key);
                return null;
            }

        } finally {
            cursor.close();
        }
    }

    public static ListItems.CommonItem queryItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();

        // Uses the full ProjectionColumns order, because createItemFromCursor reads the row by
        // column position.
        Cursor cursor = ContentQueryHelper.query(cr, SecretUriContract.MetaContract.localizedKeyUri(key), ProjectionColumns.projection,
                null, null, "modify_time DESC  LIMIT 1");

        if (cursor == null) {
            LogUtils.logWarn("SecretItemProvider", "get secret item return null. key = " + key);
            return null;
        }

        try {
            if (cursor.moveToNext()) {
                return createItemFromCursor(cursor);
            } else {
                LogUtils.logWarn("SecretItemProvider", "there is no item which key = " + key);
                return null;
            }

        } finally {
            cursor.close();
        }
    }

    /**
     * Builds an item straight from a cursor laid out as ProjectionColumns.projection. It chooses
     * the subclass by the category key in column 1 rather than by type code.
     */
    public static ListItems.CommonItem createItemFromCursor(Cursor cursor) {
        long category = cursor.getLong(1);
        // Column 17 equal to 1 only matters for DOC rows, where it selects TencentDocumentItem
        // over DocumentItem, and for the type computed in the final branch.
        boolean isTencentDoc = cursor.getInt(17) == 1;
        ListItems.CommonItem item;

        if (category == Category.CategoryKey.DIR.getKey()) {
            item = new ListItems.DirItem();
            ((ListItems.DirItem) item).dirCount = cursor.getInt(10);
            ((ListItems.DirItem) item).fileCount = cursor.getInt(11);
        } else if (category == Category.CategoryKey.VIDEO.getKey()) {
            item = new ListItems.VideoItem();
            ((ListItems.VideoItem) item).setThumbUrl(cursor.getString(15));
            ((ListItems.VideoItem) item).setUuid(cursor.getString(12));
            ((ListItems.VideoItem) item).setMd5(cursor.getString(13));
            // A non-empty md5 is lowercased, so "AB12" becomes "ab12"; a null or empty value stays
            // as read.
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }
            ((ListItems.FileItem) item).setSize(cursor.getLong(8));
            ((ListItems.VideoItem) item).setVideoLength(cursor.getLong(14));
        } else if (category == Category.CategoryKey.PHOTO.getKey()) {
            item = new ListItems.ImageItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(8));
            ((ListItems.FileItem) item).setUuid(cursor.getString(12));
            ((ListItems.FileItem) item).setMd5(cursor.getString(13));
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }

            // The thumbnail is set only when column 15 is not NULL, so a missing cover keeps the
            // item's default.
            if (!cursor.isNull(15)) {
                ((ListItems.ImageItem) item).setThumbUrl(cursor.getString(15));
            }
        } else if (category == Category.CategoryKey.AUDIO.getKey()) {
            item = new ListItems.AudioItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(8));
            ((ListItems.FileItem) item).setUuid(cursor.getString(12));
            ((ListItems.FileItem) item).setMd5(cursor.getString(13));
        } else if (category == Category.CategoryKey.DOC.getKey()) {
            if (isTencentDoc) {
                ListItems.TencentDocumentItem docItem = new ListItems.TencentDocumentItem();
                item = docItem;
                docItem.setTencentDocIconUrl(cursor.getString(18));
                docItem.setTencentDocId(cursor.getString(19));
                docItem.setTencentDocType(cursor.getInt(20));
                // Any non-zero creator value in column 21 is read as true.
                docItem.setTencentDocCreator(cursor.getInt(21) != 0);
            } else {
                item = new ListItems.DocumentItem();
            }
            ((ListItems.FileItem) item).setSize(cursor.getLong(8));
            ((ListItems.FileItem) item).setUuid(cursor.getString(12));
            ((ListItems.FileItem) item).setMd5(cursor.getString(13));
        } else {
            // Category keys outside the five listed land here, and only this branch sets
            // item.type, using typeOf(category, isTencentDoc).
            item = new ListItems.FileItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(8));
            ((ListItems.FileItem) item).setUuid(cursor.getString(12));
            ((ListItems.FileItem) item).setMd5(cursor.getString(13));
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }
            item.type = CategoryTypeMap.typeOf(category, isTencentDoc);
        }

        item.id = cursor.getLong(0);
        item.setCloudKey(cursor.getString(2));
        item.setParentKey(cursor.getString(3));
        // The favorite flag is read as a short, and any non-zero value, including a negative one,
        // counts as a favorite.
        item.favorite = cursor.getShort(4) != 0;
        item.favoriteTime = cursor.getLong(5);
        item.setName(cursor.getString(6));
        item.timeLine = item.modifyTime = cursor.getLong(7);

        item.version = cursor.getLong(9);

        item.enable = true;

        // Relies on setName above having already run, since the ext id is derived from the name.
        if (item.extId == -1) {
            item.updateExtId(item.getName());
        }

        // A NULL column 16 leaves the save flag untouched, while a present but empty string sets
        // it to false.
        if (!cursor.isNull(16)) {
            item.setSaveKV(!TextUtils.isEmpty(cursor.getString(16)));
        }

        return item;
    }

    /**
     * Reads a search result cursor whose layout differs from ProjectionColumns: category in column
     * 8, size in 3, thumbnail in 18, md5 in 22, name in 7, cloud and parent keys in 13 and 14, and
     * modify time in 12.
     */
    public static ListItems.CommonItem createItemFromSearchCursor(Cursor cursor) {
        long category = cursor.getLong(8);
        ListItems.CommonItem item;

        if (category == Category.CategoryKey.DIR.getKey()) {
            // Directory rows from a search get no dir or file counts.
            item = new ListItems.DirItem();
        } else if (category == Category.CategoryKey.VIDEO.getKey()) {
            item = new ListItems.VideoItem();
            ((ListItems.VideoItem) item).setThumbUrl(cursor.getString(18));
            ((ListItems.VideoItem) item).setMd5(cursor.getString(22));
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }
            ((ListItems.FileItem) item).setSize(cursor.getLong(3));
        } else if (category == Category.CategoryKey.PHOTO.getKey()) {
            item = new ListItems.ImageItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(3));
            ((ListItems.FileItem) item).setMd5(cursor.getString(22));
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }

            if (!cursor.isNull(18)) {
                ((ListItems.ImageItem) item).setThumbUrl(cursor.getString(18));
            }
        } else if (category == Category.CategoryKey.AUDIO.getKey()) {
            item = new ListItems.AudioItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(3));
            ((ListItems.FileItem) item).setMd5(cursor.getString(22));
        } else if (category == Category.CategoryKey.DOC.getKey()) {
            item = new ListItems.DocumentItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(3));
            ((ListItems.FileItem) item).setMd5(cursor.getString(22));
        } else {
            item = new ListItems.FileItem();
            ((ListItems.FileItem) item).setSize(cursor.getLong(3));
            ((ListItems.FileItem) item).setMd5(cursor.getString(22));
            if (!TextUtils.isEmpty(((ListItems.FileItem) item).getMd5())) {
                ((ListItems.FileItem) item).setMd5(((ListItems.FileItem) item).getMd5().toLowerCase());
            }
            // As in createItemFromCursor, only unlisted categories get an explicit type, and here
            // the type is always computed as not a Tencent document.
            item.type = CategoryTypeMap.typeOf(category, false);
        }

        item.id = cursor.getLong(0);
        item.setCloudKey(cursor.getString(13));
        item.setParentKey(cursor.getString(14));
        item.setName(cursor.getString(7));

        // Favorite, version and the save flag are not read here, so they keep their defaults.
        item.timeLine = item.modifyTime = cursor.getLong(12);

        item.enable = true;

        if (item.extId == -1) {
            item.updateExtId(item.getName());
        }

        return item;
    }

}
