package com.qq.qcloud.dialog;

import androidx.fragment.app.FragmentManager;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

/**
 * A tips dialog: a title, a text and its buttons, whose taps go by button id to the listener.
 * Made by TipsDialogBuilder.
 */
public class TipsDialog extends AlertDialogFragment {

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        setDialogClickListener(listener);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
