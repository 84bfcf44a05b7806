package com.qq.qcloud.disk.meta;

import com.qq.qcloud.api.FileInfo;

import java.util.List;

/**
 * A folder's files as a list screen shows them.
 */
public interface FileListProvider {

    /** The files of the folder, as last read. */
    List<FileInfo> getCurNodes();

    /** The path of the folder. */
    String getCurrentPath();
}
