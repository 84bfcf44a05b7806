package app.picker;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * 文件管理等获取选择项的接口
 *
 */
public interface PickerSelection {
    /**
     * 获取已选择项目的路径
     *
     * @return 返回选择项的列表
     */
    List<String> getSelectedPaths();

    /**
     * 获取已选择项列表
     *
     * @return 已选择项列表
     */
    List<ListItems.CommonItem> getSelectedItems();

    /**
     * 获取是否开放多选操作
     *
     * @return 返回是否开放多选操作
     */
    boolean isSelectionEnabled();
}
