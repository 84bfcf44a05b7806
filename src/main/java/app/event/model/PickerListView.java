/*
 * Sets the contract each picker page exposes to its host: selection queries and clearing, refresh,
 * sort type, key and item-click forwarding, edit, menu and back-navigation state, footer height,
 * and show and hide notices.
 */
package app.event.model;

import android.view.KeyEvent;

import com.qq.qcloud.frw.base.MenuGroup;

import java.util.List;

/**
 * filemanager的一个抽象
 */
public interface PickerListView<T> {

    /** 清空已选中条目 */
    void clearSelection();

    /** 刷新列表 */
    void refresh();

    /** @return 一览列表是否为空 */
    boolean isEmpty();

    /** @return 已选中条目路径列表 */
    List<String> getSelectedPaths();

    /** @return 已选中条目数量 */
    int getSelectedCount2();

    void setSortType(int sortType);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onItemClick3(int position);

    /** 当前是否为编辑模式 */
    boolean isEditMode();

    /** @return 当前菜单组 */
    List<MenuGroup> getMenuGroups();

    /** @return 是否允许返回上级 */
    boolean canGoBack();

    /** @return 当前是否为全选 */
    boolean isSelectAll();

    /**
     * Lets the host reserve space at the bottom of the list, as PickerAlbumFragment does by
     * resizing its empty footer view.
     */
    public void setFooterHeight(int footerHeight);

    public void onPickerShown();

    public void onPickerHidden();
}
