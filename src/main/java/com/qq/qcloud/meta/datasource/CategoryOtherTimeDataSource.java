/*
 * Loads file metadata of the OTHER category in create_time windows, optionally narrowed by
 * file-name extension according to fileKind. The constructor stores the category key in sortKey
 * and adds it to tasks. loadRange binds that key and the window bounds, appends the extension
 * fragment and maps rows through buildItem. loadItems reuses the same fragment for lookups by
 * cloud key.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.config.PathUris;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;
import app.datachange.DataKey;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryOtherTimeDataSource extends CreateTimeMetaDataSource<ListItems.FileItem> {


    /**
     * Positional contract with buildItem: index 9 is the localized file id and index 10 the create
     * time. Adding a column before the end shifts the reads.
     */
    public static final String[] TIME_PROJECTION = new String[] {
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
        "work_basic_meta_big.create_time"
    };

    /**
     * Read by buildExtensionClause on every query. 1 and 2 choose an extension set, and anything
     * else disables filtering.
     */
    public int fileKind;

    /**
     * Builds a FileItem from the current row by column index in TIME_PROJECTION. It sets
     * createTime from column 10, and detects the file type after the name and size are set.
     */
    public final ListItems.FileItem buildItem(Cursor c) {
        ListItems.FileItem fileItem = new ListItems.FileItem();
        fileItem.id = c.getLong(0);
        fileItem.setCloudKey(c.getString(1));
        fileItem.favorite = c.getShort(2) != 0;
        fileItem.favoriteTime = c.getLong(3);
        fileItem.setName(c.getString(4));
        fileItem.time = c.getLong(5);
        fileItem.setSize(c.getLong(6));
        fileItem.version = c.getLong(7);
        fileItem.setFileType(fileItem.detectFileType());
        fileItem.setParentKey(c.getString(8));
        // A null localized id keeps the item's default flag, and an empty string sets it false.
        if (!c.isNull(9)) {
            fileItem.setLocalized(!TextUtils.isEmpty(c.getString(9)));
        }
        fileItem.createTime = c.getLong(10);
        return fileItem;
    }

    @Override
    public String getKey(ListItems.FileItem item) {
        return item.getKey();
    }

    public CategoryOtherTimeDataSource(Context context, long uin,int fileKindType) {
        super(context, uin);
        sortKey = Category.CategoryKey.OTHER.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(sortKey)));
        this.fileKind = fileKindType;
    }

    /**
     * Produces " AND (" followed by one " LOWER(name) LIKE '%<ext>'" term per extension, joined by
     * " OR ", and a closing ")". It returns "" for any fileKind other than 1 or 2. For example,
     * fileKind 2 matches names ending in .app, .ipa or .apk in any letter case.
     */
    public String buildExtensionClause() {
        List<String> extentionList = new ArrayList<String>();
        // 1: archives, 2: installation packages
        switch (fileKind) {
            case 1:
                extentionList.add(".zip");
                extentionList.add(".7z");
                extentionList.add(".rar");
                break;
            case 2:
                extentionList.add(".app");
                extentionList.add(".ipa");
                extentionList.add(".apk");
                break;
            default:
                return "";
        }

        if (extentionList.size() <= 0)
            return "";

        StringBuilder builder = new StringBuilder();
        builder.append(" AND (");
        for (int index = 0; index < extentionList.size(); index++) {
            if (index > 0) {
                builder.append(" OR ");
            }
            builder.append(" LOWER(");
            builder.append("name");
            builder.append(") LIKE '%").append(extentionList.get(index)).append("'");
        }
        builder.append(")");
        return builder.toString();
    }

    @Override
    public List<ListItems.FileItem> loadRange(Long start, Long end) {
        List<ListItems.FileItem> res = new LinkedList<ListItems.FileItem>();
        StringBuilder queryWhere = new StringBuilder();
        queryWhere.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("create_time").append(" >= ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("create_time").append(" < ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(buildExtensionClause());


        String [] selectArgs;

        // The args follow the placeholder order uin, category, lower, upper. With isDesc true the
        // bounds swap: start 200 and end 100 bind create_time >= 100 AND create_time < 200.
        if (!isDesc) {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(sortKey),
                    start.toString(),
                    end.toString()};
        } else {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(sortKey),
                    end.toString(),
                    start.toString()};
        }

        // Throwables are logged and swallowed, and the rows read so far are returned.
        // CursorUtils.close is called in finally on both paths.
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(), PathUris.workbaseFilePathUri, TIME_PROJECTION,
                    queryWhere.toString(), selectArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    res.add(buildItem(c));
                }
            }
        } catch (Throwable th) {
            LogUtils.logWarnError("CategoryOtherTimeDataSource", th);
        } finally {
            CursorUtils.close(c);
        }
        LogUtils.logDebug("CategoryOtherTimeDataSource", "loadData(" + start + ", " + end + "): " + res.size());
        return res;
    }

    @Override
    public String getTag() {
        return "CategoryOtherTimeDataSource";
    }

    @Override
    public List<ListItems.FileItem> loadItems(List<String> cloudkeys) {
        String extension = buildExtensionClause();
        return MetaItemQuery.queryFileItems(cloudkeys, extension);
    }
}
