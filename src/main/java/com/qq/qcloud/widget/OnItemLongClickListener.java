package com.qq.qcloud.widget;

/**
 * Told when a cell of a sectioned list is long pressed; true when the press is consumed.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(ListItemInfo info);
}
