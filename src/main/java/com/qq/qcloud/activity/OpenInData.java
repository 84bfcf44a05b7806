package com.qq.qcloud.activity;

import java.util.List;

/**
 * What another app handed in to be opened or saved, passed between the open-in screens through
 * the data cache. type: 2 a shared file, 3 local files (filePaths), 4 a note (noteInfo).
 */
public class OpenInData {
    public int type;
    public List<String> filePaths;
    public String noteInfo;
    public String shareKey;
    /** The shared file of types 1 and 2. */
    public OpenInFileInfo fileInfo;
    /** The shared note file that the scan screens save. */
    public com.qq.qcloud.data.ImageFile shareFile;
}
