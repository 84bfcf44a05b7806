/*
 * Interface for a source that refreshes the selection, returns the current bean and returns its
 * list of items.
 */
package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.bean.AbstractBean;

import java.util.List;

public interface DetailDataSource {
    void refreshSelection(int id, boolean isGroupImg, List<String> selectedIds);

    AbstractBean getBean();

    List<ListItems.CommonItem> getItems();
}
