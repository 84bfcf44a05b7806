package com.qq.qcloud.frw.content;

import android.view.View;

import com.qq.qcloud.widget.PopupWindowBase;

/**
 * The guide to the add button was tapped away: it closes.
 */
class AddGuideClickListener implements View.OnClickListener {
    private final DiskComponent component;
    private final PopupWindowBase popupWindow;

    AddGuideClickListener(DiskComponent component, PopupWindowBase popupWindow) {
        this.component = component;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
