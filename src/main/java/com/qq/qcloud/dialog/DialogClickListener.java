package com.qq.qcloud.dialog;

import ui.dialog.OnDialogClickListener;

/**
 * Receives button clicks from the dialogs of this package, identified by button id; the same
 * callback as OnDialogClickListener.
 */
public interface DialogClickListener extends OnDialogClickListener {
}
