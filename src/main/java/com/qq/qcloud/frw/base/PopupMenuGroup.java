package com.qq.qcloud.frw.base;

/**
 * One section of the arrow popup menu (MenuComponent): its menu items in order.
 */
public class PopupMenuGroup extends MenuGroup {
}
