package com.qq.qcloud.api;

/**
 * The disk space of an account: how much it has and how much it uses, in bytes.
 */
public class QuotaInfo {

    private final long uin;
    private final long usedSpace;
    private final long totalSpace;

    public QuotaInfo(long uin, long usedSpace, long totalSpace) {
        this.uin = uin;
        this.usedSpace = usedSpace;
        this.totalSpace = totalSpace;
    }

    public long getUin() {
        return uin;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    /** The space still free: the total less what is used. */
    public long getFreeSpace() {
        return totalSpace - usedSpace;
    }
}
