package com.qq.qcloud.media;

import java.io.File;
import java.util.ArrayList;

import app.picker.MediaStoreHelper;

/**
 * Reads the local photos of the given buckets (all buckets when none are given) from MediaStore,
 * newest first, through MediaStoreHelper, and hands each one to the callback as a MediaItem. A
 * photo is its own thumbnail source, so its cachePath is its path.
 */
public class ImageQuery {

    /**
     * @param filterSmallFiles when true, only photos no larger than maxSize bytes are kept
     */
    public static void queryImages(ArrayList<String> bucketIds, Boolean filterSmallFiles, long maxSize,
            final MediaQueryCallback callback) {
        MediaStoreHelper.loadPhotos(bucketIds, Boolean.FALSE, filterSmallFiles, maxSize,
                new MediaStoreHelper.MediaItemCallback() {
                    @Override
                    public void onItem(MediaStoreHelper.MediaItem photo) {
                        MediaItem item = new MediaItem();
                        item.type = photo.type;
                        item.id = photo.id;
                        item.path = photo.path;
                        item.dateAdded = photo.dateAdded;
                        item.dateTaken = photo.dateTaken;
                        item.dateModified = photo.dateModified;
                        item.formattedDate = photo.formattedDate;
                        item.bucketIdValue = photo.bucketIdValue;
                        item.size = photo.size;
                        item.name = new File(photo.path).getName();
                        item.displayName = item.name;
                        item.cachePath = photo.path;
                        callback.onItemFound(item);
                    }
                });
    }
}
