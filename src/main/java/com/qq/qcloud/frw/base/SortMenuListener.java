package com.qq.qcloud.frw.base;

/**
 * Told which sort entry of a sort menu was picked, by the entry's item id.
 */
public interface SortMenuListener {
    void onSortSelected(int sort);
}
