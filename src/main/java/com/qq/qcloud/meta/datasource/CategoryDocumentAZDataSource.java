/*
 * Lists document-category items in A–Z order, optionally narrowed to one kind of document by file
 * extension. docType chooses the extension filter that getExtraSelection builds, and both
 * loadRange and loadItems append it to their queries. loadRange selects valid DOC rows for the
 * current uin whose rank_az falls in a window set by the lower bound's name and the ascending
 * flag. readDocItem turns each row into a DocumentItem or TencentDocumentItem using this class's
 * own columns projection.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.DocumentItem;
import com.qq.qcloud.adapter.ListItems.TencentDocumentItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.NameComparator;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

public class CategoryDocumentAZDataSource extends AbstractNoteDataSource<ListItems.DocumentItem> {

    /**
     * This class's own projection, different from BaseMetaDataSource.columns; readDocItem reads it
     * by index, so the two must change together.
     */
    public static final String[] columns = {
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
            "work_basic_meta_big.tencent_doc_is",
            "work_basic_meta_big.tencent_doc_id",
            "work_basic_meta_big.tencent_doc_type",
            "work_basic_meta_big.tencent_doc_title",
            "work_basic_meta_big.tencent_doc_is_creator"
    };
    /**
     * Selects the extension filter: 1 for .doc/.docx/.pages/.wps, 2 for .xls/.xlsx/.et/.numbers, 3
     * for .ppt/.pptx/.key/.dps, 4 for .pdf, and 5 for names ending in none of those thirteen. Any
     * other value adds no filter.
     */
    public int docType;

    public CategoryDocumentAZDataSource(Context context, long loaderId, int docType) {
        super(context, loaderId);
        this.docType = docType;
        // Fixes the inherited categoryKey to DOC and registers a category data key for it.
        this.categoryKey = Category.CategoryKey.DOC.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
    }

    @Override
    public String getExtraSelection() {
        List<String> condit = new ArrayList<String>();
        switch (this.docType) {
            case 1:
                condit.add(".doc");
                condit.add(".docx");
                condit.add(".pages");
                condit.add(".wps");
                break;
            case 2:
                condit.add(".xls");
                condit.add(".xlsx");
                condit.add(".et");
                condit.add(".numbers");
                break;
            case 3:
                condit.add(".ppt");
                condit.add(".pptx");
                condit.add(".key");
                condit.add(".dps");
                break;
            case 4:
                condit.add(".pdf");
                break;
            case 5:
                condit.add(".doc");
                condit.add(".docx");
                condit.add(".pages");
                condit.add(".wps");
                condit.add(".xls");
                condit.add(".xlsx");
                condit.add(".et");
                condit.add(".numbers");
                condit.add(".ppt");
                condit.add(".pptx");
                condit.add(".key");
                condit.add(".dps");
                condit.add(".pdf");
                // Joining the NOT LIKE terms with AND keeps only names that end in none of the
                // listed extensions.
                StringBuilder builder = new StringBuilder(" AND (");
                for (int i = 0; i < condit.size(); i++) {
                    if (i > 0) {
                        builder.append(" AND ");
                    }
                    builder.append(" LOWER(")
                            .append("name")
                            .append(") NOT LIKE '%")
                            .append(condit.get(i))
                            .append("'");
                }
                builder.append(")");
                return builder.toString();
            default:
                return "";
        }
        if (condit.size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(" AND (");
        for (int i = 0; i < condit.size(); i++) {
            if (i > 0) {
                builder.append(" OR ");
            }
            builder.append(" LOWER(")
                    .append("name")
                    .append(") LIKE '%")
                    .append(condit.get(i))
                    .append("'");
        }
        builder.append(")");
        return builder.toString();
    }

    public final ListItems.DocumentItem readDocItem(Cursor cursor) {
        ListItems.DocumentItem docItem;
        // Only the value 1 in tencent_doc_is (column 10) makes a TencentDocumentItem, with its
        // extra fields from columns 11 to 14.
        boolean isTencentDoc = cursor.getInt(10) == 1;
        if (isTencentDoc) {
            ListItems.TencentDocumentItem tencentDocumentItem = new ListItems.TencentDocumentItem();
            tencentDocumentItem.setTencentDocId(cursor.getString(11));
            tencentDocumentItem.setTencentDocType(cursor.getInt(12));
            tencentDocumentItem.setTencentDocTitle(cursor.getString(13));
            tencentDocumentItem.setTencentDocCreator(cursor.getInt(14) != 0);
            docItem = tencentDocumentItem;
        } else {
            docItem = new ListItems.DocumentItem();
        }
        docItem.id = cursor.getLong(0);
        docItem.setCloudKey(cursor.getString(1));
        docItem.favorite = (cursor.getShort(2) != 0);
        docItem.favoriteTime = cursor.getLong(3);
        docItem.setName(cursor.getString(4));
        docItem.modifyTime = cursor.getLong(5);
        docItem.setSize(cursor.getLong(6));
        docItem.version = cursor.getLong(7);
        docItem.setParentKey(cursor.getString(8));
        // The file type is always derived from the name here, with no check of an existing value.
        docItem.initFileType(docItem.getName());
        // A null file_id leaves the localized flag at its default; a non-empty value marks the
        // item localized.
        if (!cursor.isNull(9)) {
            docItem.setLocalized(!TextUtils.isEmpty(cursor.getString(9)));
        }
        return docItem;
    }

    @Override
    public String getKey(ListItems.DocumentItem item) {
        return item.getCloudKey();
    }

    /**
     * Only lowerBound's name shapes the query; upperBound appears only in the debug log. The
     * selection combines uin, the DOC category, a rank_az window, valid = 1 and the docType
     * extension filter.
     */
    @Override
    public List<ListItems.DocumentItem> loadRange(NameComparator lowerBound, NameComparator upperBound) {
        List<ListItems.DocumentItem> dataList = new LinkedList<ListItems.DocumentItem>();

        final String nameBound = lowerBound.getName();
        StringBuilder selection = new StringBuilder("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" > ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" <= ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(getExtraSelection());
        final String[] selectionArgs;
        // Descending reads rank_az above the bound name, up to and including a fixed string
        // literal. Ascending reads rank_az above the empty string, up to and including the bound
        // name. Example: ascending with bound "m" passes (uin, DOC key, "", "m"), so rows with ""
        // < rank_az <= "m" are returned.
        if (!ascending)
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), nameBound, "\u5750\u5750\u5750\u5750\u5750\u5750\u5750\u5750"};
        else
            selectionArgs = new String[]{uin, String.valueOf(categoryKey), "", nameBound};
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryDocUri, columns, selection.toString(), selectionArgs, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // Every row becomes an item. A Throwable is logged and the rows read before it
                    // are still returned, and the cursor is closed in finally.
                    dataList.add(readDocItem(cursor));
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryDocumentAZDataSource", e);
        } finally {
            CursorUtils.close(cursor);
        }

        LogUtils.logDebug("CategoryDocumentAZDataSource", "loadData(" + lowerBound + ", " + upperBound + ")" + "  items size : " + dataList.size());
        return dataList;
    }

    @Override
    public String getTag() {
        return "CategoryDocumentAZDataSource";
    }

    /**
     * Passes the same extension filter to MetaItemQuery that loadRange uses, so key lookups follow
     * the current docType too.
     */
    @Override
    public List<ListItems.DocumentItem> loadItems(List<String> keys) {
        return MetaItemQuery.queryDocumentItems(keys, getExtraSelection());
    }
}
