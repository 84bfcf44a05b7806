package com.qq.qcloud.dialog;

import android.view.View;

/**
 * The cancel button of a bottom confirm popup: it only closes the popup.
 */
public class ConfirmCancelClickListener implements View.OnClickListener {
    private final DialogPopupConfirmFragment dialog;

    public ConfirmCancelClickListener(DialogPopupConfirmFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
