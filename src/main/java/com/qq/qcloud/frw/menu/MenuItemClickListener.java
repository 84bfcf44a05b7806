package com.qq.qcloud.frw.menu;

/**
 * Told the id of the popup menu entry the user picked.
 */
public interface MenuItemClickListener {

    void onBottomButtonClick(int menuId);
}
