package com.qq.qcloud.cloudfile;

/**
 * Where a cloud file stands on this device: downloaded when its local copy exists.
 */
public class FileStatus {

    private final boolean downloaded;

    public FileStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}
