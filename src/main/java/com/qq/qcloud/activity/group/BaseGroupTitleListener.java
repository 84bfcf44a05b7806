package com.qq.qcloud.activity.group;

import android.view.View;

import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

/**
 * Title bar clicks of a group screen: the shown content fragment handles them first, the
 * activity gets the ones it leaves.
 */
public class BaseGroupTitleListener implements TitleBarAdapter.TitleClickListener {
    private final BaseGroupAtivity activity;

    public BaseGroupTitleListener(BaseGroupAtivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        if (activity.contentFragment == null || !activity.contentFragment.handleTitleClick(v, type)) {
            activity.onTitleClick(type);
        }
    }
}
