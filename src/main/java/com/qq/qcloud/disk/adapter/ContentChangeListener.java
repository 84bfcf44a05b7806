package com.qq.qcloud.disk.adapter;

import android.widget.AbsListView;

/** Told when the browser's list shows another folder: the view then starts at the folder's top. */
public class ContentChangeListener {
    private AbsListView view;

    public ContentChangeListener(AbsListView view) {
        this.view = view;
    }

    /** The view shown now, list or grid. */
    public void setView(AbsListView view) {
        this.view = view;
    }

    public void onContentChanged(boolean folderChanged) {
        if (folderChanged && view != null) {
            view.setSelection(0);
        }
    }
}
