/*
 * Supplies the note list for one account, paged by modification time and optionally narrowed to
 * one note group. A page is found in two steps: computeOrder looks below a modify-time bound for
 * the boundary value that gives the requested row count, then loadRange reads every valid note in
 * the resulting half-open interval and maps each row through cursorToNoteItem. Change events are
 * handled by the base class and then forwarded to a second observer set through setListener.
 * Updates are re-queried on the executor to decide whether each note is added again or dropped.
 * groupId is read by both queries and by loadItems, so changing it affects every later load.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataChangeObserver;
import app.datachange.DataKey;
import app.provider.ContentQueryHelper;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import tasks.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CategoryNoteTimeDataSource extends CategoryTimeDataSource<NoteItem> {

    /**
     * Column order here is the index contract for cursorToNoteItem: position 0 is the row id and
     * position 13 the thumbnail list, so adding or reordering a column means changing the indices
     * there too.
     */
    public static final String[] NOTE_PROJECTION = {
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_note_extra.summary",
            "work_note_extra.icon_url",
            "work_note_extra.content_type",
            "work_note_extra.content_sub_type",
            "work_note_extra.dirty",
            "work_note_extra.has_attach",
            "work_note_extra.group_id",
            "work_note_extra.thumb_list"
    };

    /**
     * Single column read by computeOrder, which takes the modify time of the last row returned as
     * the page boundary.
     */
    public static final String[] PREVIOUS_ORDER_PROJECTION = {"work_basic_meta_big.modify_time"};

    /**
     * Optional second observer that receives every insert, delete, update and refresh after this
     * source has handled it; null means nothing is forwarded.
     */
    public DataChangeObserver listener2;

    /**
     * Note group filter: -1 disables it, and any other value adds a group_id equality to both
     * range queries and is passed to loadItems.
     */
    public int groupId;

    public CategoryNoteTimeDataSource(Context context, long uin) {
        super(context, uin);
        // Fixes the comparator to its non-reversed order instead of reading a saved sort flag.
        adapter.setReversed(false);
        categoryKey = Category.CategoryKey.NOTE.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey)));
        groupId = -1;
        // Starting at MAX_VERSION means the first computeOrder call searches downward from the
        // highest possible modify time.
        pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
    }

    @Override
    public String getTag() {
        return "CategoryNoteTimeDataSource";
    }

    @Override
    public String getKey(NoteItem item) {
        return item.getKey();
    }

    /**
     * Logs the ids, lets the base class insert them, then passes the same list to the second
     * observer.
     */
    @Override
    public void onInserted(List<String> ids) {
        if (ids != null) {
            LogUtils.logInfo("CategoryNoteTimeDataSource", "onInsert ids=" + Arrays.toString(ids.toArray()));
        }
        super.onInserted(ids);
        if (listener2 != null) {
            listener2.onInserted(ids);
        }
    }

    @Override
    public void onDeleted(List<String> keys) {
        super.onDeleted(keys);
        if (listener2 != null) {
            listener2.onDeleted(keys);
        }
    }

    /**
     * Works on a private copy of the ids because the background task removes entries from it, and
     * the second observer gets its own separate copy of the original list. That observer is
     * notified at once on the calling thread, so it can see the update before the task below has
     * re-queried or removed anything.
     */
    @Override
    public void onUpdated(List<String> ids_) {
        final List<String> ids = ids_ != null ? new ArrayList<>(ids_) : null;
        if (ids != null) {
            LogUtils.logInfo("CategoryNoteTimeDataSource", "onModify ids=" + Arrays.toString(ids.toArray()));
        }

        // Updated items that still match are added again; the remaining ids are treated as deleted.
        executor.execute(new AsyncTaskRunner.Task<Void>() {

            @Override
            public Void run(AsyncTaskRunner.TaskContext ctx) {
                // Re-queries the notes with the current groupId; ids absent from the result are
                // the ones that no longer match.
                List<NoteItem> newItems = CategoryNoteTimeDataSource.this.loadItems(ids);

                if (newItems != null && !newItems.isEmpty()) {
                    List<String> keys = new ArrayList<>(newItems.size());
                    for (NoteItem item : newItems) {
                        keys.add(item.getKey());
                    }
                    if (ids != null) {
                        // Example: ids [a, b, c] with reloaded keys [a, c] leaves [b], which is
                        // then passed to onDeleted.
                        ids.removeAll(keys);
                    }
                }


                if (newItems != null && !newItems.isEmpty()) {
                    CategoryNoteTimeDataSource.this.addItems(newItems);
                }
                if (ids != null && !ids.isEmpty()) {
                    // Goes through this class's onDeleted, so the second observer also receives a
                    // delete for these ids on top of the earlier update.
                    CategoryNoteTimeDataSource.this.onDeleted(ids);
                }
                return null;
            }
        });

        if (listener2 != null) {
            listener2.onUpdated(ids_ != null ? new ArrayList<>(ids_) : null);
        }
    }

    @Override
    public List<NoteItem> loadItems(List<String> ids) {
        // A null ids list is logged as size 0, and the single id is shown only when exactly one
        // was requested.
        List<NoteItem> items = MetaItemQuery.queryNoteItems(ids, groupId);
        LogUtils.logInfo("CategoryNoteTimeDataSource", "loadData ids size=" + (ids == null ? 0 : ids.size())
                + ", first=" + (ids != null && ids.size() == 1 ? ids.get(0) : "null")
                + ", ret size=" + (items != null ? items.size() : 0));
        return items;
    }

    /**
     * Reads columns by position in NOTE_PROJECTION order. favorite is true for any nonzero value
     * but hasAttach only for exactly 1, and the key is generated after every field has been filled
     * in.
     */
    public final NoteItem cursorToNoteItem(Cursor cursor) {
		NoteItem item = new NoteItem();
		item.id = cursor.getLong(0);
		item.setCloudKey(cursor.getString(1));
		item.favorite = cursor.getShort(2) != 0;
		item.favoriteTime = cursor.getLong(3);
		item.setName(cursor.getString(4));
		item.modifyTime = cursor.getLong(5);
        item.summary = cursor.getString(6);
        item.iconUrl = cursor.getString(7);
        item.contentType = cursor.getInt(8);
        item.contentSubType = cursor.getInt(9);
        item.dirty = cursor.getInt(10);
        item.hasAttach = cursor.getInt(11) == 1;
        item.groupId = cursor.getInt(12);
        item.thumb = cursor.getString(13);
        item.setKey(item.generateKey());
		return item;
	}

    /**
     * Returns valid notes of this account and category whose modify_time lies in [previous, next),
     * limited to groupId when it is set; both bounds must be non-null. A query or cursor error is
     * logged, and the rows read so far are returned, so a failure gives a partial or empty list
     * rather than an exception.
     */
    @Override
    public List<NoteItem> loadRange(Long previous, Long next) {
        LinkedList<NoteItem> result = new LinkedList<>();
        StringBuilder sb = new StringBuilder("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" >= ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        if (groupId != -1) {
            sb.append(" AND ").append("work_note_extra").append('.').append("group_id").append(" = ").append(groupId);
        }
        String[] selectionArgs = new String[]{uin, String.valueOf(categoryKey), previous.toString(), next.toString()};

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryNoteUri, NOTE_PROJECTION, sb.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(cursorToNoteItem(cursor));
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryNoteTimeDataSource", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Finds the lower bound of the next page below oldest: among valid notes with modify_time <
     * oldest, sorted newest first and limited to smallestRows, the last row holds the smallest
     * time. Example: oldest 1000, smallestRows 3 and times 990, 980, 970, 960 give 990, 980, 970
     * and return 970, so loadRange(970, 1000) covers those three plus any ties at 970. With no
     * matching row, or on error, NO_VERSION is returned.
     */
    @Override
    public Long computeOrder(Long oldest, int smallestRows) {
        StringBuilder sb = new StringBuilder("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("modify_time").append(" < ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        if (groupId != -1) {
            sb.append(" AND ").append("work_note_extra").append('.').append("group_id").append(" = ").append(groupId);
        }
        sb.append(getExtraSelection());
        String[] selectionArgs = new String[]{uin, String.valueOf(categoryKey), String.valueOf(oldest)};
        StringBuilder orderBy = new StringBuilder("work_basic_meta_big").append(".").append("modify_time").append(" DESC limit ").append(String.valueOf(smallestRows));

        long oldestValid = ChangeConstants.NO_VERSION;
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryNoteUri, PREVIOUS_ORDER_PROJECTION, sb.toString(), selectionArgs, orderBy.toString());
            if (cursor != null && cursor.moveToLast()) {
                oldestValid = cursor.getLong(0);
            }
        } catch (Throwable e) {
            LogUtils.logWarnError(getTag(), e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        LogUtils.logDebug(getTag(), "computeOrder(" + oldest + ", " + smallestRows + "): " + oldestValid);
        return oldestValid;
    }

    /**
     * Takes effect on the next query; items already loaded are left as they are.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setListener(DataChangeObserver listener) {
        this.listener2 = listener;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (listener2 != null) {
            listener2.onRefresh();
        }
    }

    @Override
    public void attach(BaseDataSource.DataSourceListener<NoteItem> listener) {
        LogUtils.logInfo("CategoryNoteTimeDataSource", "registerListener");
        super.attach(listener);
    }

    @Override
    public void detach() {
        LogUtils.logInfo("CategoryNoteTimeDataSource", "removeListener");
        super.detach();
    }
}
