package com.qq.qcloud.ps.util;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;

import album.backup.AlbumBackupFacade;
import album.backup.AlbumBackupPluginContext;

/**
 * Photo backup state of this device, from the current app's album backup: it is supported where
 * the album backup is loaded, and this device is the one backing up when its backup is on.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static boolean isPsSupported(AppContext appContext) {
        return VelneliaApplication.getInstance().getPlayerInstance() != null;
    }

    public static boolean isPrimaryDevice() {
        AlbumBackupPluginContext context = VelneliaApplication.getInstance().getPlayerInstance();
        AlbumBackupFacade facade = context != null ? context.getFacade() : null;
        return facade != null && facade.isBackupEnabled();
    }

    /** true when the device has pictures in the gallery (bucket) of the id. */
    public static boolean hasGallery(android.content.ContentResolver resolver, long bucketId) {
        android.database.Cursor cursor = resolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Images.Media._ID},
                android.provider.MediaStore.Images.Media.BUCKET_ID + "=?", new String[] {String.valueOf(bucketId)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public static AppContext getApp() {
        return AppContext.getInstance();
    }

    public static boolean bucketExists(android.content.ContentResolver resolver, long bucketId) {
        return hasGallery(resolver, bucketId);
    }

    /** The file the thumbnail of the photo is made from: the photo's local file, or null. */
    public static String getThumbnailPath(long accountId, String fileKey, long id) {
        return com.qq.qcloud.ps.core.PSDataCenter.getInstance().getLocalPath(id);
    }
}
