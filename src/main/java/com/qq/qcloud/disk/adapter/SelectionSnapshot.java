package com.qq.qcloud.disk.adapter;

import com.qq.qcloud.api.FileInfo;

import java.util.List;

/** The entries selected in the disk browser at one moment: all of them, the folders, the archives, and whether all files have a local copy. */
public class SelectionSnapshot {
    private final List<FileInfo> files;
    private final List<FileInfo> dirs;
    private final List<FileInfo> zips;
    private final boolean allCached;

    public SelectionSnapshot(List<FileInfo> files, List<FileInfo> dirs, List<FileInfo> zips, boolean allCached) {
        this.files = files;
        this.dirs = dirs;
        this.zips = zips;
        this.allCached = allCached;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public List<FileInfo> getDirs() {
        return dirs;
    }

    public List<FileInfo> getZips() {
        return zips;
    }

    /** Whether every selected file, folders and archives aside, already has a local copy. */
    public boolean isAllCached() {
        return allCached;
    }
}
