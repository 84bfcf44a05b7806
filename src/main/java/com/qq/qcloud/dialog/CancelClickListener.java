package com.qq.qcloud.dialog;

import android.view.View;

/**
 * The cancel button of an option-list dialog: it only closes the dialog.
 */
public class CancelClickListener implements View.OnClickListener {
    private final DialogListOptionFragment dialog;

    public CancelClickListener(DialogListOptionFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
