package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

/**
 * Implemented by a detail screen so its fragments can read the item it shows.
 */
public interface ItemProvider {

    ListItems.CommonItem getItem();

    /** The fragment changed what it shows (title, edit mode); the screen refreshes its bars. */
    default void notifyDataChange() {
    }
}
