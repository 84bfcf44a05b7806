package com.qq.qcloud.activity;

/**
 * The shared file that an open-in screen shows: its name and size in bytes.
 */
public class OpenInFileInfo {
    public String name;
    public long size;

    public OpenInFileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
