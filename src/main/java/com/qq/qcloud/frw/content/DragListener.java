package com.qq.qcloud.frw.content;

import com.qq.qcloud.widget.DragNDropGridListView;

/**
 * Hears photos dragged and dropped on the photo library's grid.
 */
class DragListener implements DragNDropGridListView.OnItemDragNDropListener {
    private final LibImageComponent component;

    DragListener(LibImageComponent component) {
        this.component = component;
    }
}
