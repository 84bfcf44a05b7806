package com.qq.qcloud.picker;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import app.picker.MediaStoreHelper;

/**
 * Where the phone's photos are picked from.
 */
public class PhotoPicker {

    /**
     * The folders the path monitor watches for new photos: the camera's DCIM folder.
     */
    public static String[] getMonitorPath() {
        return new String[]{
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
        };
    }

    /** A photo album (media store bucket): its id, name, photo count and cover image path. */
    public static class BucketItem {
        public String bucketId;
        public String name;
        public int count;
        public String cover;
    }

    /** A photo found by a scan. */
    public static class PhotoItem extends MediaStoreHelper.MediaItem {
        public PhotoItem(MediaStoreHelper.MediaItem item) {
            path = item.path;
            id = item.id;
            size = item.size;
            displayName = item.displayName;
            bucketName = item.bucketName;
            dateTaken = item.dateTaken;
        }
    }

    public interface ScanCallback {
        void onBucketsFound(List<BucketItem> list);

        void onComplete();

        boolean isCancelled();
    }

    public interface PhotoPickCallback {
        void onPhotoFound(PhotoItem item);
    }

    /** Lists the photo albums on the phone; runs on the calling thread. */
    public static void queryBuckets(final ScanCallback callback) {
        MediaStoreHelper.loadGalleries(new MediaStoreHelper.GalleryCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<MediaStoreHelper.GalleryEntity> galleries) {
                List<BucketItem> items = new ArrayList<BucketItem>(galleries.size());
                for (MediaStoreHelper.GalleryEntity gallery : galleries) {
                    BucketItem item = new BucketItem();
                    item.bucketId = gallery.bucketId;
                    item.name = gallery.bucketName;
                    item.count = gallery.imageCount;
                    item.cover = gallery.imagePath;
                    items.add(item);
                }
                callback.onBucketsFound(items);
                callback.onComplete();
            }

            @Override
            public boolean isCancelled() {
                return callback.isCancelled();
            }
        }, false);
    }

    /**
     * Scans the photos of the given albums (or of all other albums when excludeBuckets is set),
     * optionally leaving out photos over maxSize; runs on the calling thread.
     */
    public static void scanPhotos(ArrayList<String> bucketIds, boolean excludeBuckets, boolean judgeSize, long maxSize,
            final PhotoPickCallback callback) {
        MediaStoreHelper.loadPhotos(bucketIds, excludeBuckets, judgeSize, maxSize, new MediaStoreHelper.MediaItemCallback() {
            @Override
            public void onItem(MediaStoreHelper.MediaItem item) {
                callback.onPhotoFound(new PhotoItem(item));
            }
        });
    }
}
