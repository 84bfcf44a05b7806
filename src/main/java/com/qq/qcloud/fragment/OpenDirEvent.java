package com.qq.qcloud.fragment;

import com.qq.qcloud.adapter.ListItems;

/**
 * Asks the named activity to open a folder; the main frame opens it as it opens a folder just
 * made (it ends editing and shows the folder).
 */
public class OpenDirEvent extends CreateOperationFragment.CreateDirSuccessEvent {
    public OpenDirEvent(ListItems.CommonItem item, Class<?> clazz) {
        super(item, clazz);
    }
}
