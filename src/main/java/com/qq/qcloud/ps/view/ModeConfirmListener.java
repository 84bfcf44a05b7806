/*
 * Button handler of the mode dialog: switches the given toggler to automatic mode through its
 * static helper, then dismisses the dialog.
 */
package com.qq.qcloud.ps.view;

import android.content.DialogInterface;

/**
 * The user confirmed automatic mode.
 */
final class ModeConfirmListener implements DialogInterface.OnClickListener {
    private final PSModelToggler toggler;

    ModeConfirmListener(PSModelToggler toggler) {
        this.toggler = toggler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PSModelToggler.switchToAutoMode(toggler);
        dialog.dismiss();
    }
}
