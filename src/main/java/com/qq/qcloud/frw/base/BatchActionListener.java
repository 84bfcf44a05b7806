package com.qq.qcloud.frw.base;

/**
 * Told when a selection step ends: the page was picked (its tab or pager page came to the front),
 * so it refreshes what it shows.
 */
public interface BatchActionListener {
    void onSelectionEnd();
}
