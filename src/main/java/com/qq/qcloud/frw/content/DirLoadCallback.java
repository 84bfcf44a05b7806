package com.qq.qcloud.frw.content;


import com.qq.qcloud.data.AdapterHolder;
import com.qq.qcloud.loader.DataCallback;
import com.qq.qcloud.model.CloudFileItem;

import java.util.List;

/**
 * Puts the files a disk dir loader loaded into the adapter of the current style, scrolls back to
 * the row the user left the dir at, and updates the empty view and footer.
 */
class DirLoadCallback implements DataCallback<CloudFileItem> {
    private final DiskComponent component;

    DirLoadCallback(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataChanged(List<CloudFileItem> all) {
        if (component.getActivity() == null || component.listView == null) {
            return;
        }
        AdapterHolder holder = DiskComponent.currentAdapter(component);
        holder.setItems(all);
        if (component.pendingPosition >= 0 && component.pendingPosition < holder.getAdapter().getCount()) {
            component.listView.getRefreshableView().setSelection(component.pendingPosition);
            DiskComponent.clearPendingPosition(component);
        }
        DiskComponent.onDirLoaded(component);
    }

    @Override
    public void onLoadFinished() {
    }
}
