/*
 * Reacts to the mobile network switch of the settings screen: turning it on opens a confirm dialog
 * whose buttons the screen's own listeners handle, and turning it off saves network option 1 right
 * away.
 */
package com.qq.qcloud.ps;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.util.DialogHelper;

/**
 * The mobile network switch: using the mobile network is asked first (option 4 once confirmed),
 * switching it off goes back to Wi-Fi only (option 1).
 */
class UseNetworkCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final PSSettingActivity activity;

    UseNetworkCheckedListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The switch already shows on while the dialog is up; what confirm or cancel then does
            // lies with the screen's listeners.
            Dialog dialog = DialogHelper.createDialog(activity,
                    activity.getString(R.string.ps_confirm_use_mobile_network_title),
                    activity.getString(R.string.ps_confirm_use_mobile_network_text),
                    activity.getString(R.string.ps_confirm_use_mobile_network_ok),
                    activity.getString(R.string.ps_confirm_use_mobile_network_cancel),
                    activity.kickConfirmListener, activity.kickCancelListener);
            // Backing out of the dialog goes to the screen's cancel listener, apart from the
            // dialog's own cancel button.
            dialog.setOnCancelListener(activity.dialogCancelListener);
            dialog.show();
        } else {
            activity.saveNetworkOption(1);
        }
    }
}
