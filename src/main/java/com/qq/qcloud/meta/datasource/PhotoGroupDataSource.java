/*
 * Loads the photo groups of the current uin from the photoGroupUri provider. Each row pairs a
 * group with one file's metadata, and readGroupItem turns it into a GalleryItem with an optional
 * cover item. loadRange and loadItems both use that reader: one takes all groups of the user, the
 * other only the requested cloud keys. GroupTimeComparator, set in the constructor, orders the
 * results by top time and then creation time.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.database.Cursor;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.LogUtils;
import app.config.PathUris;
import app.datachange.ChangeConstants;
import app.datachange.DataKey;
import app.collect.CursorUtils;
import app.model.PhotoGroup;
import app.provider.ContentQueryHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PhotoGroupDataSource extends BaseDataSource<ListItems.GalleryItem, Long> {

    /**
     * Indices 0-8 come from work_photo_group and 9-16 from the joined work_basic_meta_big row.
     * readGroupItem reads by these positions, so their order must not change.
     */
    public static final String[] PROJECTION_GROUP = new String[] {
            "work_photo_group._id",// 0
            "work_photo_group.cloud_key",// 1
            "work_photo_group.name",// 2
            "work_photo_group.create_time",// 3
            "work_photo_group.photo_count",// 4
            "work_photo_group.pic_count",// 5
            "work_photo_group.video_count",// 6
            "work_photo_group.top_time",// 7
            "work_photo_group.cover_cloud_key",// 8

            "work_basic_meta_big._id",// 9
            "work_basic_meta_big.parent_key",// 10
            "work_basic_meta_big.name",// 11
            "work_basic_meta_big.modify_time",// 12
            "work_basic_meta_big.category_key",// 13
            "work_basic_meta_big.size",// 14
            "work_basic_meta_big.cover_thumb",// 15
            "work_basic_meta_big.group_key", // 16
    };

    public PhotoGroupDataSource(Context context, long loaderId) {
        super(context, loaderId);

        // Starts the pager at MAX_VERSION. computeOrder always returns 0, and loadRange marks the
        // source exhausted after one query, so all groups arrive as a single page.
        pager = new ChangeConstants.AtomicLongHolder(ChangeConstants.MAX_VERSION);
        // Adds the single AllKey instance to the inherited tasks list.
        tasks.add(DataKey.AllKey.getInstance());
        comparator = new GroupTimeComparator();
    }

    @Override
    public String getTag() {
        return "PhotoGroupDataSource:";
    }

    @Override
    public List<ListItems.GalleryItem> loadItems(List<String> keys) {
        List<ListItems.GalleryItem> items = new ArrayList<ListItems.GalleryItem>();
        StringBuilder selection = new StringBuilder();
        selection.append("work_photo_group").append(".").append("cloud_key")
                .append(" IN (");
        String inSelection = MetaItemQuery.joinStrings(keys);
        selection.append(inSelection).append(") AND ")
                .append("work_photo_group").append(".").append("uin")
                .append(" = ").append(uin);

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(), PathUris.photoGroupUri,
                    PROJECTION_GROUP,
                    selection.toString(), null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.GalleryItem item = readGroupItem(cursor);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError("PhotoGroupDataSource:", throwable);
        } finally {
            CursorUtils.close(cursor);
        }
        return items;
    }

    @Override
    public String getKey(ListItems.GalleryItem item) {
        return item.getCloudKey();
    }

    @Override
    public Long computeOrder(Long markPoint, int pageNumber) {
        return 0L;
    }

    @Override
    public List<ListItems.GalleryItem> loadRange(Long from, Long to) {
        long start = System.currentTimeMillis();
        List<ListItems.GalleryItem> items = new ArrayList<ListItems.GalleryItem>();

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("work_photo_group").append(".").append("uin").append("=? ");
        String[] selectArg = new String[] {
                uin
        };

        Cursor cursor = null;
        try {
            cursor = ContentQueryHelper.query(context.getContentResolver(),
                    PathUris.photoGroupUri, PROJECTION_GROUP,
                    selectionBuilder.toString(), selectArg, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListItems.GalleryItem item = readGroupItem(cursor);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logWarnError("PhotoGroupDataSource:", throwable);
        } finally {
            CursorUtils.close(cursor);
        }

        // Elapsed wall-clock milliseconds for the whole load, logged at debug level.
        long end = System.currentTimeMillis();
        LogUtils.logDebug("fengyv", "PhotoGroupDataSource:" + "loadPhotoGroupTimeCost," + (end - start));
        // Set after the query whether it succeeded or not.
        exhausted = true;
        return items;
    }

    /**
     * Builds a group item from a row laid out as PROJECTION_GROUP. The cloud key of the returned
     * item is the cover's cloud key, not the group's key; getKey returns that cover key.
     */
    public final ListItems.GalleryItem readGroupItem(Cursor cursor) {
        ListItems.GalleryItem item = new ListItems.GalleryItem();
        item.id = cursor.getLong(0);
        // The group's cloud_key column is read as an int and later compared with the meta row's
        // group_key.
        item.groupKey = cursor.getInt(1);
        item.setName(cursor.getString(2));
        item.createTime = cursor.getLong(3);
        item.categoryType = 7;
        item.favorite = false;
        item.favoriteTime = 0L;
        item.photoCount = cursor.getInt(4);
        item.picCount = cursor.getInt(5);
        item.videoCount = cursor.getInt(6);
        item.topTime = cursor.getLong(7);

        // PhotoGroup.isDefault takes an int, so groupKey is narrowed here.
        item.defaultGroup = PhotoGroup.isDefault((int)item.groupKey);

        String coverCloudKey = cursor.getString(8);
        item.setCloudKey(coverCloudKey);

        // A cover is built only when the joined meta row belongs to this group; otherwise
        // coverItem is left unassigned. Column 13 gives a VideoItem for the video category and an
        // ImageItem for the photo category. Any other category leaves the cover null.
        int groupKey = cursor.getInt(16);
        ListItems.FileItem coverItem = null;
        if (groupKey == item.groupKey) {
            long categoryKey = cursor.getInt(13);
            if (categoryKey == Category.CategoryKey.VIDEO.getKey()) {
                ListItems.VideoItem video = new ListItems.VideoItem();
                if (!cursor.isNull(15)) {
                    video.setCoverThumb(cursor.getString(15));
                }
                coverItem = video;
            } else if (categoryKey == Category.CategoryKey.PHOTO.getKey()){
                ListItems.ImageItem image = new ListItems.ImageItem();
                if (!cursor.isNull(15)) {
                    image.setCoverThumb(cursor.getString(15));
                }
                coverItem = image;
            }

            // The cover takes the group's cover_cloud_key, because the projection does not select
            // the meta row's own cloud key.
            if (coverItem != null) {
                coverItem.id = cursor.getLong(9);
                coverItem.setCloudKey(coverCloudKey);
                coverItem.setParentKey(cursor.getString(10));
                coverItem.setName(cursor.getString(11));

                coverItem.modifyTime = cursor.getLong(12);
                coverItem.setSize(cursor.getLong(14));
                coverItem.setDisplayName(coverItem.getName());

            }
            item.coverItem = coverItem;
        }

        LogUtils.logDebug("fengyv", "PhotoGroupDataSource:" + "readGroupItemFromCursor,"
                + item.topTime + ","
                + item.photoCount + ","
                + item.videoCount + ","
                + item.picCount + ","
                + item.getName() + ","
                + item.groupKey + ","
                + item.createTime + ","
                + item.getCloudKey());

        return item;
    }

    /**
     * Sorts newest first: the larger topTime goes ahead, and equal topTime falls back to the
     * larger createTime. Example: topTime 5 against 0 puts the first ahead whatever their
     * createTime values.
     */
    public static class GroupTimeComparator implements Comparator<ListItems.GalleryItem> {
        @Override
        public int compare(ListItems.GalleryItem lhs, ListItems.GalleryItem rhs) {
            if (lhs.topTime > rhs.topTime) {
                return -1;
            } else if (lhs.topTime < rhs.topTime) {
                return 1;
            } else if (lhs.createTime > rhs.createTime) {
                return -1;
            } else if (lhs.createTime < rhs.createTime) {
                return 1;
            }
            return 0;
        }
    }
}
