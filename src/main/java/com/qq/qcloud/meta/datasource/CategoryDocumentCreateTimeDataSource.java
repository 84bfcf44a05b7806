/*
 * Loads document-category metadata rows for one user whose create_time falls in a half-open range,
 * narrows them by file extension according to docType, and maps each row to a list item. loadRange
 * builds a parameterized selection and appends the fragment from getFileTypeFilter. It then
 * queries the category document URI with the shared projection and hands each cursor row to
 * readDocumentItem. loadItems fetches items by key with the same extension fragment. The
 * projection order and the indexes read in readDocumentItem must stay in step, and the uin,
 * categoryKey, isDesc, tasks and context fields are inherited.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryDocumentCreateTimeDataSource extends CreateTimeMetaDataSource<ListItems.DocumentItem> {

    /**
     * Array order fixes the cursor indexes read in readDocumentItem: create_time sits at 10 and
     * the five extra document columns at 11 to 15, so inserting or moving a column shifts every
     * later index.
     */
    public static final String[] projection = new String[] {
            "work_basic_meta_big._id", // 0
            "work_basic_meta_big.cloud_key", // 1
            "work_basic_meta_big.favorite", // 2
            "work_basic_meta_big.favorite_time", // 3
            "work_basic_meta_big.name",// 4
            "work_basic_meta_big.modify_time", // 5
            "work_basic_meta_big.size", // 6
            "work_basic_meta_big.version",
            // 7
            "work_basic_meta_big.parent_key",
            // 8
            "LOCALIZED_TABLE.file_id", // 9
            "work_basic_meta_big.create_time", // 10
            "work_basic_meta_big.tencent_doc_is", // 11
            "work_basic_meta_big.tencent_doc_id", // 12
            "work_basic_meta_big.tencent_doc_type", // 13
            "work_basic_meta_big.tencent_doc_title", // 14
            "work_basic_meta_big.tencent_doc_is_creator", // 15
    };

    /**
     * Chooses the extension fragment in getFileTypeFilter: 1 to 4 each include one family of
     * extensions, 5 excludes every listed extension, and any other value adds no filter.
     */
    public int docType;

    public CategoryDocumentCreateTimeDataSource(Context context, long key, int docType) {
        super(context, key);
        this.docType = docType;
        // The document category key replaces whatever value the parent set, and a data key built
        // from it is added to the inherited tasks list.
        categoryKey = Category.CategoryKey.DOC.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    /**
     * A flag of exactly 1 in column 11 yields the subclass item filled from columns 12 to 15; any
     * other value yields a plain DocumentItem, and both then receive the shared columns 0 to 10.
     */
    public final ListItems.DocumentItem readDocumentItem(Cursor cursor) {
        ListItems.DocumentItem item;
        if (cursor.getInt(11) == 1) {
            item = new ListItems.TencentDocumentItem();
            ListItems.TencentDocumentItem tencentItem = (ListItems.TencentDocumentItem) item;
            tencentItem.setTencentDocId(cursor.getString(12));
            tencentItem.setTencentDocType(cursor.getInt(13));
            tencentItem.setTencentDocTitle(cursor.getString(14));
            // The creator flag is true for any non-zero value, not only 1.
            tencentItem.setTencentDocCreator(cursor.getInt(15) != 0);
        } else {
            item = new ListItems.DocumentItem();
        }
        item.id = cursor.getLong(0);
        item.setCloudKey(cursor.getString(1));
        item.favorite = cursor.getShort(2) != 0;
        item.favoriteTime = cursor.getLong(3);
        item.setName(cursor.getString(4));
        item.modifyTime = cursor.getLong(5);
        item.setSize(cursor.getLong(6));
        item.version = cursor.getLong(7);
        // The display name starts as a copy of the stored name.
        item.setDisplayName(item.getName());
        item.setParentKey(cursor.getString(8));
        // A null file_id leaves the item's localized flag untouched; a non-null value sets it true
        // only when the string is non-empty, so an empty string sets it false.
        if (!cursor.isNull(9)) {
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(9)));
        }
        item.createTime = cursor.getLong(10);
        return item;
    }

    @Override
    public String getKey(ListItems.DocumentItem item) {
        return item.getKey();
    }

    /**
     * Returns a where-clause fragment that already starts with " AND (", so callers append it
     * directly after their other conditions. For docType 4 it yields " AND ( LOWER(name) LIKE
     * '%.pdf')", and for docType 1 the four LIKE tests are joined by OR.
     */
    public String getFileTypeFilter() {
        List<String> list = new ArrayList<String>();
        switch (docType) {
            //word文档
            case 1:
                list.add(".doc");
                list.add(".docx");
                list.add(".pages");
                list.add(".wps");
                break;
            //excel文档
            case 2:
                list.add(".xls");
                list.add(".xlsx");
                list.add(".et");
                list.add(".numbers");
                break;
            //ppt文档
            case 3:
                list.add(".ppt");
                list.add(".pptx");
                list.add(".key");
                list.add(".dps");
                break;
            //pdf
            case 4:
                list.add(".pdf");
                break;
            //其它文档
            case 5:
                list.add(".doc");
                list.add(".docx");
                list.add(".pages");
                list.add(".wps");
                list.add(".xls");
                list.add(".xlsx");
                list.add(".et");
                list.add(".numbers");
                list.add(".ppt");
                list.add(".pptx");
                list.add(".key");
                list.add(".dps");
                list.add(".pdf");
                break;
            default:
                break;
        }
        // For an unknown docType the empty string leaves the selection unchanged, so every
        // document row in the range matches.
        if (list.size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Type 5 inverts the test: NOT LIKE terms joined by AND keep only names that end in none
        // of the thirteen extensions.
        if (docType == 5) {
            builder.append(" AND (");
            for (int i = 0; i < list.size(); ++i) {
                if (i > 0) {
                    builder.append(" AND ");
                }
                // With no trailing wildcard the extension must end the name, and LOWER makes the
                // match case-insensitive, so "Plan.DOCX" matches '%.docx' but "plan.docx.bak" does
                // not.
                builder.append(" LOWER(").append("name").append(") NOT LIKE '%").append(list.get(i))
                        .append("'");
            }
        } else {
            builder.append(" AND (");
            for (int i = 0; i < list.size(); ++i) {
                if (i > 0) {
                    builder.append(" OR ");
                }
                builder.append(" LOWER(").append("name").append(") LIKE '%").append(list.get(i))
                        .append("'");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    @Override
    public List<ListItems.DocumentItem> loadRange(Long s, Long e) {
        StringBuilder selection = new StringBuilder();
        // The four placeholders are, in order: uin, category key, the inclusive lower create_time
        // bound and the exclusive upper bound; only rows with valid = 1 are kept.
        selection.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("create_time").append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("create_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ").append(getFileTypeFilter());
        String[] selectionArgs;
        // range bounds are swapped for descending order
        if (!isDesc) {
            selectionArgs = new String[] { uin, String.valueOf(categoryKey), s.toString(), e.toString
                    () };
        } else {
            selectionArgs = new String[] { uin, String.valueOf(categoryKey), e.toString(), s.toString
                    () };
        }
        Cursor cursor = null;
        List<ListItems.DocumentItem> docList = new LinkedList<ListItems.DocumentItem>();
        try {
            // No sort order is passed, so the list keeps the row order the provider returns.
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryDocUri, projection,
                    selection.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.DocumentItem item = readDocumentItem(cursor);
                    docList.add(item);
                }
            }
        } catch (Throwable t) {
            // Any failure, including one thrown partway through the loop, is logged and not
            // rethrown, so the caller gets the rows read so far, possibly none.
            LogUtils.logWarnError("CategoryDocumentCreateTimeDataSource", t);
        } finally {
            // Closing in finally releases the cursor on both the success path and the failure
            // path.
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug("CategoryDocumentCreateTimeDataSource", "loadData(" + s + ", " + e + "): " + docList.size());
        return docList;
    }

    @Override
    public String getTag() {
        return "CategoryDocumentCreateTimeDataSource";
    }

    @Override
    public List<ListItems.DocumentItem> loadItems(List<String> keys) {
        // Passing the same fragment keeps lookups by key limited to the extensions this docType
        // shows.
        return MetaItemQuery.queryDocumentItems(keys, getFileTypeFilter());
    }
}
