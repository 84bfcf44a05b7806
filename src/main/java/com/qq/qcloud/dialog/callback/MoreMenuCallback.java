package com.qq.qcloud.dialog.callback;

import com.qq.qcloud.activity.detail.DetailDataSource;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.bean.AbstractBean;

import java.util.List;

/**
 * The screen behind an item's "more" menu: it hands out the item the menu and the batch fragment
 * work on, the folder picked as a move target, and hears how each operation ended. As the batch
 * fragment's data source its items are the menu's items and its bean the move target.
 */
public interface MoreMenuCallback extends DetailDataSource {

    /** The items the operation runs on. */
    List<ListItems.CommonItem> getItemList();

    /** The folder picked as the target of a move. */
    AbstractBean getTargetFolder();

    /** The bean of the item the menu was opened on. */
    AbstractBean getCommonBean();

    /** A batch operation ended; idList holds the ids that failed (empty or null when none did). */
    void onBatchResult(int opType, boolean result, List<String> idList);

    void onMoveDone(ListItems.CommonItem item);

    void onSecretMoveIn(ListItems.CommonItem item);

    void onSecretMoveOut(ListItems.CommonItem item);

    void onRenamed(String newName);

    /** The menu closed. */
    void onDismiss();

    @Override
    default List<ListItems.CommonItem> getItems() {
        return getItemList();
    }

    @Override
    default AbstractBean getBean() {
        return getTargetFolder();
    }

    /**
     * The batch fragment reports only the operations that went well; its move (3) is this
     * callback's move (2).
     */
    @Override
    default void refreshSelection(int id, boolean isGroupImg, List<String> selectedIds) {
        onBatchResult(id == 3 ? 2 : id, true, null);
    }
}
