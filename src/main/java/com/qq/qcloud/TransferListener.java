package com.qq.qcloud;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.qq.qcloud.gallery.GalleryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's galleries (media-store buckets of photos) off the main thread and hands them
 * to the gallery screen, newest first. Photos under the app's own folder are not counted. Once
 * added, the DCIM subfolders are folded into the first gallery.
 */
class TransferListener extends AsyncTask<Void, Void, List<GalleryItem>> {
    private final SelectGalleryActivity activity;
    private final String appDirPath;

    TransferListener(SelectGalleryActivity activity, String appDirPath) {
        this.activity = activity;
        this.appDirPath = appDirPath == null ? "" : appDirPath.toLowerCase();
    }

    @Override
    protected List<GalleryItem> doInBackground(Void... params) {
        Map<String, GalleryItem> galleries = new LinkedHashMap<String, GalleryItem>();
        String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, "_data IS NOT NULL AND _size > 0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return new ArrayList<GalleryItem>();
        }
        try {
            while (cursor.moveToNext() && !isCancelled()) {
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                if (bucketId == null || (appDirPath.length() > 0 && path.toLowerCase().startsWith(appDirPath))) {
                    continue;
                }
                GalleryItem gallery = galleries.get(bucketId);
                if (gallery == null) {
                    gallery = new GalleryItem(bucketId, cursor.getString(3));
                    // Rows come newest first, so the first photo of a bucket is its cover.
                    gallery.setCoverImageId(cursor.getLong(0));
                    galleries.put(bucketId, gallery);
                }
                gallery.setCount(gallery.getCount() + 1);
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<GalleryItem>(galleries.values());
    }

    @Override
    protected void onPostExecute(List<GalleryItem> galleries) {
        if (activity.isFinishing()) {
            return;
        }
        activity.addGalleries(galleries.toArray(new GalleryItem[galleries.size()]));
        SelectGalleryActivity.mergeDcimGalleries(activity);
        activity.galleryAdapter.notifyDataSetChanged();
    }
}
