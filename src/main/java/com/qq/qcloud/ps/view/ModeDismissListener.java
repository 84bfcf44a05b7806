package com.qq.qcloud.ps.view;

import android.content.DialogInterface;

/**
 * The mode dialog was cancelled (back pressed): the slider goes back to the saved mode.
 */
final class ModeDismissListener implements DialogInterface.OnCancelListener {
    private final PSModelToggler toggler;

    ModeDismissListener(PSModelToggler toggler) {
        this.toggler = toggler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        toggler.refreshMode();
    }
}
