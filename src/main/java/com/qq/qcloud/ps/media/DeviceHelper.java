package com.qq.qcloud.ps.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Questions about the galleries (media-store buckets) of the device.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** Whether the device still has photos in this bucket. */
    public static boolean bucketExists(ContentResolver resolver, long bucketId) {
        return com.qq.qcloud.ps.util.DeviceHelper.hasGallery(resolver, bucketId);
    }

    /** "COUNT=n;SIZE=bytes" of the photos in the bucket, for the statistics. */
    public static String getBucketStatInfo(ContentResolver resolver, String bucketId) {
        int count = 0;
        long size = 0;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.SIZE }, MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[] { bucketId }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    count++;
                    size += cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return "COUNT=" + count + ";SIZE=" + size;
    }
}
