package com.qq.qcloud.wt;

import java.io.File;
import java.io.FileFilter;

/**
 * The entries the folder picker lists: folders that are not hidden.
 */
final class FolderFileFilter implements FileFilter {

    FolderFileFilter(SelectFolderActivity activity) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
