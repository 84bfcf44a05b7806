package com.qq.qcloud.helper;

/**
 * Whether favorited files are downloaded by themselves: the favorite list reads the per-user
 * "key_auto_download_favorited" switch, and this keeps the running state the settings screen turns
 * on and off.
 */
public final class FavoriteAutoDownloader {

    private volatile boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
