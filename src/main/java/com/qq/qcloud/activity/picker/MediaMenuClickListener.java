package com.qq.qcloud.activity.picker;

import com.qq.qcloud.frw.menu.MenuItemClickListener;

/**
 * A picker whose title popup menu entries (PopupMenuItem) hand the picked entry's id to
 * onMenuItemClick.
 */
public interface MediaMenuClickListener extends MenuItemClickListener {

    void onMenuItemClick(int id);

    @Override
    default void onBottomButtonClick(int menuId) {
        onMenuItemClick(menuId);
    }
}
