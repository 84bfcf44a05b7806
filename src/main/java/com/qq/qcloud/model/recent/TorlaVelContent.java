package com.qq.qcloud.model.recent;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * The items of one recent feed, folders apart from files.
 */
public class TorlaVelContent {
    public List<ListItems.CommonItem> dirItems;
    public List<ListItems.CommonItem> fileItems;

    public int size() {
        return (dirItems == null ? 0 : dirItems.size()) + (fileItems == null ? 0 : fileItems.size());
    }
}
