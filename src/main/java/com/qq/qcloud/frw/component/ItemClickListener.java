package com.qq.qcloud.frw.component;

import android.view.View;

import com.qq.qcloud.frw.base.ToolbarAction;

/**
 * A tap on an action of the operation bar (or of its popup menu): the menu closes and the host
 * carries out the action, if it is enabled.
 */
public class ItemClickListener implements View.OnClickListener {
    private final OperationBarComponent bar;

    public ItemClickListener(OperationBarComponent bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.popupMenu != null && bar.popupMenu.isShowing()) {
            bar.popupMenu.dismiss();
        }
        ToolbarAction item = (ToolbarAction) v.getTag();
        if (item != null && item.isEnabled() && bar.callback != null) {
            bar.callback.onMenuAction(item.getId());
        }
    }
}
