/*
 * Base for sources that build CommonItems from joined meta, note-extra and localized rows.
 * loadItems queries the rows for a list of keys with the shared column list and hands each row to
 * a subclass's readItem. Any failure during the query is logged and the rows read so far are
 * returned; the cursor is closed in all cases.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;
import app.config.PathUris;

public abstract class BasicMetaDataSource<Order> extends GridDataSource<ListItems.CommonItem, Order> {

    public boolean ascending = false;

    /**
     * readItem reads by position, so inserting or reordering an entry shifts every later index.
     * The last column turns create_time, held in milliseconds, into a local date string with
     * SQLite's date and unixepoch after dividing by 1000.
     */
    public static final String[] columns = new String[]{
            "work_basic_meta_big.category_key",
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_note_extra.summary",
            "work_note_extra.icon_url",
            "work_note_extra.content_type",
            "work_note_extra.content_sub_type",
            "work_note_extra.dirty",
            "work_note_extra.has_attach",
            "work_note_extra.group_id",
            "work_basic_meta_big.md5",
            "work_basic_meta_big.sha",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.duration",
            "work_basic_meta_big.cover_thumb",
            "LOCALIZED_TABLE.file_id",
            "work_basic_meta_big.tencent_doc_is",
            "work_basic_meta_big.tencent_doc_id",
            "work_basic_meta_big.tencent_doc_type",
            "work_basic_meta_big.tencent_doc_title",
            "work_basic_meta_big.tencent_doc_is_creator",
            "work_basic_meta_big.create_time",
            "date(create_time/1000, 'unixepoch', 'localtime') as createTime"};


    public BasicMetaDataSource(Context context, long loaderId) {
        super(context, loaderId);
    }

    /**
     * Subclasses may override this to query a different content URI.
     */
    public Uri getContentUri() {
        return PathUris.searchUri;
    }

    @Override
    public List<ListItems.CommonItem> loadItems(List<String> keys) {
        List<ListItems.CommonItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MetaItemQuery.queryByKeys(columns, getContentUri(), keys, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = readItem(cursor);
                    // Rows that readItem turns into null are skipped rather than added.
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        } catch (Throwable ignored) {
            // Throwable is caught, so even errors return the partial list instead of failing the
            // caller.
            LogUtils.logWarnError(getTag(), ignored);
        } finally {
            CursorUtils.close(cursor);
        }
        return items;
    }

    public abstract ListItems.CommonItem readItem(Cursor cursor);
}
