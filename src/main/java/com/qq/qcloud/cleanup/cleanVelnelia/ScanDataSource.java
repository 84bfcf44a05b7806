/*
 * Runs the cleanup scans over the file metadata table for the current uin: empty files, the
 * largest files, files that share a sha, and images grouped by similarity. Every query projects
 * fileColumns, or similarityColumns, which extends it. createItem therefore reads each row by
 * fixed column position and turns it into a typed list item. Each query method builds its
 * selection in a StringBuilder, reuses the builder for the sort clause, runs
 * ContentQueryHelper.query and closes the cursor in finally. Any error is only logged, so callers
 * get whatever rows were read before it. queryZalraRix also groups the items, drops single-item
 * groups and picks a representative for each group through CleanItemStore.pickBest.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.CategoryTypeMap;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.Logger2;

import app.config.PathUris;

import app.cleanup.scan.CleanItemStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.provider.ContentQueryHelper;

import app.collect.CursorUtils;

public final class ScanDataSource {

    private static final String TAG = "ScanDataSource";

    /**
     * Positions here are the contract createItem reads by index: 0 category key, 1 id, 9 size, 11
     * sha, 13 and 14 width and height, 17 is_hide. cover_thumb sits at both 18 and 20; createItem
     * reads 18 for videos and 20 for photos.
     */
    public static final String[] fileColumns;

    static {
        fileColumns = new String[]{
                "work_basic_meta_big.category_key",
                "work_basic_meta_big._id",
                "work_basic_meta_big.cloud_key",
                "work_basic_meta_big.parent_key",
                "work_basic_meta_big.favorite",
                "work_basic_meta_big.favorite_time",
                "work_basic_meta_big.name",
                "work_basic_meta_big.modify_time",
                "work_basic_meta_big.create_time",
                "work_basic_meta_big.size",
                "work_basic_meta_big.version",
                "work_basic_meta_big.sha",
                "work_basic_meta_big.full_path",
                "work_basic_meta_big.width",
                "work_basic_meta_big.height",
                "work_basic_meta_big.dir_count",
                "work_basic_meta_big.file_count",
                "work_basic_meta_big.is_hide",
                "work_basic_meta_big.cover_thumb",
                "work_basic_meta_big.duration",
                "work_basic_meta_big.cover_thumb",
        };
    }

    /**
     * fileColumns has 21 entries (0 to 20), so group_id lands at index 21 and score at 22.
     * queryZalraRix reads those fixed indexes, so adding a file column shifts both and
     * breaks it.
     */
    public static final String[] similarityColumns;

    static {
        // The copy keeps indexes 0 to 20 identical to fileColumns, so createItem can read
        // similarity rows unchanged and the two extra columns simply follow.
        similarityColumns = new String[fileColumns.length + 2];
        System.arraycopy(fileColumns, 0, similarityColumns, 0, fileColumns.length);

        similarityColumns[fileColumns.length] = "image_similarity.group_id";
        similarityColumns[fileColumns.length + 1] = "image_similarity.score";
    }

    /**
     * The selection keeps rows of the current uin that are valid, whose tencent_doc_is is not 1,
     * whose category is neither DIR nor NOTE, whose size is 0, and whose note is not 'root' or
     * 'home'; rows matching all of these come back as items.
     */
    public static List<ListItems.CommonItem> getEmptyFileOrFolder() {
        long uin = VelneliaApplication.getInstance().getUin();
        StringBuilder temp = new StringBuilder();
        // Only uin is bound as a ? argument; the category keys are written into the SQL as literal
        // numbers.
        temp.append("uin").append(" = ?")
                .append(" AND ").append("valid").append(" = 1")
                .append(" AND ")
                .append('(').append("work_basic_meta_big").append('.')
                .append("tencent_doc_is").append(" != 1")
                .append(" AND ")
                .append("category_key").append(" != ").append(Category.CategoryKey.DIR.getKey())
                .append(" AND ")
                .append("category_key").append(" != ").append(Category.CategoryKey.NOTE.getKey())
                .append(" AND ")
                .append("size").append(" = 0 ")
                .append(')')
                .append(" AND ")
                .append("work_basic_meta_big").append('.').append("note")
                .append(" IS NOT '").append("root").append('\'')
                .append(" AND ")
                .append("work_basic_meta_big").append('.').append("note")
                .append(" IS NOT '").append("home").append('\'');

        String selection = temp.toString();
        String[] selectionArgs = {String.valueOf(uin)};

        // Clearing the builder lets it hold the sort clause once the selection string has been
        // taken.
        temp.setLength(0);

        //排序之文件夹优先
        temp.append("abs(").append("category_key").append("/")
                .append(Category.CategoryKey.DIR.getKey()).append(")").append(" DESC")
                .append(',')
                .append("modify_time").append(" DESC ");
        // Rows sort first by the absolute value of category_key divided by the DIR key,
        // descending, and then newest modify_time first within equal values.
        String orderBy = temp.toString();

        List<ListItems.CommonItem> answer = new LinkedList<>();

        // The cursor starts as null so the finally block can hand it to CursorUtils.close whether
        // or not the query returned one.
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.contentUri,
                    fileColumns,
                    selection,
                    selectionArgs,
                    orderBy);
            if (cursor != null) {
                // moveToNext starts before the first row, so an empty cursor yields an empty list.
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = createItem(cursor);
                    if (item != null) {
                        answer.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers failures inside createItem; the loop stops there, and
            // the items already added are still returned.
            Logger2.d(TAG, "getEmptyFileOrFolder error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return answer;
    }

    /**
     * When key is null or empty the path filter is left out; otherwise full_path must contain key
     * anywhere, and % or _ inside key keep their LIKE meaning.
     */
    public static List<ListItems.CommonItem> getBigFiles(String key) {
        long uin = VelneliaApplication.getInstance().getUin();
        StringBuilder temp = new StringBuilder();
        temp.append("uin").append(" = ?")
                .append(" AND ").append("valid").append(" = 1")
                .append(" AND ")
                .append("work_basic_meta_big").append('.').append("tencent_doc_is").append(" != 1")
                .append(" AND ")
                .append("category_key").append(" != ").append(Category.CategoryKey.DIR.getKey());

        boolean hasKey = !TextUtils.isEmpty(key);
        if (hasKey) {
            temp.append(" AND ")
                    .append("full_path")
                    .append(" LIKE ? ");
        }

        String selection = temp.toString();
        // The arguments must follow the order of the ? marks; for key "photos" this is {uin,
        // "%photos%"}.
        String[] selectionArgs = hasKey
                ? new String[]{String.valueOf(uin), "%" + key + "%"}
                : new String[]{String.valueOf(uin)};

        temp.setLength(0);

        // The LIMIT is carried in the sort-order string, so at most 50 rows come back, largest
        // size first.
        temp.append("size").append(" DESC")
                .append(" LIMIT 50");

        String orderBy = temp.toString();

        List<ListItems.CommonItem> answer = new LinkedList<>();

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.contentUri,
                    fileColumns,
                    selection,
                    selectionArgs,
                    orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = createItem(cursor);
                    if (item != null) {
                        answer.add(item);
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.d(TAG, "getBigFiles error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return answer;
    }

    /**
     * The subquery collects each sha held by more than one valid, non-directory, non-empty row of
     * this uin. The outer query then returns every valid row of the uin whose sha is in that set,
     * subject only to the uin, valid and tencent_doc_is checks. For three files with sha X and one
     * with sha Y, X passes count > 1 and Y does not, so three rows are returned.
     */
    public static List<ListItems.CommonItem> getDuplicateFiles() {
        long uin = VelneliaApplication.getInstance().getUin();
        StringBuilder temp = new StringBuilder();
        temp.append("uin").append(" = ? AND ")
                .append("valid").append(" = 1 AND ")
                .append("work_basic_meta_big").append('.').append("tencent_doc_is").append(" != 1 AND ")
                .append("sha").append(" IN ( ")
                .append("SELECT ").append("sha").append(" FROM ")
                .append("work_basic_meta_big")
                .append(" WHERE ")
                .append("uin").append(" = ? AND ")
                .append("valid").append(" = 1")
                .append(" AND ")
                .append("work_basic_meta_big").append('.').append("tencent_doc_is").append(" != 1")
                .append(" AND ")
                .append("category_key").append(" != ").append(Category.CategoryKey.DIR.getKey())
                .append(" AND ")
                .append("size").append(" > 0 ")
                .append("GROUP BY ").append("sha")
                //只针对重复2次及以上的文件
                .append(" HAVING count(")
                .append("sha").append(") > 1 )");

        String selection = temp.toString();
        // There are two ? marks, one in the outer query and one in the subquery, and both take the
        // same uin.
        String[] selectionArgs = {String.valueOf(uin), String.valueOf(uin)};

        temp.setLength(0);
        // Sorting by sha places the copies of each file next to each other in the returned list.
        temp.append("sha").append(" DESC ");
        String orderBy = temp.toString();

        List<ListItems.CommonItem> answer = new LinkedList<>();

        Cursor cursor = null;

        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    FileSystemContract.BasicMetas.contentUri,
                    fileColumns,
                    selection,
                    selectionArgs,
                    orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = createItem(cursor);
                    if (item != null) {
                        answer.add(item);
                    }
                }
            }

        } catch (Throwable e) {
            Logger2.d(TAG, "getDuplicateFiles error", e);
        } finally {
            CursorUtils.close(cursor);
        }

        return answer;
    }

    /**
     * Holds the result of queryZalraRix, filled while the cursor is read and then pruned.
     */
    public static class ScanResult2 {
        /**
         * Total number of items across the groups kept in groupsById, summed after single-item
         * groups are removed.
         */
        public int duplicateCount = 0;

        /**
         * Maps a similarity group id to the items of that group, holding only the first item seen
         * for each sha.
         */
        public final Map<Long, List<ListItems.CommonItem>> groupsById = new HashMap<>();
        /**
         * Maps a sha to every item carrying it, regardless of similarity group.
         */
        public final Map<String, List<ListItems.CommonItem>> groupsByKey = new HashMap<>();

        /**
         * 每个 group 的推荐保留项，key 为 groupId
         */
        public final Map<Long, ListItems.CommonItem> representatives = new HashMap<>();
    }

    /**
     * 相似图片查询
     *
     * @return ScanResult2
     */
    public static ScanResult2 queryZalraRix() {
        final long uin = VelneliaApplication.getInstance().getUin();

        final String selection = "work_basic_meta_big" + '.'
                + "uin" + " = ? AND "
                + "image_similarity" + '.'
                + "group_id" + " > ? ";

        final String[] selectionArgs = new String[]{
                Long.toString(uin),
                Long.toString(0),
        };

        // Newest first by taken_time, falling back to create_time when taken_time is NULL, so the
        // first item seen for each sha is the newest one.
        final String sortOrder = "IFNULL(work_basic_meta_big.taken_time,work_basic_meta_big.create_time) DESC ";

        ScanResult2 scanResult2 = new ScanResult2();
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    PathUris.IMAGE_SIMILARITY_URI,
                    similarityColumns,
                    selection,
                    selectionArgs,
                    sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.CommonItem item = createItem(cursor);
                    if (item != null) {
                        item.score = cursor.getFloat(22);
                        long group = cursor.getLong(21);

                        List<ListItems.CommonItem> groupById = scanResult2.groupsById.get(group);
                        String sha = ((ListItems.FileItem) item).getSha();
                        List<ListItems.CommonItem> groupByKey = scanResult2.groupsByKey.get(sha);
                        // An item enters groupsById only when its sha is seen for the first time
                        // across the whole scan. For rows A(sha s1, group 5), B(s1, group 5) and
                        // C(s2, group 5), the result is groupsById {5: [A, C]} and groupsByKey
                        // {s1: [A, B], s2: [C]}.
                        if (groupByKey == null) {
                            groupByKey = new ArrayList<>();
                            scanResult2.groupsByKey.put(sha, groupByKey);

                            if (groupById == null) {
                                groupById = new ArrayList<>();
                                scanResult2.groupsById.put(group, groupById);
                            }

                            groupById.add(item);
                        }
                        groupByKey.add(item);
                    }
                }
            }
        } catch (Throwable error) {
            // After an error the pruning below still runs, on whatever groups were filled so far.
            Logger2.d(TAG, "query error", error);
        } finally {
            CursorUtils.close(cursor);
        }

        // 清理掉不必要的数据
        Iterator<Map.Entry<Long, List<ListItems.CommonItem>>> it = scanResult2.groupsById.entrySet().iterator();
        Map.Entry<Long, List<ListItems.CommonItem>> entry;
        List<ListItems.CommonItem> imageList;
        while (it.hasNext()) {
            entry = it.next();
            if (entry == null) {
                it.remove();
                continue;
            }
            imageList = entry.getValue();
            // 过滤掉只有一张图片的组
            if (imageList == null || imageList.size() <= 1) {
                it.remove();
            } else {
                scanResult2.duplicateCount += imageList.size();
            }
        }
        scanResult2.representatives.clear();
        if (!scanResult2.groupsById.isEmpty()) {
            long key;
            for (Map.Entry<Long, List<ListItems.CommonItem>> group : scanResult2.groupsById.entrySet()) {
                if (group == null) {
                    continue;
                }
                key = group.getKey();
                imageList = group.getValue();
                // 分组中的数据为空，或已经存在推荐项，跳过
                if (imageList == null || imageList.isEmpty() || scanResult2.representatives.get(key) != null) {
                    continue;
                }
                // 寻找推荐项
                ListItems.CommonItem representative = CleanItemStore.pickBest(imageList);
                if (representative != null) {
                    scanResult2.representatives.put(key, representative);
                }
            }
        }

        return scanResult2;
    }


    /**
     * The cursor must be positioned on a row whose leading columns follow fileColumns order.
     * Column 0 picks the item subclass, and each subclass reads only its own columns. Directories
     * and notes get no size or sha, and fields common to every item are set at the end.
     */
    public static ListItems.CommonItem createItem(Cursor cursor) {
        final long type = cursor.getLong(0);

        ListItems.CommonItem item;
        if (type == Category.CategoryKey.DIR.getKey()) {
            ListItems.DirItem d = new ListItems.DirItem();
            d.dirCount = cursor.getInt(15);
            d.fileCount = cursor.getInt(16);
            int flag = cursor.getInt(17);
            // Bit 2 of is_hide marks the folder as hidden; a value of 3 gives hidden, a value of 1
            // does not.
            d.hidden = (flag & 2) == 2;
            item = d;
        } else if (type == Category.CategoryKey.VIDEO.getKey()) {
            ListItems.VideoItem video = new ListItems.VideoItem();
            video.setThumbUrl(cursor.getString(18));
            video.setSize(cursor.getLong(9));
            video.setDuration(cursor.getLong(19));
            video.setSha(cursor.getString(11));

            video.width = cursor.getInt(13);
            video.height = cursor.getInt(14);
            item = video;
        } else if (type == Category.CategoryKey.PHOTO.getKey()) {
            ListItems.ImageItem image = new ListItems.ImageItem();
            image.setSize(cursor.getLong(9));
            image.setSha(cursor.getString(11));

            image.imageWidth = cursor.getInt(13);
            image.imageHeight = cursor.getInt(14);
            // The thumbnail is set only when column 20 is non-null, which leaves the image's own
            // default in place otherwise.
            if (!cursor.isNull(20)) {
                image.setThumbUrl(cursor.getString(20));
            }
            item = image;
        } else if (type == Category.CategoryKey.AUDIO.getKey()) {
            ListItems.AudioItem audio = new ListItems.AudioItem();
            audio.setSize(cursor.getLong(9));
            audio.setSha(cursor.getString(11));
            item = audio;
        } else if (type == Category.CategoryKey.DOC.getKey()) {
            ListItems.DocumentItem doc = new ListItems.DocumentItem();
            doc.setSize(cursor.getLong(9));
            doc.setSha(cursor.getString(11));
            item = doc;
        } else if (type == Category.CategoryKey.NOTE.getKey()) {
            ListItems.NoteItem note = new ListItems.NoteItem();
            item = note;
        } else {
            ListItems.FileItem f = new ListItems.FileItem();
            f.setSize(cursor.getLong(9));
            f.setSha(cursor.getString(11));
            item = f;
        }

        // typeOf is passed the raw category key together with false to derive the display file
        // type.
        item.fileType = CategoryTypeMap.typeOf(type, false);
        item.id = cursor.getLong(1);
        item.setCloudKey(cursor.getString(2));
        item.setParentKey(cursor.getString(3));
        // Any nonzero value in the favorite column counts as a favorite.
        item.favorite = cursor.getShort(4) != 0;
        item.favoriteTime = cursor.getLong(5);
        item.setName(cursor.getString(6));
        item.modifyTime = cursor.getLong(7);
        item.createTime = cursor.getLong(8);
        item.version = cursor.getLong(10);
        item.setPath(cursor.getString(12));
        // An extId of -1 means none was chosen yet, so the icon for the name is used.
        if (item.extId == -1) {
            item.updateExtId(item.getName());
        }

        return item;
    }

}
