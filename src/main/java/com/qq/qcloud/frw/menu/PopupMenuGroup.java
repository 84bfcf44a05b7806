package com.qq.qcloud.frw.menu;

import com.qq.qcloud.frw.base.MenuGroup;

/**
 * One section of a screen's popup menu: its PopupMenuItems in the order they were added.
 */
public class PopupMenuGroup extends MenuGroup {
}
