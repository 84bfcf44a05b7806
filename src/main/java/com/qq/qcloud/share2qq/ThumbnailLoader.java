package com.qq.qcloud.share2qq;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures for a cloud file in the older screens: its cached thumbnail, or the bundled icon of its
 * type.
 */
public final class ThumbnailLoader {

    private ThumbnailLoader() {
    }

    /** Where the thumbnail of the file is cached, by its key. */
    public static String getThumbnailPath(AppContext appContext, FileInfo file) {
        return new File(StorageUtils.getThumbnailDir(appContext.getUinString()), file.key).getPath();
    }

    /** The cached thumbnail of the cloud file, or null when there is none. */
    public static Bitmap loadThumbnail(AppContext appContext, FileInfo file) {
        return loadBitmap(getThumbnailPath(appContext, file));
    }

    /** The picture at path, or null when there is none. */
    public static Bitmap loadBitmap(String path) {
        return path != null && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /** The picture of a Wi-Fi transfer file, from its local path. */
    public static Bitmap loadWtThumbnail(FileInfo file) {
        return loadBitmap(file.path);
    }

    /** The cached thumbnail of a photo-stream picture, or null when there is none. */
    public static Bitmap loadPsThumbnail(AppContext appContext, com.qq.qcloud.ps.view.PSViewerTencentGallery$Item item) {
        return loadBitmap(com.qq.qcloud.ps.core.DeviceHelper.getThumbPath(appContext.getUserRoot(), item.fileName, item.id));
    }

    /** Where the cached thumbnail of a photo-stream picture is. */
    public static String getPsThumbnailPath(AppContext appContext, com.qq.qcloud.ps.view.PSViewerTencentGallery$Item item) {
        return com.qq.qcloud.ps.core.DeviceHelper.getThumbPath(appContext.getUserRoot(), item.fileName, item.id);
    }

    /** The bundled icon of the file's type, or null when the app has none. */
    public static Bitmap loadDefaultIcon(AssetManager assets, String fileName) {
        try (InputStream in = assets.open(SizeFormatter.getIconAssetName(fileName))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
