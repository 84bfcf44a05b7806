package com.qq.qcloud.picker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds albums in the media store.
 */
public final class AlbumUtils {

    private AlbumUtils() {
    }

    /**
     * The key of the camera album (DCIM/Camera) as album backup keeps albums, its bucket id; null
     * when the media store has no picture there.
     */
    public static String getCameraAlbumPath(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID},
                    MediaStore.Images.Media.DATA + " LIKE ?", new String[]{"%/DCIM/Camera/%"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
