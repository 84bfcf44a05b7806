package com.qq.qcloud.ps.view;

import android.content.DialogInterface;

/**
 * The user kept manual mode: the slider goes back to where the saved mode puts it.
 */
final class ModeCancelListener implements DialogInterface.OnClickListener {
    private final PSModelToggler toggler;

    ModeCancelListener(PSModelToggler toggler) {
        this.toggler = toggler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        toggler.refreshMode();
        dialog.dismiss();
    }
}
