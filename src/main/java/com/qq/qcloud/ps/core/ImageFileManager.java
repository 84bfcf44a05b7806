package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;

import java.io.File;

/**
 * Where the photo stream keeps the photos it has on the device: a photo the user put in from this
 * device is its own file; a photo fetched from the server lies in the photo stream's folder.
 */
public final class ImageFileManager {

    private static final ImageFileManager INSTANCE = new ImageFileManager();

    private ImageFileManager() {
    }

    public static ImageFileManager getInstance() {
        return INSTANCE;
    }

    /** The local file of the photo, or null when the device does not have it. */
    public String getLocalPath(long imageId) {
        String path = PSDataCenter.getInstance().getLocalPath(imageId);
        if (path != null && new File(path).exists()) {
            return path;
        }
        File fetched = new File(new File(AppContext.getInstance().getContext().getFilesDir(), "ps"), imageId + ".jpg");
        return fetched.exists() ? fetched.getAbsolutePath() : null;
    }
}
