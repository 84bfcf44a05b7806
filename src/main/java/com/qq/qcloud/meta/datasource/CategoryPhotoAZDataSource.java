/*
 * Loads images of the photo category ordered by the rank_az name rank, one page per call bounded
 * by the name of start, optionally narrowed to gif, png or jpg names. loadRange combines account,
 * category, rank window and valid = 1 with the suffix clause from getExtraSelection. It queries
 * the category photo URI and turns each row into an ImageItem with readImageItem. loadItems
 * applies the same suffix clause when items are fetched by cloud key.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems.ImageItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.config.PathUris;
import app.datachange.DataKey;
import app.datachange.NameComparator;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分类下的图片分类，按名称排列。
 * 
 */
public class CategoryPhotoAZDataSource extends AbstractNoteDataSource<ImageItem> {

    /**
     * readImageItem reads these columns by position, so the order here must stay in step with it.
     * The createTime column converts create_time from milliseconds to seconds and formats it as a
     * local YYYY-MM-DD date string.
     */
    public static final String[] IMAGE_PROJECTION = new String[]{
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
            "LOCALIZED_TABLE.file_id",
    };
    /**
     * 1 keeps .gif names, 2 keeps .png and 3 keeps .jpg; 0, the default -1 and any other value add
     * no name filter.
     */
    public int imageType = -1;

    public CategoryPhotoAZDataSource(Context context, long uin, int imageType) {
        super(context, uin);
        categoryKey = Category.CategoryKey.PHOTO.getKey();
        tasks.add(new DataKey.CategoryKey(String.valueOf(this.categoryKey)));
        this.imageType = imageType;
    }

    /**
     * Static so that other code can map a row of the same projection without an instance.
     */
    public static ImageItem readImageItem(Cursor cursor) {
        ImageItem fileItem = new ImageItem();
        fileItem.id = cursor.getLong(0);
        fileItem.setCloudKey(cursor.getString(1));
        fileItem.setParentKey(cursor.getString(2));
        fileItem.setName(cursor.getString(3));
        fileItem.modifyTime = cursor.getLong(4);
        fileItem.favorite = cursor.getInt(5) > 0;
        fileItem.favoriteTime = cursor.getLong(6);
        fileItem.setSize(cursor.getLong(7));
        fileItem.version = cursor.getLong(8);
        fileItem.createTime = cursor.getLong(9);
        // java.sql.Date.valueOf needs the YYYY-MM-DD text from the createTime column. A null or
        // any other text throws, which loadRange catches, ending the read with the items gathered
        // so far.
        fileItem.createDate = java.sql.Date.valueOf(cursor.getString(10));
        // The cover thumb and the localized flag are only set when their columns are non-null,
        // leaving the item's defaults otherwise.
        if (!cursor.isNull(12)) {
            fileItem.setCoverThumb(cursor.getString(12));
        }
        fileItem.setDisplayName(fileItem.getName());
        fileItem.itemType = 2;

        if (!cursor.isNull(13)) {
            fileItem.setLocalized(!TextUtils.isEmpty(cursor.getString(13)));
        }  
        
        return fileItem;
    }

    @Override
    public String getExtraSelection() {
        // Builds the same kind of clause as the other category sources. For imageType 2 it yields
        // " AND ( LOWER(name) LIKE '%.png')", a case-insensitive suffix match appended after the
        // fixed conditions.
        List<String> fileNames = new ArrayList<>();
        switch (imageType) {
            case 0:
                return "";
            case 1:
                fileNames.add(".gif");
                break;
            case 2:
                fileNames.add(".png");
                break;
            case 3:
                fileNames.add(".jpg");
                break;
            default:
                return "";
        }
        if (fileNames.size() > 0) {
            StringBuilder builder = new StringBuilder(" AND (");
            for (int index = 0; index < fileNames.size(); index++) {
                if (index > 0) {
                    builder.append(" OR ");
                }
                builder.append(" LOWER(").append("name").append(") LIKE '%");
                builder.append(fileNames.get(index)).append("'");
            }
            builder.append(")");
            return builder.toString();
        } else {
            return "";
        }
    }

    @Override
    public String getKey(ImageItem item) {
        return item.getCloudKey();
    }

    @Override
    public List<ImageItem> loadRange(NameComparator start, NameComparator end) {
        LinkedList<ImageItem> items = new LinkedList<>();
        String sign = start.getName();
        StringBuilder selection = new StringBuilder();
        selection.append("work_basic_meta_big").append(".").append("uin").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("category_key").append(" = ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" > ? AND ")
                .append("work_basic_meta_big").append(".").append("rank_az").append(" <= ? AND ")
                .append("work_basic_meta_big").append(".").append("valid").append(" = 1 ")
                .append(getExtraSelection());

        String[] args;
        // Descending asks for rank_az above the anchor name, up to and including a fixed string
        // constant. Ascending asks for rank_az above the empty string, up to and including the
        // anchor.
        if (!ascending) {
            args = new String[]{uin, String.valueOf(categoryKey), sign, "\u5750\u5750\u5750\u5750\u5750\u5750\u5750\u5750"};
        } else {
            args = new String[]{uin, String.valueOf(categoryKey), "", sign};
        }
        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.categoryPhotoUri, IMAGE_PROJECTION, selection.toString(), args, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageItem fileItem = readImageItem(cursor);
                    items.add(fileItem);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged, and the items read so far are returned.
            LogUtils.logWarnError("CategoryPhotoAZDataSource", e);
        } finally {
            CursorUtils.close(cursor);
        }
        return items;
    }

    @Override
    public List<ImageItem> loadItems(List<String> cloudKeys) {
        return MetaItemQuery.queryImageItems(cloudKeys, getExtraSelection());
    }

    @Override
    public String getTag() {
        return "CategoryPhotoAZDataSource";
    }
}
