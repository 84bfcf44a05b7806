package com.qq.qcloud.local;

import java.io.File;

/**
 * One entry of a local file list: its name, absolute path, kind, size and modification time.
 */
public class LocalFileItem {
    public String name;
    public String path;
    public LocalFileType type;
    public long size;
    public long modifiedTime;

    public LocalFileItem(String name, String path, LocalFileType type, long size, long modifiedTime) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    public static LocalFileItem fromFile(File file) {
        return new LocalFileItem(file.getName(), file.getAbsolutePath(),
                file.isDirectory() ? LocalFileType.DIR : LocalFileType.FILE,
                file.isDirectory() ? 0 : file.length(), file.lastModified());
    }
}
