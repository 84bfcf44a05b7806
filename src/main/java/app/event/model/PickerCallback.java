/*
 * Sets the contract the hosting picker activity fulfils for its page fragments. Through it,
 * fragments report readiness, selection and path changes, and read selection and edit state.
 * PickerAlbumFragment casts its activity to this type and calls onFragmentReady and
 * setDisplayMode.
 */
package app.event.model;

import java.util.List;

/**
 * 文件选择器父Activity回调
 */
public interface PickerCallback {
    /** 显示/隐藏空视图 */
    void setEmptyVisible(boolean visible);

    /** Fragment初始化完成 */
    void onFragmentReady();

    /** 刷新列表 */
    void refresh();

    /** 当前是否全选 */
    boolean isAllSelected();

    /** 当前选中数量 */
    int getSelectedCount();

    /** 设置"全选"菜单是否可用 */
    void setSelectAllEnabled(boolean enabled);

    /** 选中状态发生变化（选中数量可能变化） */
    void onSelectionChanged();

    /** @return 是否处于选择模式 */
    boolean isSelectMode();

    /** 设置显示格式 */
    void setDisplayMode(int mode);

    /** 当前路径变化 */
    void onPathChanged(String path, List<String> roots);

    /** 返回上级目录处理 */
    void onBackRequested();

    /** 获取已选中条目路径列表 */
    List<String> getSelectedPaths();

    /** 当前是否为编辑模式 */
    boolean isEditing();

    void setViewMode(boolean listViewMode, int sortType);

    void onBackPressed2();

}
