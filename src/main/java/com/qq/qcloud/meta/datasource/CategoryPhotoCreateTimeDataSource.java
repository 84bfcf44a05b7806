/*
 * Reads photo-category rows of work_basic_meta_big through the categoryPhotoUri provider and turns
 * each into an ImageItem, paging them by create_time. computeOrder calls queryBoundary to find the
 * create_time that closes a page after a mark point, and loadRange fetches the rows between two
 * such values. loadItems reloads chosen cloud keys through the static queryPhotos. All three paths
 * read rows with readImageItem, so they depend on PROJECTION's column order. The constructor's
 * type narrows every query by file extension through buildExtensionFilter, and the inherited
 * isDesc picks both the sort direction and which side of the mark point is searched.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryPhotoCreateTimeDataSource extends CreateTimeMetaDataSource<ListItems.ImageItem> {

    /**
     * Positions are fixed because readImageItem reads by index, so inserting or reordering an
     * entry shifts every later read. Index 10 turns create_time from milliseconds into a local
     * "yyyy-mm-dd" day string. readImageItem never reads index 11.
     */
    public static final String[] PROJECTION = new String[] {
            "work_basic_meta_big._id", // 0
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time", // 4
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_basic_meta_big.create_time",// 9
            "date(create_time/1000, 'unixepoch', 'localtime') as createTime", // 10
            "work_basic_meta_big.category_key", // 11
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.sha",
            "work_basic_meta_big.taken_time", // 14
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
            "work_basic_meta_big.event_id",// 17
            "LOCALIZED_TABLE.file_id"
    };//18

    /**
     * Sorting, boundary search and range loading all compare this same millisecond column, so page
     * marks and loaded rows line up.
     */
    public final String createTimeColumn = "work_basic_meta_big.create_time";

    public final String orderBy;
    public long photoCategoryKey;
    public final String[] projection = PROJECTION;


    /**
     * Values 1, 2 and 3 select gif, png and jpg; any other value, including -1, applies no
     * extension filter.
     */
    public int fileType = -1;

    public CategoryPhotoCreateTimeDataSource(Context context, long loaderId ,int type) {
        super(context, loaderId);

        // When isDesc is true rows are sorted ascending, otherwise descending. computeOrder and
        // loadRange flip their bounds on the same flag, so the three must change together.
        if (isDesc) {
            orderBy = "work_basic_meta_big.create_time" + " ASC ";
        } else {
            orderBy = "work_basic_meta_big.create_time" + " DESC ";
        }

        photoCategoryKey = Category.CategoryKey.PHOTO.getKey();
        // Adds a CategoryKey for the photo category to the inherited tasks list.
        tasks.add(new DataKey.CategoryKey(String.valueOf(photoCategoryKey)));
        fileType = type;
    }

    /**
     * owner is bound to the single ?, while keys, the category key, timeColumn and extends_sql are
     * pasted into the SQL text. extends_sql must therefore be empty or start with " AND ". Rows
     * come in provider default order. An exception is logged and the items read before it are
     * returned; a null cursor gives an empty list.
     */
    public static List<ListItems.ImageItem> queryPhotos(String[] projection,
            String owner, List<String> keys, String timeColumn, String extends_sql) {
        List<ListItems.ImageItem> items = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".")
                .append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".")
                .append("cloud_key").append(" IN (")
                .append(MetaItemQuery.joinQuotedComma(keys))
                .append(") AND ")
                .append("work_basic_meta_big").append(".")
                .append("category_key")
                .append(" = " + Category.CategoryKey.PHOTO.getKey());
        // Rows whose time is zero, negative or NULL fail "> 0" and are dropped.
        if (timeColumn != null){
            selection.append(" AND ")
                    .append(timeColumn).append(" > 0 ");
        }
        selection.append(extends_sql);
        String[] selectionArgs = new String[] {
                owner
        };
        Cursor cursor = null;
        try {
            // Being static, it takes the content resolver from the application instance, not from
            // an instance context.
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    PathUris.categoryPhotoUri, projection, selection.toString(),
                    selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.ImageItem item = readImageItem(cursor);
                    items.add(item);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError("CategoryPhotoCreateTimeDataSource", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        return items;
    }

    /**
     * The cursor must already sit on a row laid out as PROJECTION. Cover thumb and localized flag
     * are set only from non-null columns; otherwise the item keeps its defaults.
     */
    public static ListItems.ImageItem readImageItem(Cursor cursor) {
        ListItems.ImageItem item = new ListItems.ImageItem();
        item.id = cursor.getLong(0);
        item.setCloudKey(cursor.getString(1));
        item.setParentKey(cursor.getString(2));
        item.setName(cursor.getString(3));
        item.modifyTime = cursor.getLong(4);
        // Any favorite value above 0 counts as favorited.
        item.favorite = cursor.getInt(5) > 0;
        item.favoriteTime = cursor.getLong(6);
        item.setSize(cursor.getLong(7));
        item.version = cursor.getLong(8);
        item.createTime = cursor.getLong(9);
        // Parses the day string of column 10. An unparseable value throws, which ends the caller's
        // read loop through its catch block.
        item.createDate = java.sql.Date.valueOf(cursor.getString(10));
        if (!cursor.isNull(12)) {
            item.setCoverThumb(cursor.getString(12));
        }
        item.setSha(cursor.getString(13));
        item.takenTime = cursor.getLong(14);

        item.latitude = cursor.getFloat(15);
        item.longitude = cursor.getFloat(16);

        item.setEventId(cursor.getString(17));

        item.setDisplayName(item.getName());
        item.itemType = 2; // 只有图片才会调用，所以直接指定

        // A non-empty file_id marks the item localized and an empty one marks it not localized.
        // NULL leaves the flag as it was.
        if(!cursor.isNull(18)){
            item.setLocalized(!TextUtils.isEmpty(cursor.getString(18)));
        }
        return item;
    }

    /**
     * When isDesc is false it searches below the mark point in descending order; when true, at or
     * above it in ascending order. Either way the search moves away from markPoint.
     */
    @Override
    public Long computeOrder(Long markPoint, int pageSize) {
        return isDesc ? queryBoundary(markPoint, false, pageSize) :
                queryBoundary(markPoint, true, pageSize);
    }

    /**
     * Returns "" or a clause starting with " AND ", ready to append after other conditions.
     * Example: fileType 2 gives " AND ( LOWER(name) LIKE '%.png')", matching names ending in .png
     * in any case.
     */
    public String buildExtensionFilter() {
        List<String> extensions = new ArrayList<>();
        switch (fileType){
            case 1:
                extensions.add(".gif");
                break;
            case 2:
                extensions.add(".png");
                break;
            case 3:
                extensions.add(".jpg");
                break;
            default:
                return "";
        }

        if (extensions.size() > 0){
            StringBuilder filter = new StringBuilder(" AND (");
            for (int i = 0; i < extensions.size(); i++) {
                if (i > 0)
                    filter.append(" OR ");
                filter.append(" LOWER(")
                        .append("name").append(") LIKE '%")
                        .append(extensions.get(i)).append("'");
            }
            filter.append(")");
            return filter.toString();
        }else
            return "";
    }

    /**
     * Returns the create_time of the row after the first pageSize matches. If there is no such row
     * or the query fails, it returns NO_VERSION below the mark or MAX_VERSION at or above it.
     * Example: below, DESC, markPoint 100, pageSize 3, times 90, 80, 70, 60 gives 60; with only
     * three matches it gives NO_VERSION.
     */
    public final Long queryBoundary(Long markPoint, boolean lessThanMarkpoint, int pageSize) {
        LogUtils.logInfo("CategoryPhotoCreateTimeDataSource", "getOrder");
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" =? AND ");
        // Only the below branch excludes non-positive times.
        if (lessThanMarkpoint) {
            selection.append(createTimeColumn)
                    .append(" <? AND ")
                    .append(createTimeColumn)
                    .append(" > 0 ");
        } else {
            selection.append(createTimeColumn).append(" >=? ");
        }
        selection.append(buildExtensionFilter());


        Long result = lessThanMarkpoint ? ChangeConstants.NO_VERSION
                : ChangeConstants.MAX_VERSION;
        LogUtils.logDebug("CategoryPhotoCreateTimeDataSource", "markpoint=" + markPoint +
                "; lessThanMarkPoint=" + lessThanMarkpoint + ";pageNumber=" + pageSize);

        String[] columns = new String[] {
                createTimeColumn
        };

        // These fill the three ? in order. markPoint must be non-null because toString is called
        // on it.
        String[] selectionArgs = new String[] {
                uin, Long.toString(photoCategoryKey), markPoint.toString()
        };

        // SQLite reads "LIMIT offset, count", so this skips pageSize rows and returns at most one;
        // moveToLast then lands on that row.
        String limit = pageSize + ", " + 1;

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryPhotoUri, columns, selection.toString(), selectionArgs,
                    orderBy + " limit " + limit);
            if (cursor != null && cursor.moveToLast()) {
                result = cursor.getLong(0);
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError("CategoryPhotoCreateTimeDataSource", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logInfo("CategoryPhotoCreateTimeDataSource", "getOrder end");
        return result;
    }

    @Override
    public List<ListItems.ImageItem> loadRange(Long from, Long to) {
        List<ListItems.ImageItem> items = new ArrayList<>();
        LogUtils.logInfo("CategoryPhotoCreateTimeDataSource", "loadData");

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" =? AND ")
                .append(createTimeColumn).append(" >= ? AND ")
                .append(createTimeColumn).append(" < ? ");

        selectionBuilder.append(buildExtensionFilter());

        String[] selectArg = !isDesc ? new String[] {
                uin, String.valueOf(photoCategoryKey), from.toString(), to.toString()
        } : new String[] {
                uin, String.valueOf(photoCategoryKey), to.toString(), from.toString()
        };

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryPhotoUri, projection,
                    selectionBuilder.toString(), selectArg, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.ImageItem item = readImageItem(cursor);
                    items.add(item);
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError("CategoryPhotoCreateTimeDataSource", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logInfo("CategoryPhotoCreateTimeDataSource", "loadData END");
        return items;
    }

    @Override
    public List<ListItems.ImageItem> loadItems(List<String> keys) {
        return queryPhotos(projection, uin, keys, createTimeColumn, buildExtensionFilter());
    }

}
