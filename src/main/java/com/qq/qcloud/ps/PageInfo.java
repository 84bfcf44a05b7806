package com.qq.qcloud.ps;

import java.util.List;

/**
 * A page of the photos the viewer shows: its items, how many it holds and how many the whole
 * list holds.
 */
public class PageInfo<T> {

    List<T> items;
    int itemCount;
    int totalCount;

    public PageInfo(List<T> items, int totalCount) {
        this.items = items;
        this.itemCount = items.size();
        this.totalCount = totalCount;
    }
}
