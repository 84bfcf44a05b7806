package com.qq.qcloud.loader;

/**
 * The kinds of photo list a TakenTimeDataSource loads.
 */
public final class PhotoListType {
    /** All the user's photos, newest taken first. */
    public static final int TAKEN_PHOTO_TIME = 0;

    private PhotoListType() {
    }
}
