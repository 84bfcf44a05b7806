package com.qq.qcloud.image;

import app.image4.ThumbnailOptions;
import corona.graffito.load.LoadOptions;

/** Load options for showing an image in a view. */
public final class ImageOptions {
    /** Fits the image to the screen, as the app's detail views do. */
    public static final LoadOptions DEFAULT = ThumbnailOptions.SCREEN_FIT_OPTIONS;

    private ImageOptions() {
    }
}
