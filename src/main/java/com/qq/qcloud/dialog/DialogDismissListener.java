package com.qq.qcloud.dialog;

import ui.dialog.BaseDialogFragment;

/**
 * Told when a dialog of this package is dismissed; the same callback as
 * BaseDialogFragment.DismissListener.
 */
public interface DialogDismissListener extends BaseDialogFragment.DismissListener {
}
