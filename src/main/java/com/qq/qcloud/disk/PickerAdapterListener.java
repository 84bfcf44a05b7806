package com.qq.qcloud.disk;

import com.qq.qcloud.adapter.FileListAdapter;

/** The action of a row in the picker opens that row's folder, as a tap on the row does. */
class PickerAdapterListener implements FileListAdapter.OnItemActionListener {
    private final DiskFilePickerActivity activity;

    PickerAdapterListener(DiskFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(int position) {
        activity.onItemClick(null, null, position, position);
    }
}
