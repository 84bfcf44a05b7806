/*
 * Contract for getting the current list item and signalling that its data changed.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

public interface ItemHost {
    void notifyDataChange();

    ListItems.CommonItem getItem();
}
