package com.qq.qcloud.util;

import com.qq.qcloud.api.FileInfo;

import java.util.Comparator;

/**
 * Folders before files, then by name without regard to case.
 */
public class FileInfoComparator implements Comparator<FileInfo> {

    @Override
    public int compare(FileInfo a, FileInfo b) {
        if (a.isDir() != b.isDir()) {
            return a.isDir() ? -1 : 1;
        }
        String na = a.getName() != null ? a.getName() : "";
        String nb = b.getName() != null ? b.getName() : "";
        return na.compareToIgnoreCase(nb);
    }
}
