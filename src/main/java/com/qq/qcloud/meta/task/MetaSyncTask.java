package com.qq.qcloud.meta.task;

import app.settings.DiskConfigPuller;

/**
 * Brings the disk's meta data up to date after a login; the current app's DiskConfigPuller pulls
 * it from the server.
 */
public class MetaSyncTask {

    public void execute() {
        new DiskConfigPuller().requestConfig();
    }
}
