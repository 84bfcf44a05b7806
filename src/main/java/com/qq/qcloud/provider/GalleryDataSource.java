package com.qq.qcloud.provider;

import android.content.Context;

import com.qq.qcloud.meta.model.Category;

import java.util.Collections;
import java.util.List;

import app.image2.ViewImageDataSource;

/**
 * The images of the older gallery: those of a folder with a select and sort type, or those whose
 * name holds the search key words; the query is the current gallery's {@link ViewImageDataSource}.
 */
public class GalleryDataSource extends ViewImageDataSource {

    public GalleryDataSource(Context context, long uin, String keyWords) {
        super(context, uin, keyWords, 0L);
    }

    public GalleryDataSource(Context context, long uin, long directoryId, int selectType, int sortType) {
        super(context, uin, directoryId, selectType, sortType, 0L);
    }

    /** The row ids of the images, in the order they are shown. */
    public List<Long> queryImageIds() {
        return queryIdsByType(Collections.singletonList(Category.CategoryKey.PHOTO.getKey()));
    }
}
