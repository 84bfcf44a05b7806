package com.qq.qcloud.ps.storage;

import com.qq.qcloud.AppContext;

import java.io.File;

/**
 * Where the photo viewer keeps its files on the device: one folder per account, holding the screen
 * copies of the photos and a folder for the photos downloaded.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** The account's photo folder. */
    public static String getRootPath(long userId) {
        return new File(AppContext.getInstance().getContext().getCacheDir(), "ps/" + userId).getPath();
    }

    /** The folder the account's photos are downloaded into. */
    public static String getDownloadDir(long userId) {
        return new File(getRootPath(userId), "download").getPath();
    }

    /** The screen copy of the photo under the root path, by its id and name. */
    public static String getPhotoPath(String rootPath, String fileName, long id) {
        return new File(rootPath, id + "_" + fileName).getPath();
    }
}
