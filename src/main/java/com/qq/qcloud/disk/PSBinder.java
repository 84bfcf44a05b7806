package com.qq.qcloud.disk;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qq.qcloud.R;

/** A row's menu closed: its button looks closed again and no row's menu is open. */
class PSBinder implements PopupWindow.OnDismissListener {
    private final RemoteActivity activity;
    private final ImageView button;

    PSBinder(RemoteActivity activity, ImageView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onDismiss() {
        button.setImageResource(R.drawable.icon_arrow_right_medianotes);
        activity.fileAdapter.setOperatingKey(null);
    }
}
