package com.qq.qcloud.frw.content;

import com.qq.qcloud.data.FileObserver;

/**
 * The disk grid got new files: the disk component updates its empty view and footer for them.
 */
class FolderChangeListener implements FileObserver {
    private final DiskComponent component;

    FolderChangeListener(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void onFilesChanged() {
        if (component.getActivity() != null && component.getView() != null) {
            DiskComponent.onDirLoaded(component);
        }
    }
}
