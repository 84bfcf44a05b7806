/*
 * Builds the ordered list of file row ids that an image viewer pages through, by querying a
 * content provider with a selection, sort order and filters fixed at construction. The
 * constructors compute orderBy, filterClause and extraColumns once from a source type and a sort
 * type. photoTypeFilter and durationFilter start at the -2 sentinel and are set only by the widest
 * constructor. queryIdsByType is the entry point: it picks one of four strategies from sourceType,
 * three of which query the provider and read column 0 of each row, while the fourth flattens the
 * timeline manager's in-memory groups. A SQLiteException is logged, and the method returns
 * whatever ids were read before it.
 */
package app.image2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.datasource.PageSizedDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.config.PathUris;
import app.provider.ContentQueryHelper;
import app.settings.SortSettings;

import java.util.ArrayList;
import java.util.List;

public class ViewImageDataSource
{
    public final long uin;         // 账户唯一标识符
    /**
     * Restricts queryIdsByCategory to rows whose parent_id equals it when it is positive, and is
     * bound as the group_id argument in queryIdsInGroup.
     */
    public final long parentId;
    public final long categoryKey;
    /**
     * Chooses the strategy in queryIdsByType (1 limited recent list, 4 group, 8 timeline
     * selection, any other value the category query) and decides the text of filterClause and
     * extraColumns.
     */
    public final int sourceType;
    /**
     * Built once at construction, so a sort change needs a new instance.
     */
    public final String orderBy;
    public final long bucketId;
    /**
     * SQL fragment that starts with " AND " or is empty, appended verbatim to the category query's
     * selection; it is not final because the tag constructor replaces it after delegating.
     */
    public String filterClause;
    // -2 means the filter is not applied
    public int photoTypeFilter = -2;
    /**
     * Selects one of the ranges in buildDurationClause (0, 60000 or 600000); any other value adds
     * no clause.
     */
    public int durationFilter = -2;
    /**
     * Set to "taken_time, LOWER(md5)" only for source type 7, otherwise null.
     */
    public final String extraColumns;

    /**
     * Maps an extra type to a sourceType for queryIdsByType: 4 gives 1 (limited query), 5 gives 8
     * (timeline selection), 6 gives 3 (tag-filtered category query), and every other value gives 0
     * (plain category query).
     */
    public static int toSourceType(int extraType)
    {
        switch (extraType)
        {
            case 4:
                return 1;
            case 5:
                return 8;
            case 6:
                return 3;
            default:
                return 0;
        }
    }

    public ViewImageDataSource(Context context, long uin, long parentId, int sourceType, int sortType, long bucketId)
    {
        this.uin = uin;
        this.parentId = parentId;
        this.categoryKey = Category.CategoryKey.PHOTO.getKey();
        this.sourceType = sourceType;
        this.orderBy = buildOrderBy(sortType);
        // A null tag only matters for type 3, and the tag constructor replaces that clause right
        // after.
        this.filterClause = buildFilterClause(sourceType, null);
        this.extraColumns = columnsFor(sourceType);
        this.bucketId = bucketId;
    }

    public ViewImageDataSource(Context context, long uin, String tag, long bucketId)
    {
        // Delegates with parent 0 (no parent filter), source type 3 and sort type 5, then rebuilds
        // filterClause with the real tag, because the delegated call built it from a null tag.
        this(context, uin, 0L, 3, 5, bucketId);
        filterClause = buildFilterClause(3, tag);
    }

    public ViewImageDataSource(Context context, long uin, long parentId, int sourceType,
                               int sortType, long bucketId, int photoType, int movieType)
    {
        // These filters are applied only by queryIdsByCategory, and only when the key list holds
        // just the photo key or just the video key.
        this(context, uin, parentId, sourceType, sortType, bucketId);
        photoTypeFilter = photoType;
        durationFilter = movieType;
    }

    public String columnsFor(int sourceType)
    {
        return sourceType == 7
                ? "taken_time, LOWER(md5)"
                : null;
    }

    /**
     * Source type 2 keeps only favorited rows. Type 3 matches names containing the tag: tag "cat"
     * gives " AND work_basic_meta_big.name LIKE '%cat%' ", with DatabaseUtils.sqlEscapeString
     * quoting the pattern and doubling any single quote in it. Other types return an empty string,
     * so appending it changes nothing.
     */
    public String buildFilterClause(int sourceType, String tag)
    {
        String str = "";
        switch (sourceType)
        {
            case 2:
                str = " AND work_basic_meta_big.favorite<> 0 ";
                break;
            case 3:
                str = " AND work_basic_meta_big.name LIKE " + DatabaseUtils.sqlEscapeString("%" + tag + "%") + " ";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Builds an ORDER BY string from the sort type. The reverse flag from SortSettings flips the
     * direction of the modify, create, rank and size sorts and of the version tie-breaker, while
     * types 2 and 7 are fixed. For example, type 0 with the flag false gives
     * "work_basic_meta_big.modify_time DESC , work_basic_meta_big.version DESC".
     */
    public String buildOrderBy(int sortType)
    {
        boolean seperate = SortSettings.getInstance().refreshReverse();
        String orderBy_az_s = seperate ? " ASC" : " DESC";
        String orderBy_az = seperate ? " ASC , " : " DESC , ";
        // Rank sorting runs opposite to the other flag-driven sorts, so the flag value that gives
        // descending times gives ascending rank.
        String orderBy_za = seperate ? " DESC , " : " ASC , ";
        String versionOrder = "work_basic_meta_big.version" + orderBy_az_s;

        switch (sortType)
        {
            case 0:
                return "work_basic_meta_big.modify_time" + orderBy_az + versionOrder;
            case 1:
                return "work_basic_meta_big.rank_az" + orderBy_za + versionOrder;
            case 2:
                return "taken_time DESC , LOWER(md5)";
            case 3:
                return "work_basic_meta_big.create_time" + orderBy_az + versionOrder;
            case 4:
                // Types 4 to 6 keep a fixed primary direction but still take the flag-dependent
                // version tie-breaker.
                return "work_basic_meta_big.favorite_time DESC, " + versionOrder;
            case 5:
                return "work_basic_meta_big.favorite DESC ,work_basic_meta_big.modify_time DESC, " + versionOrder;
            case 6:
                return "work_basic_meta_big.create_time DESC , " + versionOrder;
            case 7:
                return "IFNULL(work_photo_extra.taken_time,work_basic_meta.create_time) DESC";
            case 8:
                return "work_basic_meta_big.size" + orderBy_az + versionOrder;
            // Unknown sort types fall back to the type 0 order.
            default:
                return "work_basic_meta_big.modify_time" + orderBy_az + versionOrder;
        }
    }

    /**
     * Returns ids of the account's valid rows in the given categories, ordered by orderBy; an
     * empty key list returns an empty list without querying.
     */
    public List<Long> queryIdsByCategory(List<Long> keys)
    {
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(keys))
        {
            return list;
        }
        final String columns[] = {"work_basic_meta_big._id", "category_key", "work_basic_meta_big.cloud_key"};
        final StringBuilder select = new StringBuilder(
                "work_basic_meta_big.uin = ? AND "
                        + "work_basic_meta_big.category_key IN (" + joinIds(keys) + ") ");
        // A parentId of 0 or below means no parent filter.
        if (parentId > 0L)
        {
            select.append(" AND ").append("work_basic_meta_big.parent_id").append("=").append(parentId);
        }
        select.append(" AND ").append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        select.append(filterClause);
        // The type clause is added only for a single-key photo query with a filter set; for
        // example, keys [PHOTO] with photoTypeFilter 1 append " AND ( LOWER(name) LIKE '%.gif')".
        if (keys.size() == 1 && keys.get(0).longValue() == Category.CategoryKey.PHOTO.getKey() && photoTypeFilter != -2)
        {
            select.append(buildPhotoTypeClause());
        }
        if (keys.size() == 1 && keys.get(0).longValue() == Category.CategoryKey.VIDEO.getKey() && durationFilter != -2)
        {
            select.append(buildDurationClause());
        }

        final String args[] = {Long.toString(uin)};
        final String orderBy = this.orderBy;

        try
        {
            final ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            Cursor cursor = ContentQueryHelper.query(resolver, PathUris.workbaseFilePathUri, columns, select.toString(), args, orderBy);
            if (cursor != null)
            {
                // Ids are collected in cursor order, which follows orderBy as passed to the
                // provider.
                while (cursor.moveToNext())
                {
                    list.add(cursor.getLong(0));
                }
                cursor.close();
            }
        }
        catch (SQLiteException e)
        {
            LogUtils.logWarnError("ViewImageDataSource", e);
        }

        return list;
    }

    /**
     * Bounds are inclusive: 0 gives duration <= 60000, 60000 gives 60000 through 600000, and
     * 600000 gives >= 600000. Any other value, including the -2 sentinel, returns an empty string
     * rather than the opened " AND (" prefix.
     */
    public final String buildDurationClause()
    {
        StringBuilder durationWhere = new StringBuilder(" AND (");
        switch (durationFilter)
        {
            case 0:
                durationWhere.append("work_basic_meta_big").append(".").append("duration").append(" <= ")
                        .append(String.valueOf(60000)).append(" )");
                break;
            case 60000:
                durationWhere.append("work_basic_meta_big").append(".").append("duration").append(" >= ")
                        .append(String.valueOf(60000)).append(" AND ").append("work_basic_meta_big").append(".")
                        .append("duration").append(" <= ").append(String.valueOf(600000)).append(" )");
                break;
            case 600000:
                durationWhere.append("work_basic_meta_big").append(".").append("duration").append(" >= ")
                        .append(String.valueOf(600000)).append(" )");
                break;
            default:
                return "";
        }
        return durationWhere.toString();
    }

    /**
     * Maps photoTypeFilter 1, 2 or 3 to a case-insensitive name-suffix match and returns "" for
     * other values; the loop joins several suffixes with OR, though each case adds one.
     */
    public final String buildPhotoTypeClause()
    {
        List<String> items = new ArrayList<>();
        switch (photoTypeFilter)
        {
            case 1:
                items.add(".gif");
                break;
            case 2:
                items.add(".png");
                break;
            case 3:
                items.add(".jpg");
                break;
            default:
                return "";
        }

        if (items.size() <= 0)
        {
            return "";
        }

        StringBuilder where = new StringBuilder(" AND (");
        for (int count = 0; count < items.size(); count++)
        {
            if (count > 0)
            {
                where.append(" OR ");
            }
            where.append(" LOWER(").append("name").append(") LIKE '%").append(items.get(count)).append("'");
        }

        where.append(")");
        return where.toString();
    }

    /**
     * Returns the first page of ids from the recent-files uri, with the same account, category and
     * valid conditions as queryIdsByCategory but no parent, tag, favorite or type filter.
     */
    public final List<Long> queryIdsWithLimit(List<Long> keys)
    {
        List<Long> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(keys))
        {
            return list;
        }

        final String[] columns = {"work_basic_meta_big._id", "category_key",
                "work_basic_meta_big.cloud_key"};
        final StringBuilder select = new StringBuilder(
                "work_basic_meta_big.uin = ? AND "
                        + "work_basic_meta_big.category_key IN (" + joinIds(keys) + ") ");
        select.append(" AND ").append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        final String[] args = {Long.toString(uin)};
        // The LIMIT is appended to the order-by text so that the page size reaches the provider
        // through the sortOrder argument; a page size of 50 adds " limit 50".
        final String orderBy = this.orderBy + " limit " + Integer.toString(PageSizedDataSource.getPageSize());

        try
        {
            final ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            Cursor cursor = ContentQueryHelper.query(resolver, PathUris.recentUri, columns,
                    select.toString(), args, orderBy);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.add(cursor.getLong(0));
                }
                cursor.close();
            }
        }
        catch (SQLiteException e)
        {
            LogUtils.logWarnError("ViewImageDataSource", e);
        }
        return list;
    }

    /**
     * Joins ids with commas for an IN list: [3, 7, 9] gives "3,7,9", a single id gives no comma,
     * and an empty list gives an empty string.
     */
    public static String joinIds(List<Long> keys)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++)
        {
            sb.append(keys.get(i));
            if (i < keys.size() - 1)
            {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns ids of the account's valid photo rows whose group_id equals parentId, in orderBy
     * order; all three values are bound as arguments rather than inlined.
     */
    public final List<Long> queryIdsInGroup()
    {
        List<Long> list = new ArrayList<>();
        final String columns[] = { "work_basic_meta_big._id"};
        final long cat_key = Category.CategoryKey.PHOTO.getKey();

        StringBuilder select = new StringBuilder(
                "work_basic_meta_big.uin = ? AND "
                        + "work_basic_meta_big.category_key =? AND "
                        + "group_id=?")
                .append(" AND ").append("work_basic_meta_big").append(".").append("valid").append(" = 1 ");
        final String[] args = new String[]{Long.toString(uin), String.valueOf(cat_key), Long.toString(parentId)};
        final String orderBy = this.orderBy;
        try
        {
            final ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
            final Cursor cursor = ContentQueryHelper.query(resolver, PathUris.workbasePhotoPathUri, columns, select.toString(), args, orderBy);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.add(cursor.getLong(0));
                }
                cursor.close();
            }
        }
        catch (SQLiteException e)
        {
            LogUtils.logWarnError("ViewImageDataSource", e);
        }

        return list;
    }

    /**
     * Flattens the timeline manager's date groups into ids, group by group and item by item,
     * without querying the provider; this instance's ordering and filters play no part.
     */
    public final List<Long> queryIdsFromSelection()
    {
        List<Long> list = new ArrayList<>();
        // The loop iterates a copy of the returned group list, so adding or removing groups in the
        // original during the pass does not affect it.
        List<DataSourceGroups.DateGroup> groups = new ArrayList<>(TimelineManager.getInstance().
                getEntriesDeprecated(true));

        for (DataSourceGroups.DateGroup group : groups)
        {
            for (ListItems.CommonItem item : group.items)
            {
                list.add(item.id);
            }
        }
        return list;
    }

    /**
     * Only the limited and category strategies use keys; the group and timeline strategies ignore
     * it.
     */
    public List<Long> queryIdsByType(List<Long> keys)
    {
        if (sourceType == 1)
        {
            return queryIdsWithLimit(keys);
        }
        else if (sourceType == 4)
        {
            return queryIdsInGroup();
        }
        else if (sourceType == 8)
        {
            return queryIdsFromSelection();
        }
        else
        {
            return queryIdsByCategory(keys);
        }
    }
}
