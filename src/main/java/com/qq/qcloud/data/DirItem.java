package com.qq.qcloud.data;

import com.qq.qcloud.adapter.ListItems;

/**
 * A folder of the user's disk picked as a destination: the folder as the lists hold it (row id,
 * key, parent key) and its path as shown to the user.
 */
public class DirItem {
    private final ListItems.DirItem dir;
    private final String path;

    public DirItem(ListItems.DirItem dir, String path) {
        this.dir = dir;
        this.path = path;
    }

    public ListItems.DirItem getDir() {
        return dir;
    }

    public String getPath() {
        return path;
    }
}
