package com.qq.qcloud.frw.component;

import android.widget.PopupWindow;

/**
 * The operation bar's popup menu has closed: the bar may open it again.
 */
public class MenuDismissListener implements PopupWindow.OnDismissListener {
    private final OperationBarComponent bar;

    public MenuDismissListener(OperationBarComponent bar) {
        this.bar = bar;
    }

    @Override
    public void onDismiss() {
        bar.menuShowing = false;
        bar.popupMenu = null;
    }
}
