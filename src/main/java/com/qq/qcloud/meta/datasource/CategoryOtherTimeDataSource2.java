/*
 * Loads files of the "other" category from the content provider, one modify_time window per call,
 * narrowed to archive or app package names when fileType asks for it. loadRange joins fixed
 * conditions on account, category, time window and valid = 1 with the suffix clause from
 * getExtraSelection. It then maps each row through readFileItem, whose column indexes follow
 * FILE_PROJECTION. loadItems uses the same suffix clause when items are fetched by cloud key, so
 * both loading paths return the same subset.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分类下其他，即其他文件分类
 *
 */
public class CategoryOtherTimeDataSource2 extends CategoryTimeDataSource<ListItems.FileItem> {

    /**
     * readFileItem reads these columns by position 0 to 9, so reordering or inserting a column
     * here shifts every field it fills.
     */
    public static final String[] FILE_PROJECTION = new String[]{
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_basic_meta_big.parent_key",
            "LOCALIZED_TABLE.file_id",
         };
    /**
     * 1 keeps .zip, .7z and .rar names and 2 keeps .app, .ipa and .apk names; 0 and any other
     * value add no name filter.
     */
    public int fileType;



    public CategoryOtherTimeDataSource2(Context context, long uin, int fileType) {
        super(context, uin);
        // categoryKey has to be set before the next line, since the registered key string is built
        // from it.
        categoryKey = Category.CategoryKey.OTHER.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(this.categoryKey)));
        this.fileType = fileType;
    }

    @Override
    public List<FileItem> loadItems(List<String> cloudKeys) {
        return MetaItemQuery.queryFileItems(cloudKeys, getExtraSelection());
    }

    @Override
    public String getExtraSelection() {
        // Returns a clause that starts with " AND" so it can be appended right after another
        // condition. For fileType 1 the loop builds " AND ( LOWER(name) LIKE '%.zip' OR
        // LOWER(name) LIKE '%.7z' OR  LOWER(name) LIKE '%.rar')", which matches names by suffix
        // regardless of letter case.
        List<String> fileNames = new ArrayList<>();
        switch (fileType) {
            case 0:
                return "";
            case 1:
                fileNames.add(".zip");
                fileNames.add(".7z");
                fileNames.add(".rar");
                break;
            case 2:
                fileNames.add(".app");
                fileNames.add(".ipa");
                fileNames.add(".apk");
                break;
            default:
                return "";
        }
        if (fileNames.size() > 0) {
            StringBuilder builder = new StringBuilder(" AND (");
            for (int index = 0; index < fileNames.size(); index++) {
                if (index > 0) {
                    builder.append(" OR ");
                }
                builder.append(" LOWER(").append("name").append(") LIKE '%");
                builder.append(fileNames.get(index)).append("'");
            }
            builder.append(")");
            return builder.toString();
        } else {
            return "";
        }
    }

    @Override
    public String getKey(FileItem item) {
        return item.getCloudKey();
    }

    @Override
    public List<FileItem> loadRange(Long start, Long end) {
        LinkedList<FileItem> items = new LinkedList<>();

        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(getExtraSelection());
        String[] args;
        // Descending passes start then end, giving start <= modify_time < end. Ascending swaps
        // them, so with start 200 and end 100 the window is 100 <= modify_time < 200.
        if (!ascending) {
            args = new String[]{uin, String.valueOf(categoryKey), start.toString(), end.toString()};
        } else {
            args = new String[]{uin, String.valueOf(categoryKey), end.toString(), start.toString()};
        }
        Cursor cursor = null;
        try {
            // No sort order is passed, so rows come back in the provider's default order.
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.workbaseFilePathUri, FILE_PROJECTION, selection.toString(), args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileItem fileItem = readFileItem(cursor);
                    items.add(fileItem);
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryOtherTimeDataSource", e);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug("CategoryOtherTimeDataSource", "loadData(" + start + ", " + end + "): " + items.size());
        return items;
    }

    /**
     * Fills a FileItem from a row laid out as FILE_PROJECTION; any nonzero favorite value counts
     * as true, and the display name is copied from the name.
     */
    public final FileItem readFileItem(Cursor cursor) {
        FileItem fileItem = new FileItem();
        fileItem.id = cursor.getLong(0);
        fileItem.setCloudKey(cursor.getString(1));
        fileItem.favorite = cursor.getShort(2) != 0;
        fileItem.favoriteTime = cursor.getLong(3);
        fileItem.setName(cursor.getString(4));
        fileItem.modifyTime = cursor.getLong(5);
        fileItem.setSize(cursor.getLong(6));
        fileItem.version = cursor.getLong(7);
        fileItem.setDisplayName(fileItem.getName());
        fileItem.setParentKey(cursor.getString(8));

        // The localized flag is only touched when file_id is present: a non-empty id sets it true,
        // an empty one sets it false, and a null leaves the item's default.
        if (!cursor.isNull(9)) {
            fileItem.setLocalized(!TextUtils.isEmpty(cursor.getString(9)));
        }

        return fileItem;
    }

    @Override
    public String getTag() {
        return "CategoryOtherTimeDataSource";
    }
}
