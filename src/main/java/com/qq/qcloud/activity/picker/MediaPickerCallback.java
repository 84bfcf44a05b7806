package com.qq.qcloud.activity.picker;

import com.qq.qcloud.frw.menu.MenuItemClickListener;
import com.qq.qcloud.frw.menu.PopupMenuGroup;

import java.util.List;

/**
 * Host of PickerMediaTimelineFragment: told when the selection count changes and when a cell is
 * long-pressed (with the cell's key); it also supplies the title popup menu.
 */
public interface MediaPickerCallback extends MenuItemClickListener {

    List<PopupMenuGroup> getPopupMenuGroups();

    void onPopupMenuItemClick(int type);

    void onSelectionCountChanged(int count);

    void onItemLongClick(String dataPos);

    @Override
    default void onBottomButtonClick(int menuId) {
        onPopupMenuItemClick(menuId);
    }
}
