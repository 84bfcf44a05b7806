package com.qq.qcloud.disk;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qq.qcloud.R;

/** The task menu closed: its button shows as at rest and the row is no longer marked. */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final TaskListActivity activity;
    private final ImageView button;

    PopupDismissListener(TaskListActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onDismiss() {
        button.setImageResource(R.drawable.wifi_control_menu_icon_normal);
        new ClearSelectionRunnable(activity).run();
    }
}
