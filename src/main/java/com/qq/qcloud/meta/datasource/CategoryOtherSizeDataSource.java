/*
 * Loads file metadata of the OTHER category in size windows, optionally narrowed to a fixed set of
 * file-name extensions chosen by fileKind. The constructor sets categoryKey and adds it to tasks.
 * loadRange builds a WHERE clause over work_basic_meta_big, appends the extension fragment from
 * buildExtensionClause and maps each cursor row through buildItem. loadItems passes the same
 * fragment to MetaItemQuery, so lookups by cloud key get the same filter as range loads.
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
import app.datachange.SizeComparator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryOtherSizeDataSource extends CategorySizeDataSource<ListItems.FileItem> {

    /**
     * buildItem reads these columns by position, so the order is a contract: index 0 is the row id
     * and 9 the localized file id. Inserting a column shifts every later index.
     */
    public static final String[] SIZE_PROJECTION = new String[] {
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
     * buildExtensionClause reads this on every call: 1 and 2 select an extension set, and any
     * other value turns the filter off.
     */
    public int fileKind;

    /**
     * Maps the cursor's current row to a FileItem by column position in SIZE_PROJECTION.
     * setFileType is fed from detectFileType only after name, time, size and version have been
     * set.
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
        // A null column 9 leaves the localized flag at the item's default. A non-null empty string
        // sets it false, and any other text sets it true.
        if (!c.isNull(9)) {
            fileItem.setLocalized(!TextUtils.isEmpty(c.getString(9)));
        }
        return fileItem;
    }

    @Override
    public String getKey(ListItems.FileItem item) {
        return item.getKey();
    }

    public CategoryOtherSizeDataSource(Context context, long uin, int fileKindType) {
        super(context, uin);
        categoryKey = Category.CategoryKey.OTHER.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
        this.fileKind = fileKindType;
    }

    /**
     * Returns a fragment starting with " AND (" so it can follow the fixed conditions directly, or
     * "" when fileKind matches no set. For fileKind 1 the result is " AND ( LOWER(name) LIKE
     * '%.zip' OR  LOWER(name) LIKE '%.7z' OR  LOWER(name) LIKE '%.rar')". Names are lowercased
     * before matching, so "A.ZIP" matches. The extensions are inlined as literals, so the number
     * of bound args stays at four.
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

    /**
     * Selects valid rows for this uin and category whose size lies in the half-open window [lower,
     * upper). The extension fragment is appended after valid = 1. No sort order is passed, so rows
     * come back in the provider's default order.
     */
    @Override
    public List<ListItems.FileItem> loadRange(SizeComparator start, SizeComparator end) {
        List<ListItems.FileItem> res = new LinkedList<ListItems.FileItem>();
        StringBuilder queryWhere = new StringBuilder();
        queryWhere.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("size").append(" >= ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("size").append(" < ? AND ");
        queryWhere.append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(buildExtensionClause());


        String [] selectArgs;

        // The four args must match the ? placeholders in order: uin, category, lower bound, upper
        // bound. When ascending is true the bounds swap: start size 5000 and end size 100 bind
        // size >= 100 AND size < 5000.
        if (!ascending) {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(categoryKey),
                    String.valueOf(start.getSize()),
                    String.valueOf(end.getSize())};
        } else {
            selectArgs = new String[] {
                    uin,
                    String.valueOf(categoryKey),
                    String.valueOf(end.getSize()),
                    String.valueOf(start.getSize())};
        }

        // Any throwable from the query or from buildItem is logged and swallowed. The method then
        // returns whatever rows were collected, possibly none, and the finally block passes the
        // cursor to CursorUtils.close on both paths.
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(), PathUris.workbaseFilePathUri, SIZE_PROJECTION,
                    queryWhere.toString(), selectArgs, null);
            if (c != null) {
                while (c.moveToNext()) {
                    res.add(buildItem(c));
                }
            }
        } catch (Throwable th) {
            LogUtils.logWarnError("CategoryOtherSizeDataSource", th);
        } finally {
            CursorUtils.close(c);
        }
        LogUtils.logDebug("CategoryOtherSizeDataSource", "loadData(" + start + ", " + end + "): " + res.size());
        return res;
    }

    @Override
    public String getTag() {
        return "CategoryOtherSizeDataSource";
    }

    @Override
    public List<ListItems.FileItem> loadItems(List<String> cloudkeys) {
        String extension = buildExtensionClause();
        return MetaItemQuery.queryFileItems(cloudkeys, extension);
    }
}
