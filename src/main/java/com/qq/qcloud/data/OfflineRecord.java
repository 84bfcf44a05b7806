package com.qq.qcloud.data;

/** The folder that holds the user's QQ offline files: its row id in the meta table and its cloud key. */
public class OfflineRecord {
    public long id;
    public String dirKey;
}
