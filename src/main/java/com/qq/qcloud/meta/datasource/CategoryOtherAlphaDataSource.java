/*
 * Lists the account's files in the other category in name order, optionally narrowed by file
 * extension. loadRange reads one side of a name boundary from the rank_az column, maps each row
 * with cursorToFileItem and returns the list. Both loadItems and loadRange apply the extension
 * clause that getExtraSelection builds from fileType.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryOtherAlphaDataSource extends AbstractNoteDataSource<FileItem> {

    /**
     * cursorToFileItem reads indices 0 to 9 in this order; file_id comes from a second table and
     * may be null.
     */
    public static final String[] PROJECTION4 = {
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
     * Chooses the extension filter: 1 for archive names, 2 for app package names, and any other
     * value for no filter.
     */
    public int fileType;

    public CategoryOtherAlphaDataSource(Context context, long uin, int fileType) {
        super(context, uin);
        categoryKey = Category.CategoryKey.OTHER.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
        this.fileType = fileType;
    }

    @Override
    public String getTag() {
        return "CategoryOtherAlphaDataSource";
    }

    @Override
    public List<FileItem> loadItems(List<String> ids) {
        return MetaItemQuery.queryFileItems(ids, getExtraSelection());
    }

    /**
     * The localized flag is set only when file_id is non-null, and it becomes true only for a
     * non-empty value; otherwise the item keeps its default.
     */
    public final FileItem cursorToFileItem(Cursor cursor) {
        FileItem item = new FileItem();
        item.id = cursor.getLong(0);
        item.setCloudKey(cursor.getString(1));
        item.favorite = cursor.getShort(2) != 0;
        item.favoriteTime = cursor.getLong(3);
        item.setName(cursor.getString(4));
        item.modifyTime = cursor.getLong(5);
        item.setSize(cursor.getLong(6));
        item.version = cursor.getLong(7);
        item.setKey(item.generateKey());
        item.setParentKey(cursor.getString(8));
        if (!cursor.isNull(9)) {
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(9)));
        }
        return item;
    }

    @Override
    public String getKey(FileItem item) {
        return item.getKey();
    }

    /**
     * Only previous's name bounds the query. When not ascending it returns names ranked after
     * previousName up to the fixed upper bound; when ascending it returns names ranked up to and
     * including previousName. Errors are logged, and whatever was read before them is returned.
     */
    @Override
    public List<FileItem> loadRange(NameComparator previous, NameComparator next) {
        LinkedList<FileItem> items = new LinkedList<>();
        String previousName = previous.getName();
        StringBuilder sb = new StringBuilder()
                .append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" > ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" <= ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(getExtraSelection());
        String[] selectionArgs = null;
        // The repeated character serves as an upper bound for rank_az.
        if (!ascending) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), previousName, "坐坐坐坐坐坐坐坐"};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), "", previousName};
        }

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(this.context.getContentResolver(), PathUris.workbaseFilePathUri, PROJECTION4, sb.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(cursorToFileItem(cursor));
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryOtherAlphaDataSource", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        LogUtils.logDebug("CategoryOtherAlphaDataSource", "loadData(" + previous + ", " + next + ")  items size : " + items.size());
        return items;
    }

    /**
     * Builds an OR of case-insensitive suffix matches on name, meant to be appended after an
     * existing condition. Example: fileType 1 yields " AND ( LOWER(name) LIKE '%.zip' OR
     * LOWER(name) LIKE '%.7z' OR  LOWER(name) LIKE '%.rar')", so "Backup.ZIP" matches. An unknown
     * fileType adds no clause, so callers can append the result unconditionally.
     */
    @Override
    public String getExtraSelection() {
        List<String> list = new ArrayList<>();
        switch(fileType) {
            case 1 :
                list.add(".zip");
                list.add(".7z");
                list.add(".rar");
                break;
            case 2 :
                list.add(".app");
                list.add(".ipa");
                list.add(".apk");
                break;
            default:
                return "";
        }
        if (list.size() <= 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder(" AND (");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(" OR ");
            }
            // name is unqualified here, so it must resolve unambiguously in whatever query the
            // clause is appended to.
            builder.append(" LOWER(").append("name").append(") LIKE '%")
                    .append(list.get(i))
                    .append("'");
        }
        builder.append(")");
        return builder.toString();
    }
}
