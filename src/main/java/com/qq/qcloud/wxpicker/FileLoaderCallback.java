package com.qq.qcloud.wxpicker;


import com.qq.qcloud.loader.DataCallback;
import com.qq.qcloud.model.CloudFileItem;

import java.util.List;

/**
 * Puts what the picker's folder loader loaded into its list, scrolls back to the row the user
 * left the folder at, and shows the empty text when the folder holds nothing.
 */
class FileLoaderCallback implements DataCallback<CloudFileItem> {
    private final PickVelneliaFileFragment fragment;

    FileLoaderCallback(PickVelneliaFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataChanged(List<CloudFileItem> all) {
        if (fragment.getActivity() == null || fragment.listView == null) {
            return;
        }
        fragment.adapter.setItems(all);
        if (fragment.scrollPosition >= 0 && fragment.scrollPosition < fragment.adapter.getCount()) {
            fragment.listView.getRefreshableView().setSelection(fragment.scrollPosition);
            fragment.scrollPosition = -1;
        }
        fragment.listView.updateEmptyView();
    }

    @Override
    public void onLoadFinished() {
    }
}
