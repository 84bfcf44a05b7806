/*
 * Sorts FileInfo entries by a key built from each entry's name and whether it is a directory, then
 * compares the keys as strings. The key is stored in the entry's displayName field, so the
 * comparator changes the entries it sorts.
 */
package com.qq.qcloud.utils;

import com.qq.qcloud.picker.FileInfo;

import java.util.Comparator;

public class FileNameComparator implements Comparator<FileInfo> {

    @Override
    public int compare(FileInfo lfi, FileInfo rfi) {
        // 在同一次排序过程中只做一次转化就缓存起来
        if (lfi.displayName == null) {
            lfi.displayName = AZNameTranslator.getSortKeyWithDigits(lfi.name, lfi.type == FileInfo.FileType.DIR);
        }
        if (rfi.displayName == null) {
            rfi.displayName = AZNameTranslator.getSortKeyWithDigits(rfi.name, rfi.type == FileInfo.FileType.DIR);
        }
        return lfi.displayName.compareTo(rfi.displayName);
    }
}
