package com.qq.qcloud.viewmodel;

/**
 * Told when an item of a list changed, so whatever shows it can redraw.
 */
public interface ItemObserver {

    void onItemChanged();
}
