package com.qq.qcloud.activity.picker;

import java.util.List;

import app.event.model.PickerBaseFragment;

/**
 * Base of the older picker pages: each page answers the selection calls below, and the picker
 * host reaches them through the PickerListView calls, which hand on to them.
 */
public abstract class BasePickerFragment extends PickerBaseFragment {

    public abstract void selectAll();

    public abstract void clearSelection();

    public abstract boolean isAllSelected();

    public abstract int getSelectedCount();

    public abstract List<String> getSelectedPaths();

    public abstract void setFooterHeight(int block);

    public abstract void scrollToPendingItem(int offset);

    public abstract boolean isListEmpty();

    public abstract void saveSelected();

    @Override
    public void refresh() {
        selectAll();
    }

    @Override
    public boolean isSelectAll() {
        return isAllSelected();
    }

    @Override
    public int getSelectedCount2() {
        return getSelectedCount();
    }

    @Override
    public void setSortType(int sortType) {
        scrollToPendingItem(sortType);
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty();
    }

    @Override
    public void onPickerShown() {
        saveSelected();
    }
}
