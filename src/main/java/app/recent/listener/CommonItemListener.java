/*
 * Callback that receives an updated list of common items with an int type code.
 */
package app.recent.listener;

import com.qq.qcloud.adapter.ListItems.CommonItem;

import java.util.List;

public interface CommonItemListener {
    public void onCommonItemsChanged(List<CommonItem> commonItems, int type);
}
