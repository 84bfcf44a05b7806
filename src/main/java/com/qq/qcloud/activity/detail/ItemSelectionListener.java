/*
 * Callback that receives the list item that was selected.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;

public interface ItemSelectionListener {
    void onItemSelected(ListItems.CommonItem item);
}
