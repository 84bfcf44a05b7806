/*
 * Queries, inserts, updates and deletes a user's rows of the image_similarity table through the
 * application's content resolver, filtering by uin and, for single rows, also by file_id.
 * getSimilarityItems sorts the rows into the sets a matching pass needs, addSimilarities stores
 * new items with one bulk insert, and updateSimilarities and removeSimilarities change or delete
 * rows one file id at a time.
 */
package similarity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes a user's rows of the image_similarity table through the main provider.
 */
public final class SimilarityHelper {

    private static final String WHERE_UIN = SimilarityColumns.UIN + "=?";
    /**
     * Selection for one row; its arguments must be the uin and then the file id, in that order.
     */
    private static final String WHERE_ITEM = SimilarityColumns.UIN + "=? AND "
            + SimilarityColumns.FILE_ID + "=?";

    private SimilarityHelper() {
    }

    private static ContentResolver resolver() {
        return VelneliaApplication.getInstance().getContentResolver();
    }

    /**
     * The file ids of every row the user has, hashed or grouped.
     */
    public static Set<String> getSimilarityItemKeys(long uin) {
        Set<String> keys = new HashSet<>();
        // Only the file_id column is requested, so column 0 of each row is the file id.
        Cursor cursor = resolver().query(SimilarityColumns.contentUri,
                new String[]{SimilarityColumns.FILE_ID}, WHERE_UIN,
                new String[]{String.valueOf(uin)}, null);
        // A null cursor from the resolver yields an empty set rather than an error.
        if (cursor == null) {
            return keys;
        }
        try {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return keys;
    }

    /**
     * Loads the user's rows for a matching pass and returns, in this order:
     * [0] Set of items not matched yet (group -1);
     * [1] Set of items to match against: those without a group (0) and one item of each group
     * that still has two members or more;
     * [2] Set of items whose group has one member left;
     * [3] Set of grouped items not scored yet;
     * [4] Map of each group id to its member count.
     */
    public static Object[] getSimilarityItems(long uin) {
        Set<SimilarityItem> pendingSet = new HashSet<>();
        Set<SimilarityItem> preservedSet = new HashSet<>();
        Set<SimilarityItem> freedSet = new HashSet<>();
        Set<SimilarityItem> scoreSet = new HashSet<>();
        Map<Long, Integer> countMap = new HashMap<>();
        // The first row seen for each group id, in cursor order; it stands for its whole group in
        // the loop after the query.
        Map<Long, SimilarityItem> firstOfGroup = new HashMap<>();

        Cursor cursor = resolver().query(SimilarityColumns.contentUri,
                new String[]{SimilarityColumns.FILE_ID, SimilarityColumns.META_ID,
                        SimilarityColumns.GROUP_ID, SimilarityColumns.SCORE,
                        SimilarityColumns.FEATURE},
                WHERE_UIN, new String[]{String.valueOf(uin)}, null);
        // Without a cursor the loop is skipped and all five results come back empty.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SimilarityItem item = new SimilarityItem(cursor.getString(0));
                    item.metaId = cursor.getLong(1);
                    item.groupId = cursor.getLong(2);
                    item.score = cursor.getFloat(3);
                    item.feature = cursor.getString(4);
                    if (item.groupId < 0) {
                        pendingSet.add(item);
                    } else if (item.groupId == 0) {
                        preservedSet.add(item);
                    } else {
                        Integer count = countMap.get(item.groupId);
                        countMap.put(item.groupId, count == null ? 1 : count + 1);
                        if (!firstOfGroup.containsKey(item.groupId)) {
                            firstOfGroup.put(item.groupId, item);
                        }
                        // A grouped row with a score of zero or below counts as not scored yet.
                        if (item.score <= 0) {
                            scoreSet.add(item);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // countMap has every key of firstOfGroup, so the lookup below never unboxes null. Example:
        // group 7 with three rows puts its first row into the match set; group 9 with one row puts
        // that row into the freed set and takes it out of the score set, since a lone member needs
        // no score.
        for (Map.Entry<Long, SimilarityItem> entry : firstOfGroup.entrySet()) {
            if (countMap.get(entry.getKey()) <= 1) {
                freedSet.add(entry.getValue());
                scoreSet.remove(entry.getValue());
            } else {
                preservedSet.add(entry.getValue());
            }
        }
        // Callers cast each slot by its position, so the order of this array must stay as
        // documented above.
        return new Object[]{pendingSet, preservedSet, freedSet, scoreSet, countMap};
    }

    public static void addSimilarities(long uin, List<SimilarityItem> items) {
        // One ContentValues per item, all sent in a single bulkInsert; an empty list sends an
        // empty array.
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            SimilarityItem item = items.get(i);
            ContentValues value = new ContentValues();
            value.put(SimilarityColumns.UIN, uin);
            value.put(SimilarityColumns.FILE_ID, item.fileId);
            value.put(SimilarityColumns.META_ID, item.metaId);
            value.put(SimilarityColumns.GROUP_ID, item.groupId);
            value.put(SimilarityColumns.SCORE, item.score);
            value.put(SimilarityColumns.FEATURE, item.feature);
            values[i] = value;
        }
        resolver().bulkInsert(SimilarityColumns.contentUri, values);
    }

    /**
     * Writes the group id and/or the score of each item back to its row.
     */
    public static void updateSimilarities(long uin, List<SimilarityItem> items,
            boolean updateGroup, boolean updateScore) {
        // With neither flag set there are no columns to write, so no update is issued.
        if (!updateGroup && !updateScore) {
            return;
        }
        ContentResolver resolver = resolver();
        for (SimilarityItem item : items) {
            ContentValues value = new ContentValues();
            if (updateGroup) {
                value.put(SimilarityColumns.GROUP_ID, item.groupId);
            }
            if (updateScore) {
                value.put(SimilarityColumns.SCORE, item.score);
            }
            // Each item gets its own update call, matched on the uin and the item's file id.
            resolver.update(SimilarityColumns.contentUri, value, WHERE_ITEM,
                    new String[]{String.valueOf(uin), item.fileId});
        }
    }

    public static void removeSimilarities(long uin, List<String> fileIds) {
        ContentResolver resolver = resolver();
        for (String fileId : fileIds) {
            // Rows are deleted one file id per call; the uin in each selection keeps the delete to
            // this user's rows.
            resolver.delete(SimilarityColumns.contentUri, WHERE_ITEM,
                    new String[]{String.valueOf(uin), fileId});
        }
    }
}
