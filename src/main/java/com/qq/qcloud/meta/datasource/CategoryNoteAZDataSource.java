/*
 * Pages through the notes of one category in A–Z order of the rank_az column, optionally limited
 * to one note group. computeOrder finds where a page of a given size ends, and loadRange reads the
 * rows between two such boundaries through readNote. loadItems reloads single notes by cloud key.
 * Every change callback is applied here first and then passed on to subSource when one is set.
 * groupId is read by each query, so it should be set before paging begins.
 */
package com.qq.qcloud.meta.datasource;

import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.AZNameTranslator;
import com.qq.qcloud.utils.LogUtils;

import async.AsyncTaskRunner;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataChangeObserver;
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryNoteAZDataSource extends AbstractNoteDataSource<ListItems.NoteItem> {
    /**
     * Optional second observer that receives each onDeleted, onInserted, onUpdated and onRefresh
     * call after this source has handled it.
     */
    public DataChangeObserver subSource;

    /**
     * readNote reads these columns by position, so this order must match its indices 0 to 12.
     */
    public static final String[] PROJECTION_COLUMNS = {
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
            "work_note_extra.group_id"
    };

    /**
     * Group filter: -1 adds no group condition, and any other value adds a group_id equality to
     * computeOrder and loadRange.
     */
    public int groupId;

    /**
     * computeOrder reads column 0 as the name and compares column 1, the category key, with the
     * DIR key to get the directory flag.
     */
    public static final String[] PREVIOUS_COLUMNS = {
            "work_basic_meta_big.name",
            "work_basic_meta_big.category_key"
    };

    protected CategoryNoteAZDataSource() {
        super(null, 0L);
    }

    @Override
    public String getTag() {
        return "CategoryNoteAZDataSource";
    }


    @Override
    public List<ListItems.NoteItem> loadItems(List<String> keys) {
        return MetaItemQuery.queryNoteItems(keys, groupId);
    }

    @Override
    public void onDeleted(List<String> keys) {
        super.onDeleted(keys);
        if (subSource != null) {
            subSource.onDeleted(keys);
        }
    }

    @Override
    public void onInserted(List<String> keys) {
        super.onInserted(keys);
        if (subSource != null) {
            subSource.onInserted(keys);
        }
    }

    @Override
    public void onUpdated(final List<String> keys) {
        // The reload runs on the executor on its own copy of the keys, so subSource.onUpdated below
        // can be called at once with the caller's list.
        final List<String> remaining = new ArrayList<String>(keys);
        executor.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext taskContext) {
                // Notes that still load are re-added, and keys that loadItems does not return are
                // passed to onDeleted, which also forwards them to subSource. For example, keys
                // [a, b, c] where only a and c load give addItems(a, c) and onDeleted([b]).
                List<ListItems.NoteItem> updated = loadItems(remaining);
                if (updated != null && !updated.isEmpty()) {
                    List<String> tmp = new ArrayList<String>(updated.size());
                    for (ListItems.NoteItem item : updated) {
                        tmp.add(item.getCloudKey());
                    }
                    remaining.removeAll(tmp);
                }
                if (updated != null && !updated.isEmpty()) {
                    addItems(updated);
                }
                if (!remaining.isEmpty()) {
                    onDeleted(remaining);
                }
                return null;
            }
        });
        if (subSource != null) {
            subSource.onUpdated(keys);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (subSource != null) {
            subSource.onRefresh();
        }
    }

    @Override
    public NameComparator computeOrder(NameComparator key, int count) {
        // The placeholders are filled in the order categoryKey, uin, then the optional sort key;
        // only valid rows are counted.
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        if (groupId != -1) {
            selection.append(" AND ").append("work_note_extra").append('.').append("group_id").append(" = ").append(groupId);
        }
        String[] selectionArgs;
        // For secondPlaceholderState no lower bound is added, so counting starts at the first row.
        // Otherwise counting starts at the sort key of key's name and directory flag, inclusive.
        if (!key.equals(ChangeConstants.secondPlaceholderState)) {
            selection.append(" AND ").append("work_basic_meta_big").append(".").append("rank_az")
                    .append(" >= ? ");
            String str = AZNameTranslator.getSortKey(key.getName(), key.isDir());
            selectionArgs = new String[]{String.valueOf(categoryKey), uin, str};
        } else {
            selectionArgs = new String[]{String.valueOf(categoryKey), uin};
        }
        StringBuilder limit = new StringBuilder();
        selection.append(getExtraSelection());
        // The order string also carries "limit count". With count 20 the cursor holds at most 20
        // rows, and moveToLast lands on the 20th, or on the last row when fewer match.
        limit.append("work_basic_meta_big").append(".").append("rank_az")
                .append(" ASC limit ").append(String.valueOf(count));

        // Returned unchanged when no row matches or the query throws, because failures are only
        // logged.
        NameComparator r = ChangeConstants.emptyStringStateTwo;
        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryNoteUri,
                    PREVIOUS_COLUMNS,
                    selection.toString(),
                    selectionArgs,
                    limit.toString());
            if (c != null && c.moveToLast()) {
                String name = c.getString(0);
                boolean isDir = c.getInt(1) == Category.CategoryKey.DIR.getKey();
                r = new NameComparator(isDir, name);
            }
        } catch (Throwable t) {
            LogUtils.logWarnError(getTag(), t);
        } finally {
            CursorUtils.closeQuietly(c);
        }

        LogUtils.logDebug(getTag(), "computeOrder(" + key + ", " + count + "): " + r);
        return r;
    }

    /**
     * The cursor must be on a row shaped like PROJECTION_COLUMNS. favorite is set for any nonzero
     * value, hasAttach only for exactly 1, and the file type is detected after every field is
     * filled.
     */
    public final ListItems.NoteItem readNote(Cursor c) {
        ListItems.NoteItem item = new ListItems.NoteItem();
        item.id = c.getLong(0);
        item.setCloudKey(c.getString(1));
        item.favorite = c.getShort(2) != 0;
        item.favoriteTime = c.getLong(3);
        item.setName(c.getString(4));
        item.modifyTime = (c.getLong(5));
        item.summary = (c.getString(6));
        item.iconUrl = (c.getString(7));
        item.contentType = c.getInt(8);
        item.contentSubType = c.getInt(9);
        item.dirty = c.getInt(10);
        item.hasAttach = c.getInt(11) == 1;
        item.groupId = c.getInt(12);
        item.setFileType(item.detectFileType());
        return item;
    }

    @Override
    public String getKey(ListItems.NoteItem item) {
        return item.getCloudKey();
    }

    @Override
    public List<ListItems.NoteItem> loadRange(NameComparator begin, NameComparator end) {
        List<ListItems.NoteItem> r = new LinkedList<ListItems.NoteItem>();

        // Selects rows with sortKey(end) < rank_az <= sortKey(begin); an end equal to
        // secondPlaceholderState uses "0" as the exclusive lower bound.
        String rankLow = AZNameTranslator.getSortKey(begin.getName(), begin.isDir());
        String rankHigh = end.equals(ChangeConstants.secondPlaceholderState) ? "0" : AZNameTranslator.getSortKey(end.getName(), end.isDir());

        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" <= ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" > ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        if (groupId != -1) {
            selection.append(" AND ").append("work_note_extra").append('.').append("group_id").append(" = ").append(groupId);
        }

        // The order must follow the clause above: uin, categoryKey, the upper bound rankLow, then
        // the lower bound rankHigh.
        String[] selectionArgs = new String[]{
                uin,
                String.valueOf(categoryKey),
                rankLow,
                rankHigh
        };

        Cursor c = null;
        try {
            c = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryNoteUri,
                    PROJECTION_COLUMNS,
                    selection.toString(),
                    selectionArgs,
                    null);
            // No sort order is passed, so rows come in provider order. If an error occurs it is
            // logged, and the notes read before it are still returned.
            if (c != null) {
                while (c.moveToNext()) {
                    r.add(readNote(c));
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("CategoryNoteAZDataSource", t);
        } finally {
            CursorUtils.closeQuietly(c);
        }

        return r;
    }

    /**
     * Takes effect on the next query; items already loaded are not filtered again here.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

}
