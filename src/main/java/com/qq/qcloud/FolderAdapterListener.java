package com.qq.qcloud;

import com.qq.qcloud.adapter.DirectoryAdapter;

import java.io.File;

/**
 * Opens in the folder picker the folder its list asks for.
 */
final class FolderAdapterListener implements DirectoryAdapter.Listener {

    private final LocalFolderPickerActivity activity;

    FolderAdapterListener(LocalFolderPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenDirectory(File dir) {
        LocalFolderPickerActivity.showDirectory(activity, dir);
    }
}
