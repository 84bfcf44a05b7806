package com.qq.qcloud.frw.content;

import android.view.View;

import com.qq.qcloud.widget.PopupWindowBase;

/**
 * The guide to the album's time line was tapped away: it closes.
 */
class TimeLineGuideClickListener implements View.OnClickListener {
    private final DiskComponent component;
    private final PopupWindowBase popupWindow;

    TimeLineGuideClickListener(DiskComponent component, PopupWindowBase popupWindow) {
        this.component = component;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
