/*
 * Loads image items of the photo category ordered by modify time, paging by time markers.
 * computeOrder calls queryOrderMarker to find the time that lies one page past a pivot, and
 * loadRange then reads every row between two such markers. loadItems instead fetches given cloud
 * keys through the static queryItems. All three queries share the uin and photo-category
 * conditions and the suffix filter from getExtraSelection, and they build items with cursorToItem,
 * which maps PROJECTION2 columns by index. The sort direction comes from the inherited ascending
 * flag and is fixed into orderClause at construction.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

/**
 * 将{@link ListItems.ImageItem} 加载进程序的代码.  构造方法时候需要一个 {@link OrderBy} 参数， 用来标注队列使用的排序对象是哪个。
 *
 * @see OrderBy
 */
public class CategoryPhotoTimeDataSource extends CategoryTimeDataSource<ListItems.ImageItem> {
    // 增加了时间轴得到日期的projection
    public static final String[] PROJECTION2 = {
            "work_basic_meta_big._id",
            "work_basic_meta_big.cloud_key",
            "work_basic_meta_big.parent_key",
            "work_basic_meta_big.name",
            "work_basic_meta_big.modify_time",
            "work_basic_meta_big.favorite",
            "work_basic_meta_big.favorite_time",
            "work_basic_meta_big.size",
            "work_basic_meta_big.version",
            "work_basic_meta_big.create_time",
            "date(create_time/1000, 'unixepoch', 'localtime') as createTime",
            "work_basic_meta_big.category_key",
            "work_basic_meta_big.cover_thumb",
            "work_basic_meta_big.sha",
            "work_basic_meta_big.taken_time",
            "work_basic_meta_big.taken_latitude",
            "work_basic_meta_big.taken_longitude",
            "work_basic_meta_big.event_id",
            "LOCALIZED_TABLE.file_id"
    };

    // 排序对象
    public final OrderBy orderBy;
    // 排序字段
    public final String orderClause;
    // 时间字段
    public final String timeColumn;
    public final String[] projection;
    public long categoryKey2;
    public int fileType = -1;

    /**
     * The superclass constructor has already loaded ascending when orderClause is built here, so
     * the clause and the pager start agree. imgdType becomes fileType, which picks the filename
     * suffix filter: 1, 2 or 3 select a suffix, and any other value means no filter.
     */
    public CategoryPhotoTimeDataSource(Context context, long loaderid, OrderBy orderBy, int imgdType) {
        super(context, loaderid);
        this.orderBy = orderBy;
        timeColumn = "work_basic_meta_big.modify_time";
        projection = PROJECTION2;
        // 初始化排序字段
        orderClause = ascending ? timeColumn + " ASC " :
                timeColumn + " DESC ";

        // 初始化栏目ID， 得到category Cursor 需要
        categoryKey2 = Category.CategoryKey.PHOTO.getKey();
        // categoryKey2, not the inherited categoryKey, is what queryOrderMarker and loadRange bind
        // as the category argument.
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryKey2)));
        fileType = imgdType;
    }

    /**
     * Static, so it uses the application's content resolver. The keys are inlined into the IN list
     * by joinQuotedComma and the photo category key is inlined as a literal, which leaves uin as
     * the only bound argument. A non-null timeColumn drops rows whose time is 0 or less. extra is
     * appended as-is, so it must start with AND or be empty. Rows come back with no sort order
     * given, and a failure is logged and yields the rows read so far.
     */
    public static List<ListItems.ImageItem> queryItems(String[] projection, String ownerKey,
                                                              List<String> fileKeys, String timeColumn, OrderBy orderBy,
                                                              String extra) {
        List<ListItems.ImageItem> items = new ArrayList<>();

        // 先填充where条件
        StringBuilder whereBuilder = new StringBuilder("work_basic_meta_big")
                .append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("cloud_key")
                .append(" IN (").append(MetaItemQuery.joinQuotedComma(fileKeys)).append(")")
                .append(" AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" = " + Category.CategoryKey.PHOTO.getKey());

        if (timeColumn != null) {
            whereBuilder.append(" AND ").append(timeColumn).append(" > 0 ");
        }

        String whereClause = whereBuilder.append(extra).toString();

        String[] selectionArgs = new String[]{ownerKey};

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(),
                    PathUris.categoryPhotoUri, projection, whereClause, selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(cursorToItem(cursor));
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("CategoryPhotoTimeDataSource", t);
        } finally {
            CursorUtils.close(cursor);
        }

        return items;
    }

    /**
     * Reads by position, so the cursor must use PROJECTION2's column order; index 11
     * (category_key) is not read. Index 10 is SQLite's date() of create_time divided by 1000, in
     * local time as yyyy-mm-dd, which java.sql.Date.valueOf parses. A null or any other format
     * makes valueOf throw IllegalArgumentException, and the callers' catch then ends their loops
     * early.
     */
    public static ListItems.ImageItem cursorToItem(Cursor cursor) {
        ListItems.ImageItem result = new ListItems.ImageItem();
        result.id = cursor.getLong(0);
        result.setCloudKey(cursor.getString(1));
        result.setParentKey(cursor.getString(2));
        result.setName(cursor.getString(3));
        result.modifyTime = cursor.getLong(4);
        result.favorite = cursor.getInt(5) > 0;
        result.favoriteTime = cursor.getLong(6);
        result.setSize(cursor.getLong(7));
        result.version = cursor.getLong(8);
        result.createTime = cursor.getLong(9);
        result.createDate = java.sql.Date.valueOf(cursor.getString(10));
        // cover_thumb is copied only when present, so a null column keeps the item's default.
        if (!cursor.isNull(12)) {
            result.setCoverThumb(cursor.getString(12));
        }
        result.setSha(cursor.getString(13));
        result.takenTime = cursor.getLong(14);
        result.latitude = cursor.getFloat(15);
        result.longitude = cursor.getFloat(16);
        result.setEventId(cursor.getString(17));
        result.setDisplayName(result.getName());
        result.itemType = 2;
        if (!cursor.isNull(18)) {
            result.setLocalized(!TextUtils.isEmpty(cursor.getString(18)));
        }

        return result;
    }

    @Override
    public String getKey(ListItems.ImageItem data) {
        return data.getCloudKey();
    }

    /**
     * Returns an SQL fragment for fileType's suffix, or "" for any other fileType, including the
     * default -1. For fileType 2 the result is " AND ( LOWER(name) LIKE '%.png')", a
     * case-insensitive match on the end of the name. With several suffixes the loop would join
     * them with OR.
     */
    @Override
    public String getExtraSelection() {
        List<String> suffixs = new ArrayList<String>();
        switch (fileType) {
            case 1:
                suffixs.add(".gif");
                break;
            case 2:
                suffixs.add(".png");
                break;
            case 3:
                suffixs.add(".jpg");
                break;
            default:
                return "";
        }

        if (suffixs.size() <= 0) {
            return "";
        }
        StringBuilder filterTypeSelection = new StringBuilder(" AND (");
        for (int i = 0; i < suffixs.size(); i++) {
            if (i > 0) {
                filterTypeSelection.append(" OR ");
            }
            filterTypeSelection.append(" LOWER(")
                    .append("name")
                    .append(") LIKE '%")
                    .append(suffixs.get(i))
                    .append("'");
        }
        filterTypeSelection.append(")");
        return filterTypeSelection.toString();
    }

    @Override
    public List<ListItems.ImageItem> loadItems(List<String> fileKeys) {
        return queryItems(projection, uin, fileKeys, timeColumn, orderBy, getExtraSelection());
    }

    //根据当前一页最小的modifytime， 查找下一个order
    @Override
    public Long computeOrder(Long pivotVersion, int pageSize) {
        // Descending looks for times below the pivot and above 0, and ascending for times at or
        // above it. Either way the marker is the time one page away in the current sort direction.
        if (ascending) {
            return queryOrderMarker(pivotVersion, false, pageSize);
        } else {
            return queryOrderMarker(pivotVersion, true, pageSize);
        }
    }

    /**
     * Finds the time of the row that sits pageSize rows past markpoint in orderClause's direction
     * by appending "limit pageSize, 1" to the sort string, which skips pageSize rows and takes
     * one. For example, descending with markpoint 1000 and pageSize 250 looks at times below 1000
     * and above 0, newest first, and returns the 251st. With 250 or fewer such rows the cursor is
     * empty and the method returns NO_VERSION, or MAX_VERSION on the at-or-above side; a query
     * failure gives the same fallback. markpoint must be non-null, because its toString runs
     * before the try.
     */
    public final Long queryOrderMarker(Long markpoint, boolean lessThanMarkPoint, int pageSize) {
        LogUtils.logInfo("CategoryPhotoTimeDataSource", "getOrder");
        // try to get the endpoint which determined by given pivotVersion
        StringBuilder selection = new StringBuilder("work_basic_meta_big")
                .append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" =? AND ");
        if (lessThanMarkPoint) {
            selection.append(timeColumn).append(" <? AND ").append(timeColumn).append(" > 0 ");
        } else {
            selection.append(timeColumn).append(" >=? ");
        }
        String whereClause = selection.append(getExtraSelection()).toString();

        // 打印向前查找的偏移和每次的大小
        LogUtils.logDebug("CategoryPhotoTimeDataSource", "markpoint=" + markpoint + "; lessThanMarkPoint=" + lessThanMarkPoint + ";pageNumber=" + pageSize);

        // Only the time column is fetched, because its value alone becomes the marker.
        String[] projection = {timeColumn};
        String[] selectionArgs = new String[]{uin, Long.toString(categoryKey2), markpoint.toString()};
        // do the query
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryPhotoUri, projection, whereClause, selectionArgs,
                    orderClause + " limit " + pageSize + ", " + 1);
            if (cursor != null && cursor.moveToLast()) {
                LogUtils.logInfo("CategoryPhotoTimeDataSource", "getOrder end");
                return cursor.getLong(0);
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("CategoryPhotoTimeDataSource", t);
        } finally {
            CursorUtils.close(cursor);
        }

        LogUtils.logInfo("CategoryPhotoTimeDataSource", "getOrder end");
        return lessThanMarkPoint ? ChangeConstants.NO_VERSION : ChangeConstants.MAX_VERSION;
    }

    /**
     * Reads every photo row whose time lies in a half-open range, sorted by orderClause.
     * Descending binds start as the inclusive lower bound and end as the exclusive upper bound, so
     * start 500 and end 1000 select times 500 through 999; ascending swaps the two. Failures are
     * logged and give the rows read so far.
     */
    @Override
    public List<ListItems.ImageItem> loadRange(Long start, Long end) {
        List<ListItems.ImageItem> data = new ArrayList<ListItems.ImageItem>();
        LogUtils.logInfo("CategoryPhotoTimeDataSource", "loadData");

        String whereClause;
        String[] selectionArgs;

        StringBuilder selection = new StringBuilder("work_basic_meta_big")
                .append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" =? AND ")
                .append(timeColumn).append(" >= ? AND ")
                .append(timeColumn).append(" < ? ").append(getExtraSelection());

        whereClause = selection.toString();

        if (!ascending) {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey2), start.toString(), end.toString()};
        } else {
            selectionArgs = new String[]{uin, String.valueOf(categoryKey2), end.toString(), start.toString()};
        }

        Cursor cursor = null;
        try {
            // Every row in the range comes back; the range itself is bounded by the page markers.
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryPhotoUri, projection, whereClause,
                    selectionArgs, orderClause);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    data.add(cursorToItem(cursor));
                }
            }
        } catch (Throwable t) {
            LogUtils.logWarnError("CategoryPhotoTimeDataSource", t);
        } finally {
            CursorUtils.close(cursor);
        }
        LogUtils.logInfo("CategoryPhotoTimeDataSource", "loadData END");

        return data;
    }

    @Override
    public String getTag() {
        return "CategoryPhotoTimeDataSource";
    }

    /**
     * Has a single constant; the chosen value is kept in orderBy and passed to queryItems.
     */
    public enum OrderBy {
        UPLOAD_TIME
    }

}
