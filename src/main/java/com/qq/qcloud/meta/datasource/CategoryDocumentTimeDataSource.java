/*
 * Loads document-category metadata rows for one user whose modify_time lies in a half-open range,
 * filters them by file extension according to docType, and converts each row to a list item. The
 * extension fragment comes from getExtraSelection, an override of a parent hook. loadRange appends
 * that fragment to a parameterized selection, queries the category document URI with the
 * projection below and maps rows through readDocumentItem. loadItems applies the same fragment to
 * lookups by key, and the indexes read in readDocumentItem must follow the projection order.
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

public class CategoryDocumentTimeDataSource extends CategoryTimeDataSource<ListItems.DocumentItem> {

	/**
	 * This order fixes the cursor indexes: modify_time is at 5, the document flag at 10 and its
	 * details at 11 to 14.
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
			"work_basic_meta_big.tencent_doc_is", // 10
			"work_basic_meta_big.tencent_doc_id", // 11
			"work_basic_meta_big.tencent_doc_type", // 12
			"work_basic_meta_big.tencent_doc_title", // 13
			"work_basic_meta_big.tencent_doc_is_creator", // 14
	};

    /**
     * Values 1 to 4 include one extension family, 5 excludes all listed extensions, and any other
     * value adds no condition.
     */
    public int docType;

    public CategoryDocumentTimeDataSource(Context context, long key, int docType) {
        super(context, key);
        this.docType = docType;
        // The document category key overrides the parent's value and is added to the inherited
        // tasks list as a data key.
        categoryKey = Category.CategoryKey.DOC.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getExtraSelection() {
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
        if (list.size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Type 5 flips each test to NOT LIKE and joins them by AND, keeping only names that end in
        // none of the thirteen extensions.
        if (docType == 5) {
            builder.append(" AND (");
            for (int i = 0; i < list.size(); ++i) {
                if (i > 0) {
                    builder.append(" AND ");
                }
                // With no trailing wildcard the extension must end the name, and LOWER lets
                // "Sheet.XLSX" match '%.xlsx'.
                builder.append(" LOWER(").append("name").append(") NOT LIKE '%")
                        .append(list.get(i)).append("'");
            }
        } else {
            builder.append(" AND (");
            for (int i = 0; i < list.size(); ++i) {
                if (i > 0) {
                    builder.append(" OR ");
                }
                builder.append(" LOWER(").append("name").append(") LIKE '%").append(list.get(i)).append("'");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Only a flag of exactly 1 in column 10 yields the subclass item with columns 11 to 14 copied
     * in; its creator flag is true for any non-zero value.
     */
    public final ListItems.DocumentItem readDocumentItem(Cursor cursor) {
        ListItems.DocumentItem item;
        if (cursor.getInt(10) == 1) {
            item = new ListItems.TencentDocumentItem();
            ListItems.TencentDocumentItem tencentItem = (ListItems.TencentDocumentItem) item;
            tencentItem.setTencentDocId(cursor.getString(11));
            tencentItem.setTencentDocType(cursor.getInt(12));
            tencentItem.setTencentDocTitle(cursor.getString(13));
            tencentItem.setTencentDocCreator(cursor.getInt(14) != 0);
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
        item.setDisplayName(item.getName());
        item.setParentKey(cursor.getString(8));
        // A null file_id keeps the default localized flag, while an empty non-null value sets it
        // false.
        if (!cursor.isNull(9)) {
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(9)));
        }
        return item;
    }

    @Override
    public String getKey(ListItems.DocumentItem item) {
        return item.getKey();
    }

    @Override
    public List<ListItems.DocumentItem> loadRange(Long s, Long e) {
        StringBuilder selection = new StringBuilder();
        // The placeholders are, in order: uin, category key, the inclusive lower modify_time and
        // the exclusive upper modify_time; valid = 1 is also required.
        selection.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ").append(getExtraSelection());
        String[] selectionArgs;
        // range bounds are swapped for descending order
        if (!ascending) {
            selectionArgs = new String[] { uin, String.valueOf(categoryKey), s.toString(), e.toString
                    () };
        } else {
            selectionArgs = new String[] { uin, String.valueOf(categoryKey), e.toString(), s.toString
                    () };
        }
        Cursor cursor = null;
        List<ListItems.DocumentItem> docList = new LinkedList<ListItems.DocumentItem>();
        try {
            // No sort order is passed, so rows keep the provider's order.
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryDocUri, projection,
                    selection.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.DocumentItem item = readDocumentItem(cursor);
                    docList.add(item);
                }
            }
        } catch (Throwable t) {
            // Failures are logged and swallowed, so a partial or empty list is returned instead of
            // an exception.
            LogUtils.logWarnError("CategoryDocumentTimeDataSource", t);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logDebug("CategoryDocumentTimeDataSource", "loadData(" + s + ", " + e + "): " + docList.size());
        return docList;
    }

    @Override
    public String getTag() {
        return "CategoryDocumentTimeDataSource";
    }

    @Override
    public List<ListItems.DocumentItem> loadItems(List<String> keys) {
        // Reusing the extension fragment keeps lookups by key limited to the same docType as range
        // loads.
        return MetaItemQuery.queryDocumentItems(keys, getExtraSelection());
    }
}
