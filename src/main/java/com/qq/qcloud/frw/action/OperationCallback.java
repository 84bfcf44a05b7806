package com.qq.qcloud.frw.action;

import com.qq.qcloud.frw.base.TransparentBackgroundHost;

/**
 * What a page of the main frame asks of its host while it is being edited: the operation bar
 * shown, hidden and its actions turned on or off, and the tab bar hidden.
 */
public interface OperationCallback extends TransparentBackgroundHost {

    void showOperationBar();

    void hideOperationBar();

    void enableAction(int action);

    void disableAction(int action);

    /** Every action of the bar can be tapped again. */
    void enableToolbar();

    /** No action of the bar can be tapped. */
    void disableToolbar();

    void onSelectionEmpty();

    void onSelectionNotEmpty();

    /** The label of the favorite action (add to or remove from favorites). */
    void setFavoriteLabel(String label);

    void enableItem(int index);

    void disableItem(int index);

    void hideMask();

    void resetOperationBar();

    void setFifthItemName(String name);

    void hideTabBar();
}
