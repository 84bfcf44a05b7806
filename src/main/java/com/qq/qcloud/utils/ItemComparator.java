package com.qq.qcloud.utils;

import com.qq.qcloud.adapter.ListItems;

import java.util.Comparator;

/**
 * Orders list items newest first by modify time.
 */
public class ItemComparator implements Comparator<ListItems.CommonItem> {

    @Override
    public int compare(ListItems.CommonItem lhs, ListItems.CommonItem rhs) {
        return Long.compare(rhs.modifyTime, lhs.modifyTime);
    }
}
