package com.qq.qcloud.disk;

import android.view.View;

import com.qq.qcloud.disk.ui.ViewConfigProvider;

/** A tap on the browser's title switches between the list and the grid, kept for the next time; the folder then shows again. */
class TitleClickListener implements View.OnClickListener {
    private final RemoteActivity activity;

    TitleClickListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectionController.isSelectMode()) {
            return;
        }
        ViewConfigProvider config = ViewConfigProvider.getInstance();
        int mode = config.getViewMode() == ViewConfigProvider.VIEW_MODE_GRID ? ViewConfigProvider.VIEW_MODE_LIST
                : ViewConfigProvider.VIEW_MODE_GRID;
        config.setViewMode(mode);
        activity.contentSwitcher.setViewMode(mode);
        activity.reloadCurrentDir();
    }
}
