package com.qq.qcloud.ps;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qq.qcloud.R;

/**
 * The operation menu of a group closed: its icon turns back from the pressed look.
 */
class AutoRefreshManager implements PopupWindow.OnDismissListener {

    private final PSGroupListActivity activity;
    private final ImageView icon;

    AutoRefreshManager(PSGroupListActivity activity, ImageView icon) {
        this.activity = activity;
        this.icon = icon;
    }

    @Override
    public void onDismiss() {
        icon.setImageResource(R.drawable.ps_group_operation_icon);
    }
}
