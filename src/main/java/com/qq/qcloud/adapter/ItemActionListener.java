package com.qq.qcloud.adapter;

/**
 * Told what the user does to one item of a list row: stars it, or picks an entry (type) of its
 * menu.
 */
public interface ItemActionListener {
    void onStarItem(ListItems.CommonItem item);

    void onItemMenuClick(ListItems.CommonItem item, int type);
}
