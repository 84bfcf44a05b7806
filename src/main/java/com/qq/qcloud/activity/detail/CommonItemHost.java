package com.qq.qcloud.activity.detail;

import android.content.Intent;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * A screen that shows one item and is told what happens to it: the actions picked from its menu
 * and the results of the operations run on it.
 */
public interface CommonItemHost {
    void onCommonAction(List<ListItems.CommonItem> commonItems, int action);

    void onNameAction(String filename);

    void onIntentAction(Intent intent);

    void onItemCopied(ListItems.CommonItem copiedItem);

    void onItemMoved(ListItems.CommonItem movedItem);

    void onItemShared(ListItems.CommonItem item);

    ListItems.CommonItem getCommonItem();

    void onRefresh();

    void onItemRemoved(ListItems.CommonItem item);

    void onStateChanged();

    boolean canDrag();

    void onFavoriteChanged(boolean added);
}
