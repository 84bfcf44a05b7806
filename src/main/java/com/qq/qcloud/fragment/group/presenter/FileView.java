package com.qq.qcloud.fragment.group.presenter;

import com.qq.qcloud.adapter.ListItems;

import java.util.List;

/**
 * The screen showing a group folder's files, as FilePresenter updates it.
 */
public interface FileView {

    /** A fragment answers this itself; a detached view is told nothing. */
    boolean isDetached();

    void removeItems(List<ListItems.CommonItem> items);
}
