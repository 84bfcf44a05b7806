package com.qq.qcloud.api;

/**
 * The disk of an account as the home screen sums it up: its space and how many files it holds.
 */
public class DiskInfo extends QuotaInfo {

    private final int fileCount;

    public DiskInfo(long uin, long usedSpace, long totalSpace, int fileCount) {
        super(uin, usedSpace, totalSpace);
        this.fileCount = fileCount;
    }

    public int getFileCount() {
        return fileCount;
    }
}
