package com.qq.qcloud.frw.content;

import com.qq.qcloud.data.PhotoItem;
import com.qq.qcloud.loader.DataCallback;

import java.util.List;

/**
 * Puts the photos the time line's loader loaded into the time line adapter and updates the empty
 * view, then tells the photo library the list has arrived (3003).
 */
class TimeDataCallback implements DataCallback<PhotoItem> {
    private final LibImageComponent component;

    TimeDataCallback(LibImageComponent component) {
        this.component = component;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onDataChanged(List<PhotoItem> all) {
        component.takenTimeAdapter.setItems(all);
        if (component.getActivity() == null || component.getView() == null) {
            return;
        }
        LibImageComponent.notifyEmptyView(component, component.takenTimeAdapter);
        component.getHandler().sendEmptyMessage(3003);
    }

    @Override
    public void onLoadFinished() {
    }
}
