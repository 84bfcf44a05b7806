package com.qq.qcloud.activity.detail;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.CommonItemProvider;
import com.qq.qcloud.model.CloudFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A file list of the main frame that batch operations and detail screens run on: it hands out the
 * selected files and the list's counts, and hears when an operation starts, ends and how it went.
 * The disk list works on dirs (the current one and the one picked as a move target); the library
 * lists work on pages they refresh and load more of.
 */
public interface DetailHost extends DetailDataSource {

    List<CloudFileItem> getSelectedItems();

    /** How many items the list holds. */
    long getTotalCount();

    /** How many items the list shows now. */
    long getCurrentCount();

    /** The files checked in the list, the same as the selected ones unless a list keeps its own. */
    default List<CloudFileItem> getCheckedItems() {
        return getSelectedItems();
    }

    default List<CloudFileItem> getSelectedItems2() {
        return getSelectedItems();
    }

    /** The dir picked as the target of a move; -1 for a list without dirs. */
    default long getPickedDirId() {
        return -1L;
    }

    /** The dir shown; -1 for a list without dirs. */
    default long getCurrentDirId() {
        return -1L;
    }

    /** An operation starts on the selection. */
    default void onOpStart() {
    }

    /** The operation ended. */
    default void onOpEnd() {
    }

    default void onOperationResult(int operation, boolean successed, long[] userDatas) {
    }

    /** The operation changed the selection; clear ends it, focusIds are the files to keep in view. */
    default void onSelectionChanged(int action, boolean clear, long[] focusIds) {
    }

    default void onRefresh() {
    }

    default void onLoadMore() {
    }

    /** The batch operation runs on the selected files, as the current app's list items. */
    @Override
    default List<ListItems.CommonItem> getItems() {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        for (CloudFileItem file : getSelectedItems()) {
            ListItems.CommonItem item = file.item != null ? file.item : CommonItemProvider.getCommonItem(file.id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The dir picked as a move's target, null when none is picked. */
    @Override
    default AbstractBean getBean() {
        long dirId = getPickedDirId();
        ListItems.CommonItem dir = dirId == -1L ? null : CommonItemProvider.getCommonItem(dirId);
        if (dir == null) {
            return null;
        }
        CommonBean bean = new CommonBean();
        bean.id = dir.metaId;
        bean.key = dir.getCloudKey();
        bean.name = dir.getName();
        bean.type = dir.type;
        return bean;
    }

    /** The batch operation went well (it is called only then): the list leaves the selection. */
    @Override
    default void refreshSelection(int operation, boolean isGroupImg, List<String> changedKeys) {
        onOperationResult(operation, true, null);
        onSelectionChanged(operation, true, null);
    }
}
