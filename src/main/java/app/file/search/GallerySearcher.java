/*
 * Searches the current uin's photo groups for names containing a keyword and turns each matching
 * row into a GalleryItem. The constructor reads the uin once from the application instance.
 * queryGalleries runs the query through ContentQueryHelper with PROJECTION. toGalleryItem reads
 * each row by fixed column index and attaches a cover file item when the joined file row belongs
 * to the group.
 */
package app.file.search;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.model.Category;

import java.util.ArrayList;
import java.util.List;

import app.config.PathUris;
import app.model.PhotoGroup;
import app.provider.ContentQueryHelper;
import app.util.PathUtils;

public class GallerySearcher {

    public long uin;
    public String keyword;
    public boolean showAll;

    /**
     * toGalleryItem reads these columns by position, so reordering or inserting entries here means
     * changing its index reads to match.
     */
    public static final String[] PROJECTION = {
            "work_photo_group._id", // 0
            "work_photo_group.cloud_key", // 1
            "work_photo_group.name", // 2
            "work_photo_group.create_time", // 3
            "work_photo_group.photo_count", // 4
            "work_photo_group.pic_count", // 5
            "work_photo_group.video_count", // 6
            "work_photo_group.top_time", // 7
            "work_photo_group.cover_cloud_key", // 8

            "work_basic_meta_big._id", // 9
            "work_basic_meta_big.parent_key", // 10
            "work_basic_meta_big.name", //11
            "work_basic_meta_big.modify_time", // 12
            "work_basic_meta_big.category_key",// 13
            "work_basic_meta_big.size", // 14
            "work_basic_meta_big.cover_thumb", // 15
            "work_basic_meta_big.group_key",// 16
    };

    public GallerySearcher(String keyword, boolean showAll) {
        this.uin = VelneliaApplication.getInstance().getUin();
        this.keyword = keyword;
        this.showAll = showAll;
    }

    /**
     * groupKey is read from column 1 as an int. The group's cloud key is column 8, and that same
     * value becomes the cover item's cloud key.
     */
    public final ListItems.GalleryItem toGalleryItem(Cursor cursor){
        ListItems.GalleryItem galleryItem = new ListItems.GalleryItem();
        galleryItem.id = cursor.getLong(0);
        galleryItem.groupKey = cursor.getInt(1);
        galleryItem.setName(cursor.getString(2));
        galleryItem.createTime = cursor.getLong(3);
        galleryItem.itemType = 7;
        galleryItem.marked = false;
        galleryItem.markTime = 0L;
        galleryItem.photoCount = cursor.getInt(4);
        galleryItem.picCount = cursor.getInt(5);
        galleryItem.videoCount = cursor.getInt(6);
        galleryItem.topTime = cursor.getLong(7);
        galleryItem.defaultGroup = PhotoGroup.isDefault((int) galleryItem.groupKey);
        String coverKey = cursor.getString(8);
        galleryItem.setCloudKey(coverKey);

        // The joined file row is the group's cover only when it belongs to this group
        if (cursor.getInt(16) == galleryItem.groupKey) {
            ListItems.FileItem item = null;
            // Only the VIDEO and PHOTO categories produce a cover item; any other category leaves
            // item null, and that null is stored as coverItem. A null thumbnail column skips
            // setCoverThumb.
            long category = cursor.getInt(13);
            if (category == Category.CategoryKey.VIDEO.getKey()) {
                ListItems.VideoItem videoItem = new ListItems.VideoItem();
                item = videoItem;
                if (!cursor.isNull(15)) {
                    videoItem.setCoverThumb(cursor.getString(15));
                }
            } else if (category == Category.CategoryKey.PHOTO.getKey()) {
                ListItems.ImageItem imageItem = new ListItems.ImageItem();
                item = imageItem;
                if (!cursor.isNull(15)) {
                    imageItem.setCoverThumb(cursor.getString(15));
                }
            }
            if (item != null) {
                item.id = cursor.getLong(9);
                item.setCloudKey(coverKey);
                item.setParentKey(cursor.getString(10));
                item.setName(cursor.getString(11));
                item.modifyTime = cursor.getLong(12);
                item.setSize(cursor.getLong(14));
                item.setDisplayName(item.getName());
            }
            galleryItem.coverItem = item;
        }
        return galleryItem;
    }

    /**
     * @return 相册搜索结果
     */
    public List<ListItems.GalleryItem> queryGalleries(){
        // The selection declares '/' as the LIKE escape character for the escaped keyword. The
        // keyword is wrapped in % on both sides so it matches anywhere in the name, ignoring case.
        String keyword = PathUtils.escapeLike(this.keyword);
        String selection = "work_photo_group.name LIKE ? escape '/' "
                + " COLLATE NOCASE AND work_photo_group.uin = " + uin;
        String[] selectionArgs = new String[]{"%" + keyword + "%"};
        // The limit rides on the sort order. When showAll is false, at most four groups come back,
        // newest modify_time first. When showAll is true, the sort order is null, so neither a
        // limit nor an order is requested.
        String sortOrder = "work_photo_group.modify_time DESC limit 0,4";

        Cursor cursor = ContentQueryHelper.query(VelneliaApplication.getInstance().getContentResolver(), PathUris.photoGroupUri,
                PROJECTION, selection, selectionArgs, showAll ? null : sortOrder);
        List<ListItems.GalleryItem> list = new ArrayList<>();
        try {
            // A null cursor skips the loop and yields an empty list. The finally block closes the
            // cursor even if a row conversion throws.
            while (cursor != null && cursor.moveToNext()) {
                ListItems.GalleryItem item = toGalleryItem(cursor);
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
