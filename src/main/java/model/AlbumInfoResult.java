package model;

import com.qq.qcloud.adapter.ListItems;

/**
 * Plain holder for a library album's picture and video counts and its cover file.
 */
public class AlbumInfoResult {

    public int picCount;

    public int videoCount;

    public ListItems.FileItem coverFiles;
}
