package com.qq.qcloud.frw.content;

import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;

/**
 * The disk list's last row came into view: the loader of the current style loads the rows not
 * loaded yet.
 */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final DiskComponent component;

    LastItemVisibleListener(DiskComponent component) {
        this.component = component;
    }

    @Override
    public void onLastItemVisible() {
        DataLoader loader = DiskComponent.currentLoader(component);
        if (loader != null) {
            loader.load();
        }
    }
}
