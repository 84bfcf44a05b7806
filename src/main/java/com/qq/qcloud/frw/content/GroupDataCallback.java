package com.qq.qcloud.frw.content;

import com.qq.qcloud.data.PhotoGroupItem;
import com.qq.qcloud.loader.DataCallback;

import java.util.List;

/**
 * Puts the groups the group loader loaded into the group adapter and updates the empty view, then
 * tells the photo library the list has arrived (3003).
 */
class GroupDataCallback implements DataCallback<PhotoGroupItem> {
    private final LibImageComponent component;

    GroupDataCallback(LibImageComponent component) {
        this.component = component;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataChanged(List<PhotoGroupItem> all) {
        component.groupAdapter.setItems(all);
        if (component.getActivity() == null || component.getView() == null) {
            return;
        }
        LibImageComponent.notifyEmptyView(component, component.groupAdapter);
        component.getHandler().sendEmptyMessage(3003);
    }

    @Override
    public void onLoadFinished() {
    }
}
