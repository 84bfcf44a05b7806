/*
 * Pages through the current user's photo-category rows sorted by file size and turns each row into
 * a ListItems.ImageItem. The inherited size-paging contract is served by three queries.
 * computeOrder asks findBoundary for the size a given number of rows past a starting size.
 * loadRange fetches every row between two such sizes, and loadItems refetches chosen rows by cloud
 * key. All three append the same name filter from buildFileTypeFilter, and every row is decoded by
 * cursorToItem, whose column positions must match PROJECTION5.
 */
package com.qq.qcloud.meta.datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.config.PathUris;
import app.provider.ContentQueryHelper;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.datachange.SizeComparator;
import app.collect.CursorUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryPhotoSizeDataSource extends CategorySizeDataSource<ListItems.ImageItem> {
    /**
     * cursorToItem reads these columns by position 0 to 18, so their order must not change.
     * Position 10 turns create_time, held in milliseconds, into a local YYYY-MM-DD string by
     * dividing by 1000 for SQLite's unixepoch modifier. Position 11 is fetched but not read.
     */
    public static final String[] PROJECTION5 = new String[]{"work_basic_meta_big._id", "work_basic_meta_big.cloud_key", "work_basic_meta_big.parent_key", "work_basic_meta_big.name", "work_basic_meta_big.modify_time", "work_basic_meta_big.favorite", "work_basic_meta_big.favorite_time", "work_basic_meta_big.size", "work_basic_meta_big.version", "work_basic_meta_big.create_time", "date(create_time/1000, 'unixepoch', 'localtime') as createTime", "work_basic_meta_big.category_key", "work_basic_meta_big.cover_thumb", "work_basic_meta_big.sha", "work_basic_meta_big.taken_time", "work_basic_meta_big.taken_latitude", "work_basic_meta_big.taken_longitude", "work_basic_meta_big.event_id", "LOCALIZED_TABLE.file_id"};
    public final String[] projectionColumns;
    public final String sizeColumn;
    public final String orderBy;
    /**
     * Set to the PHOTO key (2) and bound as the category_key argument in findBoundary and
     * loadRange.
     */
    public long categoryId;
    
    /**
     * Chooses the extension filter in buildFileTypeFilter; the default -1, and any value other
     * than 1, 2 or 3, means no filter.
     */
    public int fileType = -1;
    
    public CategoryPhotoSizeDataSource(Context context, long id, int photoType) {
        super(context, id);
        sizeColumn = "work_basic_meta_big.size";
        projectionColumns = PROJECTION5;
        // orderBy is fixed here from the inherited ascending flag; computeOrder and loadRange
        // choose their bounds from the same flag, so the two stay in step.
        if (ascending) {
            orderBy = sizeColumn + " ASC ";
        } else {
            orderBy = sizeColumn + " DESC ";
        }

        categoryId = Category.CategoryKey.PHOTO.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(categoryId)));
        
        this.fileType = photoType;
    }

    @Override
    public String getTag() {
        return "CategoryPhotoSizeDataSource";
    }

    /**
     * Uses the application-wide content resolver and matches the given uin, the listed cloud keys
     * and the photo category. It passes no sort order, so rows come back in provider order rather
     * than by size.
     */
    public static List<ListItems.ImageItem> queryByCloudKeys(String[] projection, String uin, List<String> cloudKeyList, String sizeColumn, String fileTypeFilter) {
        List<ListItems.ImageItem> imageItems = new ArrayList<>();
        String selection = new StringBuilder("work_basic_meta_big").append(".").append("uin").append(" = ? AND ").append("work_basic_meta_big").append(".").append("cloud_key").append(" IN (").append(MetaItemQuery.joinQuotedComma(cloudKeyList)).append(") AND ").append("work_basic_meta_big").append(".").append("category_key").append(" = ").append(Category.CategoryKey.PHOTO.getKey()).toString();
        if (sizeColumn != null) {
            selection += " AND " + sizeColumn + " >=0 ";
        }
        // The filter is concatenated as is, so it must be empty or start with " AND", as
        // buildFileTypeFilter's output does.
        selection += fileTypeFilter;

        String[] selectionArgs = new String[]{uin};
        Cursor cursor = null;
        try {
            ContentResolver cr = VelneliaApplication.getInstance().getContentResolver();
            cursor = ContentQueryHelper.query(cr, PathUris.categoryPhotoUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.ImageItem imageItem = cursorToItem(cursor);
                    imageItems.add(imageItem);
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryPhotoSizeDataSource", e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return imageItems;
    }

    public static ListItems.ImageItem cursorToItem(Cursor cursor) {
        ListItems.ImageItem imageItem = new ListItems.ImageItem();
        imageItem.id = cursor.getLong(0);
        imageItem.setCloudKey(cursor.getString(1));
        imageItem.setParentKey(cursor.getString(2));
        imageItem.setName(cursor.getString(3));
        imageItem.modifyTime = cursor.getLong(4);
        imageItem.favorite = cursor.getInt(5) > 0;
        imageItem.favoriteTime = cursor.getLong(6);
        imageItem.setSize(cursor.getLong(7));
        imageItem.version = cursor.getLong(8);
        imageItem.createTime = cursor.getLong(9);
        // SQLite's date() yields YYYY-MM-DD, the form java.sql.Date.valueOf parses; a null value
        // makes valueOf throw, and the callers' catch blocks then return a shorter list.
        imageItem.createDate = java.sql.Date.valueOf(cursor.getString(10));
        // Null columns leave the cover thumb, and below the localized flag, at the item's
        // defaults.
        if (!cursor.isNull(12)) {
            imageItem.setCoverThumb(cursor.getString(12));
        }
        imageItem.setSha(cursor.getString(13));
        imageItem.takenTime = cursor.getLong(14);
        imageItem.latitude = cursor.getFloat(15);
        imageItem.longitude = cursor.getFloat(16);
        imageItem.setEventId(cursor.getString(17));
        imageItem.setDisplayName(imageItem.getName());
        imageItem.itemType = 2;
        if (!cursor.isNull(18)) {
            // A non-null but empty file_id counts as not localized.
            imageItem.setLocalized(!TextUtils.isEmpty(cursor.getString(18)));
        }
        return imageItem;
    }

    /**
     * Ascending, the boundary is taken among sizes at or above the item's size; descending, among
     * sizes strictly below it and above zero. Example: descending from 500 with index 20, sizes
     * below 500 are ordered largest first, 20 are skipped and the 21st is returned.
     */
    @Override
    public SizeComparator computeOrder(SizeComparator item, int index) {
        if (ascending) {
            return this.findBoundary(item, false, index);
        }
        return this.findBoundary(item, true, index);
    }

    @Override
    public String getKey(ListItems.ImageItem item) {
        return item.getCloudKey();
    }
    
    /**
     * Matches file names by extension after lower-casing, so case is ignored. For fileType 2 it
     * returns " AND ( LOWER(name) LIKE '%.png')". For any other type it returns an empty string,
     * so callers append it unconditionally.
     */
    public String buildFileTypeFilter() {
        List<String> keywords = new ArrayList<>();
        switch (fileType) {
            case 1:
                keywords.add(".gif");
                break;
            case 2:
                keywords.add(".png");
                break;
            case 3:
                keywords.add(".jpg");
                break;
        }
        if (keywords.size() <= 0) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder(" AND (");
        for (int i = 0; i < keywords.size(); i++) {
            if (i > 0) {
                sb.append(" OR ");
            }
            sb.append(" LOWER(").append("name").append(") LIKE '%").append(keywords.get(i)).append("'");
        }
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Returns the size at offset index in the current sort order. When no row lies at that offset,
     * or the query fails, it returns noVersionRangeState when inclusive is true and
     * maxVersionRangeState otherwise.
     */
    public final SizeComparator findBoundary(SizeComparator item, boolean inclusive, int index) {
        LogUtils.logInfo("CategoryPhotoSizeDataSource", "getOrder");

        StringBuilder selection = new StringBuilder("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" =? AND ");
        // This branch compares strictly and excludes zero sizes; the other branch includes rows
        // equal to the item's size.
        if (inclusive) {
            selection.append(sizeColumn).append(" <").append("? AND ").append(sizeColumn).append(" > 0 ");
        } else {
            selection.append(sizeColumn).append(" >=").append("? ");
        }
        
        selection.append(buildFileTypeFilter());

        String[] projection = {sizeColumn};
        String[] selectionArgs = new String[]{
                uin,
                Long.toString(categoryId),
                String.valueOf(item.getSize())
        };
        // SQLite "offset, count" form: skip index rows and keep one.
        String sql = "" + index + ", 1";
        SizeComparator result;
        if (inclusive) {
            result = ChangeConstants.noVersionRangeState;
        } else {
            result = ChangeConstants.maxVersionRangeState;
        }

        Cursor cr = null;
        try {
            // The limit clause rides on the end of the sort-order argument, so orderBy must stay a
            // plain ORDER BY expression.
            cr = ContentQueryHelper.query(context.getContentResolver(), PathUris.categoryPhotoUri, projection, selection.toString(), selectionArgs,
                    orderBy + " limit " + sql);

            if (cr != null) {
                // At most one row can come back; an empty cursor falls through to the sentinel
                // chosen above.
                if (cr.moveToLast()) {
                    LogUtils.logInfo("CategoryPhotoSizeDataSource", "getOrder111 end");
                    result = new SizeComparator(cr.getLong(0));
                    return result;
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryPhotoSizeDataSource", e);
        } finally {
            CursorUtils.closeQuietly(cr);
        }
        LogUtils.logInfo("CategoryPhotoSizeDataSource", "getOrder222 end");

        return result;
    }

    /**
     * Loads rows with floor <= size < ceiling, sorted by orderBy. Descending binds lowerChange as
     * floor and upperChange as ceiling, while ascending swaps them. Example: descending with lower
     * 100 and upper 500 loads sizes 100 to 499; ascending with lower 500 and upper 100 loads the
     * same sizes.
     */
    @Override
    public List<ListItems.ImageItem> loadRange(SizeComparator lowerChange, SizeComparator upperChange) {
        List<ListItems.ImageItem> imageItems = new ArrayList<>();
        LogUtils.logInfo("CategoryPhotoSizeDataSource", "loadData");

        StringBuilder selection = new StringBuilder("work_basic_meta_big").append(".").append("uin")
                .append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key")
                .append(" =? AND ")
                .append(sizeColumn).append(" >= ? AND ")
                .append(sizeColumn).append(" < ? ")
                .append(buildFileTypeFilter());
        
        String[] selectionArgs = !ascending ?
                new String[]{
                        uin,
                        String.valueOf(categoryId),
                        String.valueOf(lowerChange.getSize()),
                        String.valueOf(upperChange.getSize())
                }
                :
                new String[]{
                        uin,
                        String.valueOf(categoryId),
                        String.valueOf(upperChange.getSize()),
                        String.valueOf(lowerChange.getSize())
                };
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            c = ContentQueryHelper.query(cr, PathUris.categoryPhotoUri, projectionColumns, selection.toString(), selectionArgs, orderBy);
            if (c != null) {
                while (c.moveToNext()) {
                    ListItems.ImageItem imageItem = cursorToItem(c);
                    imageItems.add(imageItem);

                }
            }
        } catch (Throwable e) {
            LogUtils.logWarnError("CategoryPhotoSizeDataSource", e);
        } finally {
            CursorUtils.closeQuietly(c);
        }
        LogUtils.logInfo("CategoryPhotoSizeDataSource", "loadData END");
        return imageItems;
    }

    /**
     * Passing sizeColumn also drops negative sizes; the result is not sorted by size.
     */
    @Override
    public List<ListItems.ImageItem> loadItems(List<String> cloudKeys) {
        return queryByCloudKeys(projectionColumns, uin, cloudKeys, sizeColumn, buildFileTypeFilter());
    }

}
