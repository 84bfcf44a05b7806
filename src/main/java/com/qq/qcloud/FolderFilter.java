package com.qq.qcloud;

import java.io.File;
import java.io.FileFilter;

/**
 * The entries the folder picker lists: folders that are not hidden.
 */
final class FolderFilter implements FileFilter {

    FolderFilter(LocalFolderPickerActivity activity) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
