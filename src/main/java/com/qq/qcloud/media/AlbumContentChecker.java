package com.qq.qcloud.media;

import android.content.ContentResolver;

import app.picker.MediaStoreHelper;

/**
 * Checks the albums of the media store that the album backup reads from.
 */
public class AlbumContentChecker {

    /** The album (a media store bucket) still exists on the device. */
    public static boolean albumExists(ContentResolver resolver, long bucketId) {
        return MediaStoreHelper.bucketExists(resolver, bucketId);
    }
}
