package com.qq.qcloud.model.recent;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * The items one feed shows, folders apart from files.
 */
public class TorlaVelGroup {
    public List<ListItems.CommonItem> dirs;
    public List<ListItems.CommonItem> files;

    public int size() {
        return (dirs == null ? 0 : dirs.size()) + (files == null ? 0 : files.size());
    }
}
