package com.qq.qcloud.frw.menu;

import java.util.List;

/**
 * A screen that fills its popup menu: the groups are built each time the menu is shown.
 */
public interface MenuItemsProvider {

    List<PopupMenuGroup> getTaskMenuItems();
}
